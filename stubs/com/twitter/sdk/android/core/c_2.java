// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback, under the obfuscated name LoginActivity
// uses (c_2): a(j) = success(Result), a(t) = failure(TwitterException).
package com.twitter.sdk.android.core;

public abstract class c_2<T> {

    /** success */
    public abstract void a(j<T> result);

    /** failure */
    public abstract void a(t exception);
}
