/*
 * Holds a user's summary read from JSON: id, nickname and avatar address.
 */
package com.zalvidex.fingertv.model;

/**
 * <p>
 * 用户概要信息
 */
public class UserOutlineResponse {

    /**
     * 用户ID
     */
    private Long userId;

    /**
     * 昵称
     */
    private String userNick;

    /**
     * 头像
     */
    private String iconPath;


    /**
     * Boxed Long, null when absent; compare with equals, since == on two Long objects compares
     * identity.
     */
    public Long getUserId() {
        return userId;
    }


    public void setUserId(Long userId) {
        this.userId = userId;
    }


    public String getUserNick() {
        return userNick;
    }


    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }


    public String getIconPath() {
        return iconPath;
    }


    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

}
