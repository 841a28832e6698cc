/*
 * Holds the login QR answer: url is the text encoded into the code, uuid the id sent back when
 * checking the login.
 */
package com.zalvidex.fingertv.model;

/**
 * <p>
 * TV登录二维码
 */
public class TVClientResopnse {

    /**
     * 二维码ID，检查登录时作为deviceId
     */
    private String uuid;

    /**
     * 二维码内容
     */
    private String url;


    public String getUuid() {
        return uuid;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

}
