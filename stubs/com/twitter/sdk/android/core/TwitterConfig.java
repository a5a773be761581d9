// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// the settings given to Twitter.initialize.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    public static class Builder {

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
        }

        public Builder logger(Logger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        /**
         * The builder's settings are dropped here; Twitter Kit's config carries them.
         */
        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
