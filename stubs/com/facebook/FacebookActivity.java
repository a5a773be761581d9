// Stand-in for the Facebook SDK's sign-in screen com.facebook.FacebookActivity (sign-in service, plain
// stand-in). It signs in the local identity of this device: a user id kept in this app's preferences
// (made once), shown on the screen; "Continue" returns it with a fresh access token, Back cancels.
package com.facebook;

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

public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_TOKEN = "com.facebook.access_token";

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = localUserId();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView who = new TextView(this);
        who.setText("Facebook: " + userId);
        Button proceed = new Button(this);
        proceed.setText("Continue");
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_USER_ID, userId);
                // The token is a random UUID made here, unlike the SDK, whose access token comes
                // from Facebook's servers.
                data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(who);
        root.addView(proceed);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    private String localUserId() {
        SharedPreferences prefs = getSharedPreferences("facebook_local_identity", MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }
}
