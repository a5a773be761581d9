// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result, under the obfuscated name LoginActivity
// uses (j): field a = data.
package com.twitter.sdk.android.core;

public class j<T> {

    /** data */
    public final T a;

    public j(T data) {
        this.a = data;
    }
}
