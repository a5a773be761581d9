package com.branoro.iot.sdk;

/**
 * 可签名的请求
 */
public interface SignableRequest {
}
