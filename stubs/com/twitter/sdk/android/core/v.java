// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession, under the obfuscated name
// LoginActivity uses (v): a() = getAuthToken, c() = getUserId.
package com.twitter.sdk.android.core;

public class v {

    private final TwitterAuthToken authToken;
    private final long userId;

    public v(TwitterAuthToken authToken, long userId) {
        this.authToken = authToken;
        this.userId = userId;
    }

    /** getAuthToken */
    public TwitterAuthToken a() {
        return authToken;
    }

    /** getUserId */
    public long c() {
        return userId;
    }
}
