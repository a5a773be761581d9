/*
 * Tests sharing an owned appliance by e-mail and answering the invitation, using the cloud,
 * accounts and helpers of MainScreenTestBase. Before each test ANNA owns one appliance and BEN
 * owns one that is shared with her. The sharing path runs from ShareDevicesActivity to
 * SharedFollowingUserActivity and then ShareSearchUserActivity, and BEN answers in
 * ShareResponseActivity. Each helper checks the class of the intent a tap starts and then starts
 * that intent, so extras travel exactly as the app sets them. Other tests cover an expired session
 * and searches for an unknown address or for oneself.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDevicesActivityTest extends MainScreenTestBase {

    private String annasAc;

    @Before
    public void appliances() {
        annasAc = addAppliance(ANNA, "Living room AC");
        cloud.share(addAppliance(BEN, "Ben's AC"), ANNA);
    }

    /** The invitation to Ben as the push notification carries it to ShareResponseActivity. */
    private Intent invitationToBen() {
        // Takes the last invitation the cloud recorded, which must still be "pending". From it the
        // helper rebuilds the JSON a push carries under "jsonValue": the appliance id from the
        // record, the appliance name and the sender's address. This lets a test open the response
        // screen without a notification.
        Map<String, String> invitation = cloud.invitations().get(cloud.invitations().size() - 1);
        assertEquals("pending", invitation.get("status"));
        JsonObject json = new JsonObject();
        json.addProperty("applianceId", invitation.get("applianceId"));
        json.addProperty("applianceName", "Living room AC");
        json.addProperty("email", ANNA);
        return new Intent().putExtra("jsonValue", json.toString());
    }

    /** "Share appliances" lists only what I own; an appliance opens the users who follow it. */
    private SharedFollowingUserActivity openFollowers() {
        // Only the owned appliance may be listed; BEN's appliance shared with ANNA is left out,
        // and the tip text is visible.
        ShareDevicesActivity shared = start(ShareDevicesActivity.class, new Intent());
        RecyclerView list = shared.findViewById(R.id.recycler_view);
        waitFor(() -> rowTexts(list, R.id.name).equals(Collections.singletonList("Living room AC")));
        assertEquals(View.VISIBLE, shared.findViewById(R.id.txt_tip).getVisibility());

        // The click goes to the name view inside the row, and must open the followers screen for
        // that appliance.
        row(list, R.id.name, "Living room AC").findViewById(R.id.name).performClick();
        Intent intent = nextStarted(shared);
        assertEquals(SharedFollowingUserActivity.class.getName(), intent.getComponent().getClassName());
        return start(SharedFollowingUserActivity.class, intent);
    }

    /** From the followers, "share" opens the search by e-mail with the appliance and who has it. */
    private ShareSearchUserActivity openSearch(SharedFollowingUserActivity followers) {
        // The search intent must carry ANNA's appliance id under "applianceId"; the search screen
        // is started from that intent.
        followers.findViewById(R.id.btn_add).performClick();
        Intent intent = nextStarted(followers);
        assertEquals(ShareSearchUserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(annasAc, intent.getStringExtra("applianceId"));
        return start(ShareSearchUserActivity.class, intent);
    }

    private static void search(ShareSearchUserActivity search, String email) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(email);
        search.findViewById(R.id.btn_search).performClick();
    }

    /**
     * Ben has signed in on this device before; Anna shares her AC with him by e-mail. The invitation
     * arrives as a notification, whose tap opens it; Ben accepts, after which the AC is on his home
     * screen and he is among its followers.
     */
    @Test
    public void shareByEmailAndAcceptInvitation() throws Exception {
        // The token exists before logIn(BEN), as it would after the app starts. BEN is therefore
        // logged in on this device before ANNA takes over the session.
        FirebaseInstanceId.getInstance().getToken(); // made as the app starts
        logIn(BEN);
        signInAs(ANNA);
        SharedFollowingUserActivity followers = openFollowers();
        RecyclerView users = followers.findViewById(R.id.recycler_view);
        // Waits for the loading dialog to close before reading the followers; the appliance has
        // none yet.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rowTexts(users, R.id.name).isEmpty());

        ShareSearchUserActivity search = openSearch(followers);
        search(search, BEN);
        // The result panel ll_search becomes visible only once a user is found.
        waitFor(() -> search.findViewById(R.id.ll_search).getVisibility() == View.VISIBLE);
        assertEquals("ben@example.com", ((TextView) search.findViewById(R.id.tv_user_name)).getText().toString());
        search.findViewById(R.id.btn_share_device).performClick();
        waitFor(search::isFinishing);
        // Sharing only sends an invitation; the appliance is not BEN's until he accepts.
        assertFalse(cloud.appliancesOf(BEN).contains(annasAc));

        // The push reaches this device by itself; Ben signs in, taps the notification and accepts.
        NotificationManager tray = (NotificationManager) search.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification arrives without any help from the test, so it polls until exactly one
        // is in the tray.
        waitFor(() -> shadowOf(tray).size() == 1);
        signInAs(BEN);
        Notification invitation = shadowOf(tray).getAllNotifications().get(0);
        invitation.contentIntent.send();
        // The pending intent is fired outside any activity, so the started screen is read from the
        // application's shadow.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareResponseActivity.class.getName(), tap.getComponent().getClassName());
        ShareResponseActivity answer = start(ShareResponseActivity.class, tap);
        assertTrue(((TextView) answer.findViewById(R.id.txt_content)).getText().toString().contains("Living room AC"));
        answer.findViewById(R.id.agree).performClick();
        waitFor(answer::isFinishing);
        // Accepting puts ANNA's appliance in BEN's cloud list. containsAll on the main screen
        // allows any row order.
        assertTrue(cloud.appliancesOf(BEN).contains(annasAc));

        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> rowTexts(main.findViewById(R.id.recycler_view), R.id.name).containsAll(Arrays.asList("Living room AC", "Ben's AC")));

        signInAs(ANNA);
        SharedFollowingUserActivity again = openFollowers();
        // Signed in as ANNA again, the followers list now holds only BEN's address.
        waitFor(() -> rowTexts(again.findViewById(R.id.recycler_view), R.id.name).equals(Collections.singletonList("ben@example.com")));
    }

    /** A declined invitation adds nothing. */
    @Test
    public void declinedInvitationAddsNothing() {
        ShareSearchUserActivity search = openSearch(openFollowers());
        search(search, BEN);
        waitFor(() -> search.findViewById(R.id.ll_search).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.btn_share_device).performClick();
        waitFor(search::isFinishing);

        signInAs(BEN);
        // Opened from the rebuilt payload rather than a notification; declining finishes the
        // screen without giving BEN the appliance.
        ShareResponseActivity answer = start(ShareResponseActivity.class, invitationToBen());
        answer.findViewById(R.id.disagree).performClick();
        waitFor(answer::isFinishing);
        assertFalse(cloud.appliancesOf(BEN).contains(annasAc));
    }

    /** The list request is refused (the session has expired): its message shows and loading ends. */
    @Test
    public void refusedListEndsLoading() {
        // With ANNA's sessions expired, the list request is refused with "login expired". Idling
        // the main looper then runs the remaining UI work, so the loading dialog is closed when it
        // is checked.
        cloud.expireSessions(ANNA);
        start(ShareDevicesActivity.class, new Intent());
        waitFor(() -> "login expired".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Searching finds nobody for an unknown e-mail, and refuses myself. */
    @Test
    public void searchRefusesUnknownUserAndMyself() {
        ShareSearchUserActivity search = openSearch(openFollowers());
        search(search, "nobody@example.com");
        // The expected texts are read into local variables before the lambdas that poll the latest
        // toast for them.
        String noUser = search.getString(R.string.no_user_tip);
        waitFor(() -> noUser.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search).getVisibility());

        // Searching for the signed-in user's own address is refused with a toast, and the result
        // panel stays hidden.
        search(search, ANNA);
        String yourself = search.getString(R.string.can_not_share_with_yourself);
        waitFor(() -> yourself.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search).getVisibility());
    }
}
