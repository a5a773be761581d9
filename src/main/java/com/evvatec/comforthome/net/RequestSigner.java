/*
 * Computes a request signature from named parameters. A SignBuilder collects key/value pairs;
 * sign() sorts them by key, joins them as a query string between a prefix and a suffix, and passes
 * that text to SignUtil.
 */
package com.evvatec.comforthome.net;

import android.support.annotation.NonNull;

import com.evvatec.comforthome.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequestSigner {

    public static SignBuilder newBuilder() {
        return SignBuilder.create();
    }

    private static class SignParam {
        private String key;
        private String value;

        public SignParam() {
        }

        public SignParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        @NonNull
        public String toString() {
            return key + "=" + value;
        }

        /**
         * URL-encodes only the value, as UTF-8; on an encoding failure the pair becomes an empty
         * string.
         */
        public String encodedPair() {
            try {
                return key + "=" + URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    public static class SignBuilder {
        List<SignParam> params = new ArrayList<>();
        String prefix;
        String suffix;

        private SignBuilder() {
        }

        public static SignBuilder create() {
            return new SignBuilder();
        }

        /**
         * Linear search by exact key; null when absent.
         */
        private SignParam findParam(String key) {
            for (SignParam p : params)
                if (p.key.equals(key)) return p;
            return null;
        }

        public SignBuilder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public SignBuilder setSource(String src) {
            putParam("src", src);
            return this;
        }

        public SignBuilder setStamp(String stamp) {
            putParam("stamp", stamp);
            return this;
        }

        public SignBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public SignBuilder addParam(@NonNull String key, String value) {
            putParam(key, value);
            return this;
        }

        public SignBuilder setSessionId(String sessionId) {
            putParam("sessionId", sessionId);
            return this;
        }

        /**
         * Keys are unique: setting an existing key replaces its value in place instead of adding a
         * second pair, so the last value set wins.
         */
        private void putParam(String key, String value) {
            SignParam param = findParam(key);
            if (param == null) {
                param = new SignParam(key, value);
                params.add(param);
            } else {
                param.value = value;
            }
        }

        public String sign() {
            // Worked example: stamp=5, src=39, sessionId=abc sort to sessionId=abc&src=39&stamp=5,
            // because compareTo orders by character code. The sort is in place and case-sensitive,
            // so uppercase keys come before lowercase ones.
            Collections.sort(params, new Comparator<SignParam>() {
                @Override
                public int compare(SignParam a, SignParam b) {
                    return a.key.compareTo(b.key);
                }
            });
            final String query = joinParams(params, false);
            // A prefix or suffix that was never set is concatenated as the text null.
            final String signData = prefix + query + suffix;
            return SignUtil.sign(signData);
        }

        /**
         * Returns an empty string for a null or empty list; otherwise pairs are joined with
         * ampersands. sign() passes false, so values go in unencoded.
         */
        private static String joinParams(List<RequestSigner.SignParam> pairs, boolean encoded) {
            if (null == pairs || pairs.size() == 0) return "";
            final StringBuilder builder = new StringBuilder();
            builder.append(pairs.get(0));
            for (int i = 1; i < pairs.size(); i++) {
                builder.append("&");
                if (encoded) {
                    builder.append(pairs.get(i).encodedPair());
                } else {
                    builder.append(pairs.get(i).toString());
                }
            }
            return builder.toString();
        }
    }

}
