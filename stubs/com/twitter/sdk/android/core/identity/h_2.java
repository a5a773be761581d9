// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient, under the obfuscated
// name LoginActivity uses (h_2): a(Activity, c_2) = authorize, a(int,int,Intent) = onActivityResult.
// authorize opens the stand-in sign-in screen (OAuthActivity) for result under Twitter's request code 140.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.c_2;
import com.twitter.sdk.android.core.j;
import com.twitter.sdk.android.core.t;
import com.twitter.sdk.android.core.v;

public class h_2 {

    public static final int REQUEST_CODE = 140;

    private c_2<v> callback;

    /** authorize */
    public void a(Activity activity, c_2<v> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), REQUEST_CODE);
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        c_2<v> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            TwitterAuthToken token = new TwitterAuthToken(
                    data.getStringExtra(OAuthActivity.EXTRA_TOKEN),
                    data.getStringExtra(OAuthActivity.EXTRA_SECRET));
            pending.a(new j<>(new v(token, data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0))));
        } else {
            pending.a(new t("Authorization failed, request was canceled."));
        }
    }
}
