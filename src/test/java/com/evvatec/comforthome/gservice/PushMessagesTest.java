/*
 * Feeds push data messages straight into MyFirebaseMessagingService and checks what each message
 * code does across the app. The cases are forced logout, staying signed in, online status on the
 * home list, an appliance leaving the list, a decrypted status report sent on to an open Weex
 * page, and the push token reaching the cloud at login. push builds the intent and runs one
 * service command on the test thread; effects that go through the network are then awaited with
 * waitFor. The signed-in user, cloud server and screen helpers come from MainScreenTestBase.
 */
package com.evvatec.comforthome.gservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.activity.AddDeviceActivity;
import com.evvatec.comforthome.activity.LoginActivity;
import com.evvatec.comforthome.activity.MainActivity;
import com.evvatec.comforthome.activity.MainScreenTestBase;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.weex.activity.IndexActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each kind of push message, handed by the stand-in push service to the app's own service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends MainScreenTestBase {

    private String anna;

    @Before
    public void signedIn() {
        anna = IOTUserSession.getUserId();
    }

    /** A data message as the push service delivers it: "code;seq;json" under the key "message". */
    private static void push(String code, String json) {
        // The action is the one Firebase messaging services are registered for.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "comforthome-push")
                .putExtra("message", code + ";1;" + json);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n) {
        // Only the text is compared, and it carries each push's tips field.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static RecyclerView homeList(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    /** The session is refused: a notification, then a dialog that leads back to login and drops the session. */
    @Test
    public void refusedSessionForcesLogout() {
        AddDeviceActivity open = start(AddDeviceActivity.class, new Intent());
        // Expiring the session first means the check the push starts finds it refused.
        CloudServer.expireSession(IOTUserSession.getSessionId());

        push("user/login", "{\"tips\":\"Signed in on another phone\"}");
        waitFor(() -> !notifications().isEmpty());
        assertEquals("Signed in on another phone", text(notifications().get(0)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the login screen has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), nextStarted(open).getComponent().getClassName());
        assertEquals("", IOTUserSession.getSessionId());
    }

    /** A session the cloud still knows stays signed in: no dialog, no notification. */
    @Test
    public void validSessionStaysSignedIn() {
        AddDeviceActivity open = start(AddDeviceActivity.class, new Intent());
        String session = IOTUserSession.getSessionId();
        push("user/login", "{\"tips\":\"x\"}");
        // Waiting for at least one session update proves the push's check reached the cloud before
        // asserting that nothing happened.
        waitFor(() -> CloudServer.sessionUpdates(session) >= 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        assertEquals(session, IOTUserSession.getSessionId());
        // A null from nextStarted means no activity was started, so the open screen was left
        // alone.
        assertEquals(null, nextStarted(open));
    }

    /** Online and offline reports change the appliance's status on the home list. */
    @Test
    public void onlineStatusReachesHomeList() {
        String ac = addAppliance(ANNA, "Living room AC");
        MainActivity main = start(MainActivity.class, new Intent());
        String online = main.getString(R.string.state_online);
        String offline = main.getString(R.string.state_outline);
        // Waiting for the online label first makes sure the off push changes a status that is
        // already shown.
        waitFor(() -> rowTexts(homeList(main), R.id.status_text).contains(online));

        push("appliance/online/status/off", "{\"applianceId\":\"" + ac + "\"}");
        waitFor(() -> rowTexts(homeList(main), R.id.status_text).contains(offline));
        push("appliance/online/status/on", "{\"applianceId\":\"" + ac + "\"}");
        waitFor(() -> rowTexts(homeList(main), R.id.status_text).contains(online));
    }

    /** An appliance that changed hands leaves the home list (the others stay), with a notification. */
    @Test
    public void applianceGivenAwayLeavesHomeList() {
        String carl = CloudServer.createUser("carl@example.com", "Passw0rd1", true);
        String ac = addAppliance(ANNA, "Living room AC");
        addAppliance(ANNA, "Kitchen hood");
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> rowTexts(homeList(main), R.id.name).size() == 2);

        // The payload moves the appliance from the signed-in user to the new user, so only that
        // row may leave the list.
        push("appliance/active", "{\"applianceId\":\"" + ac + "\",\"oldUserId\":\"" + anna
                + "\",\"newUserId\":\"" + carl + "\",\"tips\":\"Living room AC has a new owner\"}");
        waitFor(() -> rowTexts(homeList(main), R.id.name).size() == 1);
        assertEquals("Kitchen hood", rowTexts(homeList(main), R.id.name).get(0));
        assertEquals("Living room AC has a new owner", text(notifications().get(0)));

        // The push also starts a job whose extras carry the raw message data; the job is then run
        // once so its handling is exercised too.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        assertTrue(job.getBundleExtra("extras").getString("data").contains("appliance/active"));
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 2);
    }

    /** A status report reaches the control page that is open, decrypted, as a "receiveMessage" event. */
    @Test
    public void statusReportReachesOpenControlPage() throws Exception {
        File js = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex.js");
        try (FileWriter w = new FileWriter(js)) {
            w.write("// control page");
        }
        IndexActivity page = start(IndexActivity.class, new Intent().putExtra("jsRootPath", js.getPath()));

        // The IV and key derived from the user id followed by the API key are what let the app
        // decrypt this frame for this user.
        String key = anna + AppConfig.getApiKey();
        // 84 bytes as hex text; bytes 4-5 give the length 0x3a (low byte first), the data starts at 40
        StringBuilder frame = new StringBuilder("aa");
        for (int i = 1; i < 84; i++) {
            // i starts at 1 because "aa" is byte 0, which gives 84 bytes in all, each written as
            // two hex digits after a comma.
            frame.append(String.format(",%02x", i == 4 ? 0x3a : i == 40 ? 0x12 : i == 41 ? 0x34 : 0));
        }
        String msg = CryptoUtil.encrypt(frame.toString(), CryptoUtil.getIv(key), CryptoUtil.getKey(key));
        push("appliance/status/report", "{\"applianceId\":\"a1\",\"msg\":\"" + msg + "\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The Weex instance is private, so reflection is used to read the global events fired on
        // it.
        Field f = IndexActivity.class.getDeclaredField("wxInstance");
        f.setAccessible(true);
        List<Map<String, Object>> events = ((WXSDKInstance) f.get(page)).getGlobalEvents();
        // Exactly one event shows the report was passed on once.
        assertEquals(1, events.size());
        assertEquals("receiveMessage", events.get(0).get("eventName"));
        Map<?, ?> params = (Map<?, ?>) events.get(0).get("params");
        assertEquals("a1", params.get("deviceId"));
        assertEquals("0", params.get("errorCode"));
        // Only the data bytes are passed on, written as comma-separated decimal: 0x12 and 0x34
        // give "18,52".
        assertEquals("18,52", params.get("data"));
    }

    /** The push token Firebase makes as the app starts is kept by the app's service and reaches the cloud at login. */
    @Test
    public void newTokenReachesCloudAtNextLogin() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // The service stores the token in login prefs under GoogleToken once it receives it.
        waitFor(() -> token.equals(LoginPrefs.getLoginPref("GoogleToken", "")));
        // Before the next login the cloud does not hold this token for the user.
        assertFalse(token.equals(CloudServer.pushToken(ANNA)));

        logIn(ANNA);
        // After logIn the cloud holds the same token the service stored.
        assertEquals(token, CloudServer.pushToken(ANNA));
    }
}
