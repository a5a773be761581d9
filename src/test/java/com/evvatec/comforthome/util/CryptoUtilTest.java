package com.evvatec.comforthome.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evvatec.comforthome.net.RequestSigner;

import org.junit.Test;

/** The project's sign and session-crypto rules. */
public class CryptoUtilTest {

    /** Text encrypted with a key and IV string comes back only with the same two strings. */
    @Test
    public void encryptDecryptRoundTrip() {
        // Key and IV are both derived from the same string, yet swapping them does not decrypt, as
        // the fourth check below shows.
        String key = CryptoUtil.getKey("api-key"), iv = CryptoUtil.getIv("api-key");
        String sealed = CryptoUtil.encrypt("170,3,250", key, iv);
        // The output is lowercase hex. The 9-character plain text fills at least 16 bytes, which
        // is 32 hex digits.
        assertTrue(sealed.matches("[0-9a-f]{32,}"));
        // The same text, key and IV always give the same output, so no random IV is mixed in.
        assertEquals(sealed, CryptoUtil.encrypt("170,3,250", key, iv));
        assertEquals("170,3,250", CryptoUtil.decrypt(sealed, key, iv));
        // aesCrypt takes the IV before the key, the reverse order of decrypt.
        assertEquals("170,3,250", CryptoUtil.aesCrypt(sealed, iv, key));
        assertNotEquals("170,3,250", CryptoUtil.decrypt(sealed, iv, key));
        // Bad input and null input come back as an empty string, not as an exception.
        assertEquals("", CryptoUtil.decrypt("not hex", key, iv));
        assertEquals("", CryptoUtil.encrypt(null, key, iv));
    }

    /** The signature is SHA-256 hex over prefix, key-sorted raw pairs and suffix. */
    @Test
    public void signSortsPairsBetweenPrefixAndSuffix() {
        String sign = RequestSigner.newBuilder().setPrefix("/v1/x").setSuffix("KEY")
                .addParam("stamp", "1").addParam("b", "a b").setSource("39").sign();
        // setSource adds the "src" pair. Pairs are sorted by key (b, src, stamp) and joined with
        // "&". Values stay raw, so the space is not encoded. Prefix, pairs and suffix are joined
        // with no separator.
        assertEquals(SignUtil.sign("/v1/xb=a b&src=39&stamp=1KEY"), sign);
        // This is the usual SHA-256 test vector of "test", in lowercase hex.
        assertEquals("9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08", SignUtil.sign("test"));
    }
}
