package com.evvatec.comforthome.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The project's session crypto (one scheme for every caller; the stand-in cloud uses the same
 * class):
 * <ul>
 * <li>key material from a string: getKey is the first 32 hex characters of SHA-256("k:" + s); getIv
 * the same with "i:";</li>
 * <li>encrypt(data, key, iv): AES/CBC/PKCS5 with key bytes = the first 16 bytes of
 * SHA-256(key) and IV bytes = the first 16 bytes of SHA-256(iv), as lower-case hex; decrypt is its
 * inverse; aesCrypt(data, iv, key) is decrypt(data, key, iv);</li>
 * <li>any failure (null input, text that is not our hex) gives "".</li>
 * </ul>
 */
public class CryptoUtil {

    public static String getKey(String s) {
        // The 64-character digest is cut to 32 hex characters. first16 later hashes this text
        // again to make the AES key.
        return SignUtil.sign("k:" + s).substring(0, 32);
    }

    public static String getIv(String s) {
        return SignUtil.sign("i:" + s).substring(0, 32);
    }

    public static String encrypt(String data, String key, String iv) {
        if (data == null) return "";
        try {
            return toHex(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String data, String key, String iv) {
        // Valid input has two hex characters per byte, so an odd length cannot be ours. Ciphertext
        // length is a multiple of 16 bytes, e.g. 5 bytes of text give 16 bytes, which is 32 hex
        // characters.
        if (data == null || data.length() % 2 != 0) return "";
        try {
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Each pair of characters is read in base 16, e.g. "a3" gives (byte) 0xA3.
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The parameter order differs from decrypt: iv comes before key here.
     */
    public static String aesCrypt(String data, String iv, String key) {
        return decrypt(data, key, iv);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both key and iv are hashed down to 16 bytes, so any string length gives AES-128 with a
        // 16-byte IV.
        cipher.init(mode, new SecretKeySpec(first16(key), "AES"), new IvParameterSpec(first16(iv)));
        return cipher;
    }

    private static byte[] first16(String s) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
        // Keeps bytes 0 to 15 of the 32-byte SHA-256 digest.
        return Arrays.copyOf(hash, 16);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: (byte) 0xA3 >> 4 is -6, and & 0xf makes it 0xa.
            // forDigit gives lower-case "a3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
