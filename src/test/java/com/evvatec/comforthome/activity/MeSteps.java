package com.evvatec.comforthome.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvatec.comforthome.api.LoginApi;
import com.evvatec.comforthome.api.LoginIdApi;
import com.evvatec.comforthome.api.SessionUpdateApi;
import com.evvatec.comforthome.api.UserInfoGetApi;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.LoginUserID;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Steps the Me/profile/account tests share: signing in through the app's own API services (the
 * calls LoginActivity makes), asking the cloud what it now holds, and letting the io threads and
 * the main looper run until the screen has what it waits for.
 */
public final class MeSteps {
    private MeSteps() {
    }

    private static Map<String, String> form() {
        Map<String, String> p = new HashMap<>();
        // Every request starts with these fields; stamp is fresh on each call.
        p.put("src", "39");
        p.put("stamp", TimeUtil.getStamp());
        p.put("language", "en");
        return p;
    }

    /** The login the app does (login id, then the salted password); null when the cloud refuses. */
    public static LoginUserResponse login(String email, String password) {
        Map<String, String> p = form();
        p.put("appId", AppConfig.getAppId());
        p.put("clientType", "1");
        p.put("loginAccount", email);
        // The sign covers the fields added so far, for the login-id path.
        p.put("sign", WifiUtils.buildSignedQuery(p, "/v1/user/login/id/get"));
        LoginUserID id = LoginIdApi.gson().loginByIdForm(p).toBlocking().first();
        if (!"0".equals(id.getErrorCode())) return null;
        // Removed so the second sign is computed over the new fields only, not over the first
        // request's sign.
        p.remove("sign");
        // The cloud receives sign(loginId + sign(password) + apiKey), so the sent value changes
        // with each login id.
        p.put("password", SignUtil.sign(id.getResult().getLoginId()
                + SignUtil.sign(password) + AppConfig.getApiKey()));
        p.put("pushType", "4");
        p.put("encryptVersion", "1");
        p.put("sign", WifiUtils.buildSignedQuery(p, "/v1/user/login/new"));
        BaseResponse<LoginUserResponse> r = LoginApi.gson().login(p).toBlocking().first();
        return r.isSuccessful() ? r.getData() : null;
    }

    /** Signs in and keeps the session as LoginActivity.saveUserSession does. */
    public static void signIn(String email, String password) {
        LoginUserResponse r = login(email, password);
        // fail throws, so r is never dereferenced while null.
        if (r == null) fail("the cloud refused " + email);
        IOTUserSession.setEmail(r.getEmail());
        // The kept password is the signed form, as LoginActivity keeps it, not the typed text.
        IOTUserSession.setPassword(SignUtil.sign(password));
        IOTUserSession.setUserId(r.getUserId());
        IOTUserSession.setAccessToken(r.getAccessToken());
        IOTUserSession.setNickname(r.getNickname());
        IOTUserSession.setOriginPrivateVersion(r.getOriginPrivateVersion());
        IOTUserSession.setSessionId(r.getSessionId());
        IOTUserSession.setVersionCode(r.getVersionCode());
        IOTUserSession.setLeftCount(r.getLeftCount());
        IOTUserSession.setRandomData(r.getRandomData());
    }

    /** The profile the cloud keeps for a session. */
    public static UserInfoBean profile(String sessionId) {
        Map<String, String> p = form();
        p.put("sessionId", sessionId);
        String sign = WifiUtils.buildSignedQuery(p, "/v1/user/info/get");
        // This service takes the fields one by one, but the sign is still computed over the whole
        // map.
        BaseResponse<UserInfoBean> r = UserInfoGetApi.gson()
                .getUserInfo("39", sessionId, p.get("stamp"), "en", sign).toBlocking().first();
        return r.isSuccessful() ? r.getData() : null;
    }

    public static boolean sessionAlive(String sessionId) {
        Map<String, String> p = form();
        p.put("sessionId", sessionId);
        p.put("sign", WifiUtils.buildSignedQuery(p, "/v1/user/session/update"));
        return SessionUpdateApi.gson().updateSession(p).toBlocking().first().isSuccessful();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the io threads talk to the cloud, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s; the 20 ms sleep gives the io threads time between looper runs.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) fail("no view " + activity.getResources().getResourceEntryName(id));
        v.performClick();
        // Idles so the work the click posted has run before the caller checks.
        idle();
    }

    /** The next screen the activity started, or null. */
    public static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Null when nothing was started, or when the intent names no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
