/*
 * Holds the paging numbers that come with one page of data; pages count from 1.
 */
package com.zalvidex.fingertv.model.common;

/**
 * 分页信息
 */
public class Pagination {

    /**
     * 页码，从 1 开始
     */
    private int pageIndex;

    /**
     * 每页条数
     */
    private int pageSize;

    /**
     * 总条数
     */
    private int totalCount;

    /**
     * 到本页为止已返回的条数
     */
    private int currentTotalCount;


    /**
     * Primitive ints, so a field missing from the JSON reads as 0, never null, and cannot be told
     * apart from a 0 that was sent.
     */
    public int getPageIndex() {
        return pageIndex;
    }


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public int getPageSize() {
        return pageSize;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public int getTotalCount() {
        return totalCount;
    }


    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * Counts items up to and including this page, against totalCount for the whole list.
     */
    public int getCurrentTotalCount() {
        return currentTotalCount;
    }


    public void setCurrentTotalCount(int currentTotalCount) {
        this.currentTotalCount = currentTotalCount;
    }
}
