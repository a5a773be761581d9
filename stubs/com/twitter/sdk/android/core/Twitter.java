// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// keeps the configuration the app initialises it with, for the sign-in stand-in.
package com.twitter.sdk.android.core;

public class Twitter {
    private static Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    public static synchronized Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.twitterAuthConfig;
    }
}
