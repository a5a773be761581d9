/*
 * Encrypts a byte array in one call with AES in ECB mode with PKCS5 padding under the given key,
 * returning the ciphertext.
 */
package com.branoro.iot.sdk;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 ECB PKCS5 加密
 */
public class AesCipher {

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
