package com.evvatec.comforthome.bean;

/**
 * Envelope of the API server's JSON replies (statusCode, message, data), read as BaseResponse2
 * reads them; "0" is success.
 */
public class BaseResponse<T> extends BaseResponse2<T> {
}
