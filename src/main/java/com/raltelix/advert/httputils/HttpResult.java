/*
 * Generic envelope that each wrapped answer is parsed into: a status code, a message and a typed
 * payload that HttpResultFunc unwraps.
 */
package com.raltelix.advert.httputils;

/**
 * 接口统一返回：code 为 200 时成功，data 为数据
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
