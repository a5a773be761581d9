// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient.
// authorize opens the stand-in sign-in screen (OAuthActivity) for result under Twitter's request code 140.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        this.callback = callback;
        // Opens only this sign-in screen; Twitter Kit first tries single sign-on through the
        // Twitter app when it is installed.
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            TwitterAuthToken token = new TwitterAuthToken(
                    data.getStringExtra(OAuthActivity.EXTRA_TOKEN),
                    data.getStringExtra(OAuthActivity.EXTRA_SECRET));
            pending.success(new Result<>(new TwitterSession(token, data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0))));
        } else {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
