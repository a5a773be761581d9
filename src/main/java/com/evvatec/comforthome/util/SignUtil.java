package com.evvatec.comforthome.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The project's request and password digest: SHA-256 of the UTF-8 text as 64 lower-case hex
 * characters.
 */
public class SignUtil {

    public static String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // String.valueOf turns a null text into "null", so a null is hashed rather than
            // thrown. The 32-byte digest gives 64 hex characters.
            byte[] hash = md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return CryptoUtil.toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
