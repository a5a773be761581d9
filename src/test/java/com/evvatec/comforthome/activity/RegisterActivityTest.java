/*
 * Walks two account flows from LoginActivity using the AccountTestBase helpers. The first
 * registers by e-mail through RegisterActivity and PutPasswordActivity. The second resets a
 * forgotten password through RetrievePasswordActivity. Each flow ends with a real login, which
 * shows the cloud holds the new account or password. CloudServer's static methods create the
 * starting user, expose the e-mailed code and set the password the way the mail link would.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new account by e-mail, and a forgotten password reset by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountTestBase {

    @Test
    public void registerByEmailThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.text_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // The e-mail registration screen starts without its code row. Next goes straight on to the
        // password screen.
        assertEquals(View.GONE, register.findViewById(R.id.lin_code_register).getVisibility());
        type(register, R.id.email_register, "fay@example.com");
        click(register, R.id.btn_next_register);
        PutPasswordActivity put = follow(register, PutPasswordActivity.class);
        // getIntExtra falls back to 0, so a missing "mode" extra fails this check just as a wrong
        // value would.
        assertEquals(1, put.getIntent().getIntExtra("mode", 0));

        type(put, R.id.et_password, PASSWORD);
        // Mismatched entries bring the password_yesno toast and empty the first field.
        type(put, R.id.repet_password, "Other0ne");
        click(put, R.id.btn_next);
        waitForToast(string(put, R.string.password_yesno));
        assertEquals("", text(put, R.id.et_password));

        // Matching but too-short entries open a tip dialog instead, which its negative button
        // closes.
        type(put, R.id.et_password, "short");
        type(put, R.id.repet_password, "short");
        click(put, R.id.btn_next);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.negative).performClick();

        type(put, R.id.et_password, PASSWORD);
        type(put, R.id.repet_password, PASSWORD);
        click(put, R.id.btn_next);
        // A valid pair finishes the password screen with RESULT_OK. returnResult passes that to
        // the register screen, which finishes in turn.
        waitFor(put::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(put).getResultCode());
        returnResult(register, put);
        assertTrue(register.isFinishing());

        LoginActivity again = logIn("fay@example.com", PASSWORD);
        waitForStart(again, MainActivity.class);
    }

    @Test
    public void resetForgottenPasswordThenLogInWithTheNewOne() {
        CloudServer.createUser("gus@example.com", PASSWORD, true);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.retrieve_password_text);
        RetrievePasswordActivity retrieve = follow(login, RetrievePasswordActivity.class);

        // An unregistered address is refused with a toast before any code is asked for.
        type(retrieve, R.id.email_retrieve, "nobody@example.com");
        click(retrieve, R.id.btn_next_retrieve);
        waitForToast(string(retrieve, R.string.comfort_this_email_not_registered));

        type(retrieve, R.id.email_retrieve, "gus@example.com");
        click(retrieve, R.id.btn_next_retrieve);
        // A known address reveals the code row, and the button keeps its "next" label.
        waitFor(() -> retrieve.findViewById(R.id.lin_code_num_retrieve).getVisibility() == View.VISIBLE);
        assertEquals(string(retrieve, R.string.comfort_btn_next), text(retrieve, R.id.btn_next_retrieve));

        // A malformed code is refused. That message is matched as literal text rather than a
        // string resource.
        type(retrieve, R.id.et_code_retrieve, "999999x");
        click(retrieve, R.id.btn_next_retrieve);
        waitForToast("wrong verification code");

        type(retrieve, R.id.et_code_retrieve, CloudServer.emailCode("gus@example.com"));
        click(retrieve, R.id.btn_next_retrieve);
        // The correct code opens a dialog telling the person to check their mail, and the cloud
        // records a reset request. Confirming the dialog and idling finishes the screen.
        AlertDialog done = waitForDialog(null);
        assertTrue(shadowOf(done).getMessage().toString().contains(string(retrieve, R.string.comfort_check_your_email1)));
        assertTrue(CloudServer.resetRequested("gus@example.com"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(retrieve.isFinishing());

        // the person follows the mail and sets a new password
        CloudServer.setPassword("gus@example.com", "NewPassw0rd");
        // After the mail-link change, the old password gets "wrong password" and only the new one
        // reaches MainActivity.
        LoginActivity old = logIn("gus@example.com", PASSWORD);
        waitForToast("wrong password");
        LoginActivity fresh = logIn("gus@example.com", "NewPassw0rd");
        waitForStart(fresh, MainActivity.class);
    }
}
