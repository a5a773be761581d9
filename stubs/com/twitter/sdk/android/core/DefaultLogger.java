// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// the logger the app configures (the stand-ins log nothing).
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {

    public DefaultLogger(int logLevel) {
    }
}
