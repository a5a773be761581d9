/*
 * Hashing and AES helpers built on the standard JCA providers; the instance methods are reached
 * through a shared singleton, while HMACSHA256 is static.
 */
package com.branoro.iot.sdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要与加解密工具
 */
public class EncodeAndDecodeUtils {
    private static final EncodeAndDecodeUtils INSTANCE = new EncodeAndDecodeUtils();

    public static EncodeAndDecodeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Key and data are both encoded as UTF-8, and the raw 32-byte MAC is returned rather than hex
     * text.
     */
    public static byte[] HMACSHA256(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * SHA-256摘要
     */
    public byte[] encodeSHA(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES-128 CBC 无填充解密；失败时返回空数组
     */
    public byte[] decodeAES(byte[] data, byte[] key, byte[] iv) {
        // With no padding, data must be a whole number of 16-byte blocks; any failure, including a
        // wrong key or IV length, returns an empty array.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
