/*
 * Base for account-screen tests: each test gets a new CloudServer and an empty static session.
 * Activities opened through open are recorded so that stopCloud can pause, stop and destroy them
 * before stopping the server. The helpers act on screens the way a person would: typing, clicking,
 * ticking, finding a button by its label, and following a started activity. The wait helpers run
 * the main looper in short steps, so replies that arrive on other threads get delivered.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps a person takes on the account screens, against a fresh stand-in cloud. */
@Config(application = com.evvatec.comforthome.base.Application.class)
public abstract class AccountTestBase {

    protected static final String PASSWORD = "Passw0rd1";

    /**
     * Assigned in startCloud before every test; subclasses use it to seed users and inspect server
     * state.
     */
    protected CloudServer cloud;
    /**
     * Controllers in the order they were opened; stopCloud tears them down in that order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startCloud() {
        cloud = CloudServer.start();
        // The session fields are static, so a login from an earlier test would otherwise still be
        // present.
        IOTUserSession.setSessionId("");
        IOTUserSession.setEmail("");
        IOTUserSession.setPassword("");
        LoginPrefs.putLoginPref("isClause", false);
    }

    @After
    public void stopCloud() {
        // Each recorded screen is paused, stopped and destroyed, even the ones the test never
        // closed.
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        // The server is stopped only after every screen has been torn down.
        cloud.stop();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views can be used as
        // soon as this returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        // With a null intent, Robolectric builds a default one that names the class.
        return open(cls, null);
    }

    /** Opens the screen the caller started last (for a result or not), checking it is the expected one. */
    protected <T extends Activity> T follow(Activity caller, Class<T> cls) {
        // This takes the intent off the caller's queue, so a second follow moves on to the next
        // started screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity finished) {
        // The finished screen must already have called finish; otherwise there is no result to
        // deliver.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        // The finished screen's own intent identifies the original request. This only matches if
        // that screen was opened with the very intent the caller started, as follow does.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Runs whatever the caller posted while handling the result.
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // Idling after the click runs the handler messages the click posted before the test goes
        // on.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * setChecked notifies change listeners but does not fire a click listener.
     */
    protected static void tick(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button of a stand-in screen (sign-in, scanner) that shows this text. */
    protected static void clickButton(Activity activity, String label) {
        // Searches the whole window depth first; the first view in tree order whose text matches
        // is the one clicked.
        View button = find(activity.getWindow().getDecorView(), label);
        if (button == null) fail("no button " + label);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        // Buttons are TextViews, so they match too. contentEquals compares the characters even
        // when the text is styled.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first EditText in tree order, or null if there is none.
     */
    protected static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String string(Activity activity, int id) {
        return activity.getString(id);
    }

    protected static void waitForToast(String text) {
        // Only the most recent toast is compared, so an earlier toast with the same text also
        // satisfies the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a new dialog (not the loading one) and returns it. */
    protected static AlertDialog waitForDialog(AlertDialog previous) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the loading dialog has to be excluded by
            // type.
            return d != null && d != previous && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        });
        // Reads the latest dialog again, which is the matching one unless another dialog appeared
        // in between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the activity has started a screen of this class. */
    protected static void waitForStart(Activity activity, Class<?> cls) {
        waitFor(() -> {
            // Peeking leaves the intent in the queue, so follow can still take it afterwards.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && cls.getName().equals(next.getComponent().getClassName());
        });
    }

    protected static void idle() {
        // Runs only the main-looper tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's requests finish on their threads. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 15000 ms of wall time; each round idles 20 ms of looper time and then
        // sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // The condition is checked after every idle step, so a result posted by a
                // background thread is seen within one round.
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition become test failures. An AssertionError thrown
            // inside the condition is an Error and passes through unwrapped.
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Logs in with e-mail and password on the login screen, as a person does; returns the screen. */
    protected LoginActivity logIn(String email, String password) {
        // Returns right after the tap; the caller waits for whatever the login leads to.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_account, email);
        type(login, R.id.edt_password, password);
        // The check box is ticked as a person would tick it before tapping login.
        tick(login, R.id.check_free);
        click(login, R.id.btn_login);
        return login;
    }
}
