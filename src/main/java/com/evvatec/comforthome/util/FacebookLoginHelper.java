/*
 * Wraps the Facebook SDK login for one activity. The constructor registers a callback on the
 * shared LoginManager, login() asks for the public_profile and email read permissions, and the
 * SDK's outcome is forwarded to whichever LoginCallback is set when it arrives.
 */
package com.evvatec.comforthome.util;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * facebook 登录辅助类: starts the Facebook login for the activity and reports its outcome through
 * LoginCallback. The activity passes its results on through getCallbackManager().
 */
public class FacebookLoginHelper {

    private final Activity activity;
    private final CallbackManager callbackManager;
    private LoginCallback loginCallback;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        // LoginManager is a process-wide singleton, so this registration ties its results to this
        // helper's CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The callback may be set after construction or replaced; a result that arrives
                // with none set is dropped.
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (loginCallback != null) {
                    // Only the error's message is passed on, and it may be null.
                    loginCallback.onError(error.getMessage());
                }
            }
        });
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public interface LoginCallback {
        void onSuccess(LoginResult result);

        void onError(String error);

        void onCancel();
    }
}
