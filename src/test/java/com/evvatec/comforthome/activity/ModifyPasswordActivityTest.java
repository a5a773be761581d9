/*
 * Drives the password-change screen against a locally started CloudServer. Each test creates an
 * account with a known password, signs in through MeSteps and builds a fresh
 * ModifyPasswordActivity. It then fills the three fields through submit and checks the toasts,
 * dialogs and cleared fields. A final login with the old or the new password shows what the cloud
 * ended up holding. stopCloud shuts the server down after every test.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the profile, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private static final String EMAIL = "cid@example.com";
    private CloudServer cloud;
    private ModifyPasswordActivity screen;

    @Before
    public void signIn() {
        // Order matters here. The account must exist before MeSteps.signIn, and the activity is
        // built only afterwards, so it starts with the session already in place.
        cloud = CloudServer.start();
        cloud.createUser(EMAIL, "abc12345", true);
        MeSteps.signIn(EMAIL, "abc12345");
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /**
     * Fills the current, new and repeated password in that order and taps next, so each case
     * differs only by its three arguments.
     */
    private void submit(String old, String fresh, String again) {
        field(R.id.password).setText(old);
        field(R.id.new_password).setText(fresh);
        field(R.id.et_password_two).setText(again);
        MeSteps.click(screen, R.id.btn_account_next);
    }

    @Test
    public void weakOrMismatchedNewPasswordsAreRefused() {
        // An all-letter new password brings up the strength-rule dialog. Confirming it should
        // empty the new field but leave the current password in place.
        submit("abc12345", "abcdefgh", "abcdefgh");
        AlertDialog rule = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.password_strength_meter),
                ((TextView) rule.findViewById(R.id.tv_content)).getText().toString());
        rule.findViewById(R.id.confirm_button).performClick();
        assertEquals("", field(R.id.new_password).getText().toString());
        assertEquals("abc12345", field(R.id.password).getText().toString());

        // The two entries differ only in the last digit. This should give the enter_new_password
        // toast and empty the repeat field.
        submit("abc12345", "xyz98765", "xyz98766");
        assertEquals(screen.getString(R.string.enter_new_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.et_password_two).getText().toString());

        // A new password equal to the current one is refused. The login with the old password
        // afterwards shows that none of the three attempts changed the account.
        submit("abc12345", "abc12345", "abc12345");
        assertEquals(screen.getString(R.string.err_code_change_password_same), ShadowToast.getTextOfLatestToast());
        assertNotNull("nothing reached the cloud", MeSteps.login(EMAIL, "abc12345"));
    }

    @Test
    public void afterAChangeOnlyTheNewPasswordLogsIn() throws Exception {
        // A successful change returns to login. waitFor polls because the result arrives later,
        // and the stored session password is then empty.
        submit("abc12345", "xyz98765", "xyz98765");
        MeSteps.waitFor("the way back to login", () -> LoginActivity.class.getName().equals(MeSteps.nextScreen(screen)));
        assertEquals("", IOTUserSession.getPassword());
        // assertNull here means the old password no longer logs in.
        assertNull(MeSteps.login(EMAIL, "abc12345"));
        assertNotNull(MeSteps.login(EMAIL, "xyz98765"));
    }

    @Test
    public void aWrongCurrentPasswordLeavesTheAccountAsItWas() throws Exception {
        // The refusal shows as a toast once the reply arrives. No next screen and a working old
        // password show the account is unchanged.
        submit("wrong9999", "xyz98765", "xyz98765");
        MeSteps.waitFor("the cloud's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(MeSteps.nextScreen(screen));
        assertNotNull(MeSteps.login(EMAIL, "abc12345"));
    }
}
