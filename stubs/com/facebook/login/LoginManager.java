// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in service, plain stand-in):
// opens the sign-in screen (com.facebook.FacebookActivity) for result under Facebook's login request code
// 64206 and turns its answer into a LoginResult for the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(FacebookActivity.EXTRA_USER_ID) == null) {
                    callback.onError(new FacebookException("Login failed: no identity returned"));
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(
                            data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                            data.getStringExtra(FacebookActivity.EXTRA_USER_ID))));
                }
                return true;
            }
        });
    }

    /**
     * The permissions argument is ignored here, unlike the SDK, which requests those read
     * permissions; the screen returns only a user id and a token.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }
}
