/*
 * Runs the login screen end to end against CloudServer: e-mail login with remembered credentials,
 * refused attempts, and Facebook or Twitter sign-ins. For the third-party sign-ins, the cloud's
 * answer decides whether the e-mail registration, the password screen or the main screen opens
 * next. Each third-party path goes through signInWith, then nextRegister and bindEmail, and
 * returnResult hands each child screen's result back to the screen that started it, so these calls
 * follow the order in which screens open. Session state is read from IOTUserSession, and effects
 * on the cloud are checked through CloudServer's static queries.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LoginPrefs;
import com.facebook.FacebookActivity;
import com.twitter.sdk.android.core.identity.OAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Logging in: by e-mail and password, and by Facebook and Twitter with their bind paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountTestBase {

    @Test
    public void emailLoginConsentsKeepsSessionAndIsRemembered() {
        // createUser returns the id the cloud assigned, which is later compared with the id the
        // session keeps; the last argument makes the account activated, unlike in the
        // activation-mail test.
        String userId = CloudServer.createUser("ann@example.com", PASSWORD, true);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_account, "ann@example.com");
        type(login, R.id.edt_password, PASSWORD);
        // Tapping the eye switches the password field to a visible transformation, checked before
        // the login is sent.
        click(login, R.id.iv_eye);
        assertTrue(((EditText) login.findViewById(R.id.edt_password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        tick(login, R.id.remember_password);
        tick(login, R.id.check_free);
        click(login, R.id.btn_login);
        waitForStart(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(userId, IOTUserSession.getUserId());
        assertFalse(IOTUserSession.getSessionId().isEmpty());
        // Because check_free was ticked, the login also records consent to terms version 1.0 at
        // the cloud.
        assertTrue(CloudServer.hasAccepted("ann@example.com", "1.0"));

        // the kept password is not readable in the stored file, and the device log holds no
        // request or answer that carries the session
        String kept = IOTUserSession.getPassword();
        assertFalse(kept.isEmpty());
        assertFalse(login.getSharedPreferences("user_login_data", 0).getAll().toString().contains(kept));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The message is passed as the failure text, so a failing run shows the offending log
            // line.
            assertFalse(item.msg, item.msg.contains(IOTUserSession.getSessionId()));
        }

        // next time the form is filled in, and the kept password logs in again
        LoginActivity again = open(LoginActivity.class);
        assertEquals("ann@example.com", text(again, R.id.edt_account));
        // The remembered password is shown as a fixed mask rather than its characters, and the eye
        // is hidden so the mask cannot be revealed.
        assertEquals("##########", text(again, R.id.edt_password));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_eye).getVisibility());
        tick(again, R.id.check_free);
        click(again, R.id.btn_login);
        waitForStart(again, MainActivity.class);

        // with a session, the next start goes straight to the main screen
        LoginPrefs.putLoginPref("isFirst", true);
        // The splash screen opens with isFirst set, and with the session from the login still kept
        // it must start MainActivity.
        SplashActivity splash = open(SplashActivity.class);
        waitForStart(splash, MainActivity.class);
    }

    @Test
    public void notActivatedAccountOffersTheActivationMail() {
        CloudServer.createUser("bob@example.com", PASSWORD, false);
        LoginActivity login = logIn("bob@example.com", PASSWORD);
        AlertDialog dialog = waitForDialog(null);
        assertEquals(string(login, R.string.confirm_dialog_send), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // activationMails counts the mails sent to that address; exactly one is expected after the
        // positive button.
        waitFor(() -> CloudServer.activationMails("bob@example.com") == 1);
        // Sending the mail must neither close the login screen nor start another one.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyFieldsUntickedTermsAndWrongPasswordAreRefused() {
        CloudServer.createUser("cy@example.com", PASSWORD, true);
        LoginActivity login = open(LoginActivity.class);
        // Each click meets one more rule in the order the screen checks them: empty account, then
        // password, then consent, and last the cloud's own answer.
        click(login, R.id.btn_login);
        waitForToast(string(login, R.string.login_activity_account_empty_tip));
        type(login, R.id.edt_account, "cy@example.com");
        click(login, R.id.btn_login);
        // With the account filled in but no password, the screen shows the wrong-password tip
        // rather than a separate empty-password one.
        waitForToast(string(login, R.string.login_activity_pass_wrong_tip));
        type(login, R.id.edt_password, "Wrong0ne");
        click(login, R.id.btn_login);
        waitForToast(string(login, R.string.login_activity_agree_rules_tip));
        tick(login, R.id.check_free);
        click(login, R.id.btn_login);
        // The cloud's refusal reaches the user as a toast; no screen starts and the session stays
        // empty.
        waitForToast("wrong password");
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(IOTUserSession.getSessionId().isEmpty());
    }

    @Test
    public void facebookLoginOfANewPersonRegistersBindsAndLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        tick(login, R.id.check_free);
        signInWith(login, R.id.login_button, FacebookActivity.class, "Continue");

        // not bound yet (7603), no e-mail known (7201): the e-mail registration opens
        RegisterActivity register = nextRegister(login);
        // A null code makes bindEmail type the code the cloud actually issued, so this
        // verification succeeds.
        bindEmail(register, "dee@example.com", null, PASSWORD);
        // Only once the registration's result reaches the login screen does it carry on with the
        // bind and open the main screen.
        returnResult(login, register);
        waitForStart(login, MainActivity.class);
        assertFalse(IOTUserSession.getSessionId().isEmpty());
        assertEquals("dee@example.com", IOTUserSession.getEmail());

        // the identity is bound now: the next Facebook login goes straight in
        LoginActivity again = open(LoginActivity.class);
        tick(again, R.id.check_free);
        signInWith(again, R.id.login_button, FacebookActivity.class, "Continue");
        waitForStart(again, MainActivity.class);
    }

    @Test
    public void twitterLoginLinksAnExistingAccountAfterAWrongCode() {
        String userId = CloudServer.createUser("eve@example.com", PASSWORD, true);
        LoginActivity login = open(LoginActivity.class);
        tick(login, R.id.check_free);
        signInWith(login, R.id.twitter_login_button, OAuthActivity.class, "Authorize");

        RegisterActivity register = nextRegister(login);
        // A code other than the issued one is typed, so the cloud refuses it.
        bindEmail(register, "eve@example.com", "000000x", PASSWORD);
        returnResult(login, register);
        // a wrong code (7400) opens the registration again
        RegisterActivity retry = nextRegister(login);
        bindEmail(retry, "eve@example.com", null, PASSWORD);
        returnResult(login, retry);
        waitForStart(login, MainActivity.class);
        // The Twitter identity ends up bound to the existing account, so the session holds the
        // user id createUser returned rather than a new one.
        assertEquals(userId, IOTUserSession.getUserId());
    }

    @Test
    public void twitterLoginWithAnotherPasswordThanTheAccountsAsksForIt() {
        String userId = CloudServer.createUser("fay@example.com", PASSWORD, true);
        LoginActivity login = open(LoginActivity.class);
        tick(login, R.id.check_free);
        signInWith(login, R.id.twitter_login_button, OAuthActivity.class, "Authorize");

        // the code proves the e-mail, but the password set there is not the account's (7604)
        RegisterActivity register = nextRegister(login);
        bindEmail(register, "fay@example.com", null, "Other0ne1");
        returnResult(login, register);
        // waitForStart and then follow pick up the password screen the login screen started;
        // entering the account's real password there completes the bind.
        waitForStart(login, PutPasswordActivity.class);
        PutPasswordActivity put = follow(login, PutPasswordActivity.class);
        setPassword(put, PASSWORD);
        returnResult(login, put);
        waitForStart(login, MainActivity.class);
        assertEquals(userId, IOTUserSession.getUserId());
    }

    @Test
    public void facebookLoginLeftAfterAWrongCodeResumesTheVerification() {
        LoginActivity login = open(LoginActivity.class);
        tick(login, R.id.check_free);
        signInWith(login, R.id.login_button, FacebookActivity.class, "Continue");
        RegisterActivity register = nextRegister(login);
        bindEmail(register, "gus@example.com", "000000x", PASSWORD);
        returnResult(login, register);
        // after the wrong code the person leaves the e-mail screen
        RegisterActivity retry = nextRegister(login);
        // The back icon closes the registration, and its result still goes back to the login
        // screen like any other.
        click(retry, R.id.iv_back_register);
        returnResult(login, retry);

        // the next Facebook login finds the code still open (7605) and asks for it again
        signInWith(login, R.id.login_button, FacebookActivity.class, "Continue");
        // The pending verification is reported as a toast before the registration opens again.
        waitForToast("verification in progress");
        RegisterActivity resumed = nextRegister(login);
        bindEmail(resumed, "gus@example.com", null, PASSWORD);
        returnResult(login, resumed);
        waitForStart(login, MainActivity.class);
        assertEquals("gus@example.com", IOTUserSession.getEmail());
    }

    @Test
    public void aSignInAnsweredAfterTheScreenWasRecreatedLeavesItUsable() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        tick(login, R.id.check_free);
        click(login, R.id.login_button);
        Activity signIn = follow(login, FacebookActivity.class);
        clickButton(signIn, "Continue");
        // turned while the Facebook screen was open
        login = controller.recreate().get();
        returnResult(login, signIn);
        assertFalse(login.isFinishing());

        tick(login, R.id.check_free);
        // A fresh sign-in on the new instance must still reach the e-mail registration.
        signInWith(login, R.id.login_button, FacebookActivity.class, "Continue");
        nextRegister(login);
    }

    @Test
    public void facebookBindingGoesOnAfterTheScreenWasRecreated() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        tick(login, R.id.check_free);
        signInWith(login, R.id.login_button, FacebookActivity.class, "Continue");
        RegisterActivity register = nextRegister(login);
        // turned while the e-mail registration was open
        login = controller.recreate().get();
        bindEmail(register, "ida@example.com", null, PASSWORD);
        returnResult(login, register);
        waitForStart(login, MainActivity.class);
        assertEquals("ida@example.com", IOTUserSession.getEmail());
    }

    @Test
    public void aRefusedConsentCheckEndsTheLoading() {
        LoginActivity login = open(LoginActivity.class);
        // as after a login whose session has expired meanwhile
        DialogUtil.showLoading(login);
        idle();
        // The consent check is called directly with a session the cloud does not know.
        login.checkAuthorizeStatus("expired-session", "1.0");
        waitForToast("login expired");
        // The failure path must dismiss the loading dialog shown earlier and start no screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /** Signs in on the third-party screen the button opens and hands its result back to the login screen. */
    private void signInWith(LoginActivity login, int button, Class<? extends Activity> screen, String label) {
        click(login, button);
        // follow opens the activity for the intent the login screen started, so the button click
        // must come first.
        Activity signIn = follow(login, screen);
        clickButton(signIn, label);
        returnResult(login, signIn);
    }

    /** Waits for the login screen to open the e-mail screen of a third-party login, and opens it. */
    private RegisterActivity nextRegister(LoginActivity login) {
        waitForStart(login, RegisterActivity.class);
        return follow(login, RegisterActivity.class);
    }

    /** On the e-mail screen of a third-party login: asks for a code, types it (or the given one), sets a password. */
    private void bindEmail(RegisterActivity register, String email, String code, String password) {
        // The previous code is kept so that the wait below ends only on a newly issued code.
        // Otherwise a code left over from an earlier attempt on the same address would count, as
        // happens in the resumed-verification test.
        String before = CloudServer.emailCode(email);
        type(register, R.id.email_register, email);
        click(register, R.id.tv_get_code_register);
        waitFor(() -> CloudServer.emailCode(email) != null && !CloudServer.emailCode(email).equals(before));
        type(register, R.id.et_code_register, code != null ? code : CloudServer.emailCode(email));
        click(register, R.id.btn_next_register);
        // Next opens the password screen straight from the registration screen.
        PutPasswordActivity put = follow(register, PutPasswordActivity.class);
        setPassword(put, password);
        returnResult(register, put);
        // After the password result, the registration screen finishes itself, so the caller can
        // pass its result on to the login screen.
        assertTrue(register.isFinishing());
    }

    private static void setPassword(PutPasswordActivity put, String password) {
        // Both fields get the same value so that the match check passes before next is clicked.
        type(put, R.id.et_password, password);
        type(put, R.id.repet_password, password);
        click(put, R.id.btn_next);
    }
}
