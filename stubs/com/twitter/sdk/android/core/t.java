// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException, under the obfuscated name
// LoginActivity uses (t).
package com.twitter.sdk.android.core;

public class t extends RuntimeException {

    public t(String message) {
        super(message);
    }
}
