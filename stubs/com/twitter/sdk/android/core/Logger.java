// Stand-in for Twitter Kit core (com.twitter.sdk.android.core, not served; a sign-in service):
// the logger type TwitterConfig.Builder takes.
package com.twitter.sdk.android.core;

public interface Logger {
}
