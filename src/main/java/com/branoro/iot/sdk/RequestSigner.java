/*
 * Adds signatures to cloud requests of three kinds: JSON, multipart and signable.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.cloud.MideaHttpJsonRequest;
import com.branoro.iot.sdk.cloud.MideaHttpMultipleRequest;

/**
 * 云端请求签名
 */
public interface RequestSigner {
    /**
     * Works on the request in place; nothing is returned.
     */
    void sign(MideaHttpJsonRequest request);

    void signMultipleRequest(MideaHttpMultipleRequest request);

    void signSignableRequest(SignableRequest request);
}
