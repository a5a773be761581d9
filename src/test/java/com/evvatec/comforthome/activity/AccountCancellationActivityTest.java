/*
 * Runs the two-step account cancellation against a local CloudServer with one registered user.
 * Each test starts in the @Before: it signs in and opens the notice screen. Tapping next there
 * opens AccountLogoutActivity from the intent the notice started, and that screen must show the
 * signed-in e-mail. The tests then type a password and tap cancel. The correct password removes
 * the account, clears the session and returns to login. A wrong one changes nothing.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cancelling the account: the notice, then the password, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancellationActivityTest {
    private static final String EMAIL = "dee@example.com";
    /**
     * A new server is started for each test and stopped in stopCloud, so no account carries over
     * between tests.
     */
    private CloudServer cloud;
    /**
     * The confirmation screen that each test drives; it is built from the intent the notice screen
     * started, not opened on its own.
     */
    private AccountLogoutActivity confirm;

    @Before
    public void openConfirmation() {
        cloud = CloudServer.start();
        cloud.createUser(EMAIL, "abc12345", true);
        MeSteps.signIn(EMAIL, "abc12345");
        AccountCancellationActivity notice = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        MeSteps.click(notice, R.id.btn_account_next);
        // Building the confirm screen from this intent carries over whatever extras the notice
        // screen put on it.
        Intent next = shadowOf(notice).getNextStartedActivity();
        confirm = Robolectric.buildActivity(AccountLogoutActivity.class, next).setup().get();
        assertEquals(EMAIL, ((TextView) confirm.findViewById(R.id.account_cancelation_email)).getText().toString());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Types the password and taps the cancel button on the confirmation screen; the result is read
     * later through waits.
     */
    private void cancelWith(String password) {
        ((EditText) confirm.findViewById(R.id.logout_password)).setText(password);
        MeSteps.click(confirm, R.id.btn_logout);
    }

    @Test
    public void theAccountIsGoneAndTheAppIsBackAtLogin() throws Exception {
        // The flag is set to true first, so the final assert shows that cancellation wrote false
        // rather than leaving it unset.
        LoginPrefs.putLoginPref("remember_login_flag", true);
        cancelWith("abc12345");
        MeSteps.waitFor("the way back to login", () -> LoginActivity.class.getName().equals(MeSteps.nextScreen(confirm)));
        // The test expects no result from logging in again, because the account no longer exists
        // on the cloud.
        assertNull(MeSteps.login(EMAIL, "abc12345"));
        assertEquals("", IOTUserSession.getSessionId());
        // The default is true, so a false result means a stored false value.
        assertEquals(false, LoginPrefs.getLoginPref("remember_login_flag", true));
    }

    @Test
    public void aWrongPasswordKeepsTheAccount() throws Exception {
        cancelWith("nope0000");
        // Any toast counts as the refusal; its text is not checked.
        MeSteps.waitFor("the cloud's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(MeSteps.nextScreen(confirm));
        // The original password still works, so the account was kept.
        assertNotNull(MeSteps.login(EMAIL, "abc12345"));
    }
}
