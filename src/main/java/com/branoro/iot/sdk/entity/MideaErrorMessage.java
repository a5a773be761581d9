/*
 * Error value whose code, message and optional title are fixed at construction, plus a sub-code
 * that can be set afterwards.
 */
package com.branoro.iot.sdk.entity;

/**
 * SDK错误信息：错误码、错误描述、标题
 */
public class MideaErrorMessage {
    public final int errorCode;
    public final String errorMessage;
    public final String title;
    /**
     * Zero means no sub-code. For example, code 5 with sub-code 0 prints as MideaErrorMessage{5,
     * msg}, and with sub-code 3 as MideaErrorMessage{5, msg, sub=3}.
     */
    public int subErrorCode;

    public MideaErrorMessage(int errorCode, String errorMessage) {
        // The two-argument form leaves the title null.
        this(errorCode, errorMessage, null);
    }

    public MideaErrorMessage(int errorCode, String errorMessage, String title) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.title = title;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    @Override
    public String toString() {
        return "MideaErrorMessage{" + errorCode + ", " + errorMessage + (subErrorCode != 0 ? ", sub=" + subErrorCode : "") + "}";
    }
}
