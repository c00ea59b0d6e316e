package com.quavetia.lib.app.bo.net;

/**
 * The backend's answer envelope: code 0 means success and data holds the result; any other code
 * is a failure described by msg.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
