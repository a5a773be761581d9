// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// the sign-in stand-ins need none of the configuration the app initialises it with.
package com.twitter.sdk.android.core;

public class Twitter {

    public static void initialize(TwitterConfig twitterConfig) {
    }
}
