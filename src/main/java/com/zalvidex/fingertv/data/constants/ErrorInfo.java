/*
 * Fixed user-facing texts for the three ways a request can fail: no network, unreadable JSON and
 * any other error.
 */
package com.zalvidex.fingertv.data.constants;

/**
 * 请求出错时的提示信息
 */
public enum ErrorInfo {

    NET_WORK_EXCEPTION("网络连接失败，请检查网络"),

    JSON_PARSE_EXCEPTION("数据解析失败"),

    SYSTEM_EXCEPTION("系统异常，请稍后再试");

    private final String errorMessage;

    ErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
