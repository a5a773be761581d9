package com.evvatec.comforthome.bean;

/**
 * Envelope of the API server's JSON replies; "0" is success.
 */
public class BaseResponse<T> {

    private String statusCode;
    private String message;
    private T data;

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
