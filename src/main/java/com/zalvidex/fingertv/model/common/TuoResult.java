/*
 * Wraps every server answer: a status, a message, an error tag and the data res of type T, which
 * fastjson fills from the TypeReference used for the call.
 */
package com.zalvidex.fingertv.model.common;

/**
 * 服务器返回结果：status 为 0 表示成功，res 为数据
 */
public class TuoResult<T> {

    /**
     * 状态码，0 为成功
     */
    private int status;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * 错误标识，如 invalid_token
     */
    private String error;

    /**
     * 返回数据
     */
    private T res;


    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public String getMsg() {
        return msg;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getError() {
        return error;
    }


    public void setError(String error) {
        this.error = error;
    }


    public T getRes() {
        return res;
    }


    public void setRes(T res) {
        this.res = res;
    }


    /**
     * Any status other than 0 is a failure.
     */
    public boolean isFailure() {
        // status is a primitive int, so an answer without a status parses as 0 and counts as a
        // success.
        return status != 0;
    }
}
