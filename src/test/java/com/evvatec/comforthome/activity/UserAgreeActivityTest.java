/*
 * Checks the consent screen that appears when a signed-in user starts the app after the cloud has
 * published a newer privacy policy. restartAfterNewPolicy logs in, raises the version to "2.0",
 * marks the first run as done and reopens the splash. The splash must open UserAgreeActivity with
 * that version in its intent and in the page URL. Tests then agree behind a password prompt or
 * disagree, or stop the cloud so that either request fails. Afterwards they check result codes,
 * the session and whether the cloud recorded consent.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new privacy-policy version asks a signed-in person for consent again when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class UserAgreeActivityTest extends AccountTestBase {

    /** Signs in, publishes policy 2.0 and restarts the app; returns the consent screen it opens. */
    private UserAgreeActivity restartAfterNewPolicy(SplashActivity[] splash) {
        // "isFirst" is set so the splash skips the first-run screen. The splash is returned
        // through the array because tests later hand it the consent screen's result.
        CloudServer.createUser("hal@example.com", PASSWORD, true);
        waitForStart(logIn("hal@example.com", PASSWORD), MainActivity.class);
        cloud.setPolicyVersion("2.0");
        LoginPrefs.putLoginPref("isFirst", true);
        splash[0] = open(SplashActivity.class);
        waitForStart(splash[0], UserAgreeActivity.class);
        UserAgreeActivity agree = follow(splash[0], UserAgreeActivity.class);
        assertEquals("2.0", agree.getIntent().getStringExtra("privacy_policy_version"));
        WebView page = agree.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("version=2.0"));
        return agree;
    }

    @Test
    public void agreeingWithThePasswordOpensTheMainScreen() {
        // A one-element array lets the helper pass the splash back alongside its return value.
        SplashActivity[] splash = new SplashActivity[1];
        UserAgreeActivity agree = restartAfterNewPolicy(splash);
        // Agree stays disabled until the page is scrolled; a one-pixel scroll is enough to enable
        // it.
        assertFalse(agree.findViewById(R.id.agree).isEnabled());
        // read to the end
        agree.findViewById(R.id.webview).scrollTo(0, 1);
        assertTrue(agree.findViewById(R.id.agree).isEnabled());

        click(agree, R.id.agree);
        AlertDialog ask = waitForDialog(null);
        // The dialog's first text field must mask its input. With the right password the screen
        // finishes RESULT_OK, the cloud records consent to "2.0", and the splash then continues to
        // MainActivity.
        EditText password = firstEditText(ask.getWindow().getDecorView());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText(PASSWORD);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(agree::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        assertTrue(CloudServer.hasAccepted("hal@example.com", "2.0"));
        returnResult(splash[0], agree);
        waitForStart(splash[0], MainActivity.class);
    }

    @Test
    public void disagreeingEndsTheSessionAndOpensLogin() {
        SplashActivity[] splash = new SplashActivity[1];
        UserAgreeActivity agree = restartAfterNewPolicy(splash);
        // Disagreeing finishes with RESULT_CANCELED. The splash then goes to login, the session id
        // is empty, and no consent is recorded.
        click(agree, R.id.disagree);
        waitFor(agree::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agree).getResultCode());
        returnResult(splash[0], agree);
        waitForStart(splash[0], LoginActivity.class);
        assertTrue(IOTUserSession.getSessionId().isEmpty());
        assertFalse(CloudServer.hasAccepted("hal@example.com", "2.0"));
    }

    @Test
    public void aFailedDisagreeEndsTheLoadingAndSaysSo() {
        UserAgreeActivity agree = restartAfterNewPolicy(new SplashActivity[1]);
        // Counting toasts beforehand lets waitFor spot a new toast even if its text matches an
        // earlier one. With the cloud stopped, the loading dialog must close and the screen must
        // stay open.
        int toasts = ShadowToast.shownToastCount();
        cloud.stop();
        click(agree, R.id.disagree);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(agree.isFinishing());
    }

    @Test
    public void aFailedAgreeEndsTheLoadingAndSaysSo() throws InterruptedException {
        UserAgreeActivity agree = restartAfterNewPolicy(new SplashActivity[1]);
        agree.findViewById(R.id.webview).scrollTo(0, 1);
        click(agree, R.id.agree);
        AlertDialog ask = waitForDialog(null);
        firstEditText(ask.getWindow().getDecorView()).setText(PASSWORD);
        int toasts = ShadowToast.shownToastCount();
        // The confirm click and an idle pass both run inside the block, so the request they start
        // is already sent when the lock is released.
        synchronized (cloud) { // the cloud answers nothing meanwhile
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // the login id has come back, and the network is gone before the consent is sent
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        cloud.stop();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(agree.isFinishing());
        // No consent may be recorded; the loading dialog is closed and the screen stays open.
        assertFalse(CloudServer.hasAccepted("hal@example.com", "2.0"));
    }
}
