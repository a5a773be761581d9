// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken, with the obfuscated field names
// LoginActivity reads: b = token, c = secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    /** token */
    public final String b;
    /** secret */
    public final String c;

    public TwitterAuthToken(String token, String secret) {
        this.b = token;
        this.c = secret;
    }
}
