// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession, under the obfuscated name
// LoginActivity uses (v): a() = getAuthToken, c() = getUserId.
package com.twitter.sdk.android.core;

public class v {

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public v(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    /** getAuthToken */
    public TwitterAuthToken a() {
        return authToken;
    }

    /** getUserId */
    public long c() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
