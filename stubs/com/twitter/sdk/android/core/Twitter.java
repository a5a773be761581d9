// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// keeps the configuration the app initialises it with.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
