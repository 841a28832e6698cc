/*
 * Pairs one page of data of any type T with its Pagination; fastjson fills T from the
 * TypeReference used for the call.
 */
package com.zalvidex.fingertv.model.common;

/**
 * 分页结果：一页数据及其分页信息
 */
public class PaginationResult<T> {

    /**
     * 本页数据
     */
    private T pageData;

    /**
     * 分页信息
     */
    private Pagination pagination;


    /**
     * Null when the JSON has no pageData.
     */
    public T getPageData() {
        return pageData;
    }


    public void setPageData(T pageData) {
        this.pageData = pageData;
    }


    public Pagination getPagination() {
        return pagination;
    }


    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
