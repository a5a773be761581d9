/*
 * Reply model whose code and message are read under either of two JSON names, with a result of
 * type T. isSuccess is true only for the code "0".
 */
package com.evvatec.comforthome.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Mapp reply with a typed result, used by the portrait upload.
 */
public class ApiResult<T> {

    /**
     * Either key fills the field. A reply without both leaves it null, and isSuccess is false.
     */
    @SerializedName(alternate = {"statusCode"}, value = "errorCode")
    private String errorCode;
    @SerializedName(alternate = {"message"}, value = "msg")
    private String msg;
    private T result;

    public boolean isSuccess() {
        return "0".equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
