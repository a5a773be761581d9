/*
 * Plain holder, with public fields and setters, for a configuration failure's type, numeric code
 * and message.
 */
package com.branoro.iot.sdk.entity;

/**
 * 配网最后一次错误的记录
 */
public class ErrorInfo {
    public ErrorType errorType;
    public int errorCode;
    public String msg;

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
