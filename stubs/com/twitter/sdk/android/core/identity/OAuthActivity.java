// Stand-in for Twitter Kit's sign-in screen com.twitter.sdk.android.core.identity.OAuthActivity (sign-in
// service, plain stand-in). It signs in the local identity of this device: a user id kept in this app's
// preferences (made once), shown on the screen; "Authorize" returns it with the token and secret of this
// app's authorization (also made once, as Twitter keeps them until revoked), Back cancels.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.UUID;

public class OAuthActivity extends Activity {

    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";

    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("twitter_local_identity", MODE_PRIVATE);
        userId = prefs.getLong("user_id", 0);
        if (userId == 0) {
            userId = 100000L + new Random().nextInt(Integer.MAX_VALUE);
            prefs.edit().putLong("user_id", userId).apply();
        }
        final String token = kept(prefs, "token");
        final String secret = kept(prefs, "secret");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView who = new TextView(this);
        who.setText("Twitter: @user" + userId);
        Button authorize = new Button(this);
        authorize.setText("Authorize");
        authorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_USER_ID, userId);
                data.putExtra(EXTRA_TOKEN, token);
                data.putExtra(EXTRA_SECRET, secret);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(who);
        root.addView(authorize);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    private static String kept(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
