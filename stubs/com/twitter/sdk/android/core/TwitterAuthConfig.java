// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// the app's consumer key and secret, which it must be given.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /**
     * Key and secret are not kept here; Twitter Kit's config returns them.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be created with null consumer key or secret.");
        }
    }
}
