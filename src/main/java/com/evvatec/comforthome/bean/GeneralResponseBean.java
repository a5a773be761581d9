package com.evvatec.comforthome.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Mapp reply that carries only an error code ("0" is success) and a message.
 */
public class GeneralResponseBean {

    /**
     * Gson fills this from either the "errorCode" or the "statusCode" key.
     */
    @SerializedName(alternate = {"statusCode"}, value = "errorCode")
    private String errorCode;
    /**
     * Filled from either the "msg" or the "message" key.
     */
    @SerializedName(alternate = {"message"}, value = "msg")
    private String msg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
