package com.evvatec.comforthome.bean;

/**
 * API reply of the device record save ("0", or "4009" when it already exists).
 */
public class SaveDeviceResponse {

    /**
     * Plain keys only: unlike GeneralResponseBean, no alternate names are read.
     */
    private String statusCode;
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
