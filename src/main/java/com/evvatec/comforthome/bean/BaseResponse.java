package com.evvatec.comforthome.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the servers' JSON replies: the mapp server's (errorCode, msg, result) and the API
 * server's (statusCode, message, data); the status getter returns the error code. "0" is success.
 */
public class BaseResponse<T> {

    @SerializedName(alternate = {"statusCode"}, value = "errorCode")
    private String statusCode;
    @SerializedName(alternate = {"message"}, value = "msg")
    private String message;
    /**
     * Filled from "result" or "data", whichever the server sends. It is null if neither is
     * present.
     */
    @SerializedName(alternate = {"data"}, value = "result")
    private T data;

    /**
     * Only "0" is success. A missing code is null and counts as failure.
     */
    public boolean isSuccessful() {
        return "0".equals(statusCode);
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
