/*
 * Decrypts hex-encoded AES text into UTF-8 strings, either with a key and IV from the caller or
 * with a key derived from an app key; every failure, from empty input to bad hex or bad padding,
 * yields null.
 */
package com.branoro.iot.sdk.common.security;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录数据解密：密文为十六进制字符串
 */
public class SecurityUtils {

    /**
     * AES-128 CBC PKCS5，key与iv取UTF-8字节前16位；失败返回null
     */
    public static String decodeAES128(String data, String key, String iv) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV bytes go through first16(), so a shorter string is zero-padded and a
            // longer one is cut to 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(first16(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(first16(iv.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(hexToBytes(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES-128 ECB PKCS5，密钥为appKey的SHA-256前16字节；不能解密时返回null
     */
    public static String decodeAES128WithAppKey(String data, String appKey) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(appKey)) {
            return null;
        }
        try {
            // The 32-byte SHA-256 digest is cut to its first 16 bytes, giving an AES-128 key; ECB
            // needs no IV.
            byte[] key = first16(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8)));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(hexToBytes(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * E.g. "abc" gives the bytes 'a', 'b', 'c' followed by 13 zero bytes.
     */
    private static byte[] first16(byte[] b) {
        byte[] ret = new byte[16];
        System.arraycopy(b, 0, ret, 0, Math.min(16, b.length));
        return ret;
    }

    private static byte[] hexToBytes(String hex) {
        // An odd length and a pair that is not hex both throw, and the callers turn that into
        // null; each pair becomes one byte, e.g. "0aFF" gives 0x0A, 0xFF.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] ret = new byte[hex.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }
}
