package com.dalberex.accountant.livecourse.api;

/**
 * Reply of the Retrofit calls; Gson fills the fields by their JSON names.
 */
public class BaseResponse<T> {
    private boolean success;
    private String code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
