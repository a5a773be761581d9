/*
 * Hosts MyFragment alone in a bare FragmentActivity. Before each test a cloud server is started
 * and a user is created and signed in through MeSteps, and after each test the server is stopped.
 * Tests preload login prefs, open the tab, and then check its text fields, the profile screen it
 * starts, logout from that screen, and the view being made again. MeSteps supplies idling,
 * polling, clicks and session lookups.
 */
package com.evvatec.comforthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.activity.DetailInfoActivity;
import com.evvatec.comforthome.activity.LoginActivity;
import com.evvatec.comforthome.activity.MeSteps;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Me tab: what it shows from the cloud, and logging out from the profile it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private static final String EMAIL = "bob@example.com";
    private CloudServer cloud;
    /**
     * Set by openMeTab; text() reads views from it, so openMeTab must run first.
     */
    private FragmentActivity host;

    @Before
    public void signIn() {
        cloud = CloudServer.start();
        cloud.createUser(EMAIL, "abc12345", true);
        MeSteps.signIn(EMAIL, "abc12345");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private void openMeTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before idling and any
        // lookup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        MeSteps.idle();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountsAndTheProfileTheCloudHolds() throws Exception {
        // The counts come from login prefs and show at once; the stale nickname must be replaced
        // by the one the cloud returns.
        LoginPrefs.putLoginPref("device_count", "3");
        LoginPrefs.putLoginPref("my_device_count", "2");
        LoginPrefs.putLoginPref("user_nickname", "stale name");
        openMeTab();
        assertEquals("3", text(R.id.my_device));
        assertEquals("2", text(R.id.sharing_device));
        MeSteps.waitFor("the cloud's nickname", () -> "bob".equals(text(R.id.me_name)));
        assertEquals(EMAIL, IOTUserSession.getEmail());
        // The default "x" makes a missing user_portrait pref fail the comparison with the cloud's
        // picture URL.
        assertEquals(MeSteps.profile(IOTUserSession.getSessionId()).getProfilePicUrl(),
                LoginPrefs.getLoginPref("user_portrait", "x"));

        MeSteps.click(host, R.id.my_edtext);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("user_nickname"));
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() throws Exception {
        openMeTab();
        MeSteps.click(host, R.id.my_edtext);
        Intent profile = shadowOf(host).getNextStartedActivity();
        // The session id is kept before logout so the cloud can be asked afterwards whether it is
        // still alive.
        String session = IOTUserSession.getSessionId();
        // The profile screen is built from the exact intent the tab started, so its extras arrive
        // as they would in the app.
        DetailInfoActivity screen = Robolectric.buildActivity(DetailInfoActivity.class, profile).setup().get();
        MeSteps.click(screen, R.id.lin_logout);
        // The confirm button is a custom view inside the dialog, found by submit_btn rather than
        // as a standard dialog button.
        Button yes = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_btn);
        yes.performClick();
        // Logout finishes both screens, and waiting on the host covers the asynchronous cloud
        // call.
        MeSteps.waitFor("the Me tab to leave", host::isFinishing);
        assertEquals(LoginActivity.class.getName(), MeSteps.nextScreen(host));
        assertTrue(screen.isFinishing());
        assertEquals("", IOTUserSession.getSessionId());
        assertFalse(MeSteps.sessionAlive(session));
    }

    /** The Me tab's view can be taken down and made again (the tab detached and attached). */
    @Test
    public void theMeTabSurvivesItsViewBeingMadeAgain() {
        LoginPrefs.putLoginPref("device_count", "3");
        openMeTab();
        android.support.v4.app.Fragment me = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach tears down the fragment's view and attach makes it again, so the count must be
        // shown again from prefs.
        host.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(me).commitNow();
        MeSteps.idle();
        assertEquals("3", text(R.id.my_device));
    }
}
