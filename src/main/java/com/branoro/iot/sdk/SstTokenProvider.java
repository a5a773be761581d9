/*
 * Lookup interface that returns the tokens held for a udpId; each SstToken carries that udpId with
 * its key and token.
 */
package com.branoro.iot.sdk;

import java.util.List;

public interface SstTokenProvider {
    List<SstToken> queryTokens(String udpId);

    /**
     * Plain mutable holder whose toString prints all three fields.
     */
    public static class SstToken {
        public String udpId;
        public String key;
        public String token;

        @Override
        public String toString() {
            return "SstToken{" +
                    "udpId='" + udpId + '\'' +
                    ", key='" + key + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }
}
