/*
 * Holds one banner read from JSON: which screen it belongs to, the image to load and the page a
 * click opens.
 */
package com.zalvidex.fingertv.model;

/**
 * <p>
 * TV banner
 */
public class CommonTvBannerResponse {

    /**
     * 位置：1 启动页、2 分类页、3 课程页
     */
    private Integer type;

    /**
     * 图片地址
     */
    private String picPath;

    /**
     * 点击打开的H5地址
     */
    private String linkAddress;


    /**
     * Boxed, so null when the JSON omits type; compare it with equals and check for null before
     * unboxing.
     */
    public Integer getType() {
        return type;
    }


    public void setType(Integer type) {
        this.type = type;
    }


    public String getPicPath() {
        return picPath;
    }


    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }


    public String getLinkAddress() {
        return linkAddress;
    }


    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

}
