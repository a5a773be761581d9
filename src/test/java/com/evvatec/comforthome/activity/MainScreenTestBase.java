package com.evvatec.comforthome.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the main-screen tests: a fresh stand-in cloud, a signed-in user, waiting, reading lists. */
public abstract class MainScreenTestBase {

    protected static final String ANNA = "anna@example.com";
    protected static final String BEN = "ben@example.com";
    protected CloudServer cloud;
    private final Map<String, String> userIds = new HashMap<>();
    private int appliances;

    /** A fresh cloud with Anna and Ben, registered and activated; Anna is signed in. */
    @Before
    public void startCloud() {
        cloud = CloudServer.start();
        // Set to the cloud's brand, the same brand addAppliance writes in each device record.
        LoginPrefs.putLoginPref("deviceBrand", CloudServer.BRAND);
        for (String email : new String[]{ANNA, BEN}) {
            // Each e-mail maps to the id the cloud gave it; signInAs and addAppliance read it
            // back.
            userIds.put(email, cloud.createUser(email, "Passw0rd1", true));
        }
        // Anna is signed in without the login screen; a test switches to Ben with signInAs.
        signInAs(ANNA);
    }

    @After
    public void stopCloud() throws InterruptedException {
        // let the app's background work of this test end here, not inside the next test
        for (int i = 0; i < 3; i++) {
            java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
            com.evvatec.comforthome.executor.ExecutorProvider.getInstance().getBackgroundRunner().execute(drained::countDown);
            drained.await(15, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every screen launched through this base is torn down, in the order pause, stop, destroy.
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen a failed step left half-open; the next test starts clean anyway
            }
        }
        // Sticky events would otherwise reach the screens of the next test.
        EventBus.getDefault().removeAllStickyEvents();
        cloud.stop();
    }

    /** Signs in, as the login screen leaves it: the session and user id the app keeps. */
    protected void signInAs(String email) {
        // The session comes straight from the cloud, with no login request.
        IOTUserSession.setSessionId(cloud.openSession(email));
        IOTUserSession.setUserId(userIds.get(email));
        IOTUserSession.setEmail(email);
    }

    /** Signs in on this device's login screen, as a person does (the app sends its push token), until home opens. */
    protected void logIn(String email) {
        LoginPrefs.putLoginPref("isClause", false);
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_account)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText("Passw0rd1");
        ((CheckBox) login.findViewById(R.id.check_free)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        AccountTestBase.waitForStart(login, MainActivity.class);
    }

    /**
     * An air conditioner of the brand paired by its owner: the appliance in the owner's list and the
     * device record the pairing screen saves (POST /device/user/save). Returns its id.
     */
    protected String addAppliance(String ownerEmail, String name) {
        String ownerId = userIds.get(ownerEmail);
        // JUnit makes a new instance per test, so the counter restarts each test. The first id is
        // "10001", the second "10002", and the tenth "100010".
        String id = "1000" + (++appliances);
        // The serial ends with the counter, so each appliance in a test has its own serial.
        cloud.addAppliance(ownerEmail, id, name, "0xAC", "000000000" + "10000001" + "0000000000000" + appliances);
        String record = "{\"userId\":\"" + ownerId + "\",\"applianceId\":\"" + id + "\",\"deviceBrand\":\""
                + CloudServer.BRAND + "\",\"sn\":\"\",\"deviceType\":\"AC\",\"deviceModel\":\"AC-1\"}";
        try {
            // Saved straight to the cloud's address, as the pairing screen would save it.
            HttpURLConnection save = (HttpURLConnection) new URL(cloud.baseUrl() + "/device/user/save").openConnection();
            save.setDoOutput(true);
            save.setRequestProperty("Content-Type", "application/json");
            save.getOutputStream().write(record.getBytes(StandardCharsets.UTF_8));
            // Any status other than 200 fails the test.
            if (save.getResponseCode() != 200) {
                throw new AssertionError("device record not saved");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return id;
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so stopCloud can destroy it.
        started.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    /** Runs the main looper until the condition holds, while the app's requests finish on their threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        AccountTestBase.waitFor(condition);
    }

    /** The activity the given one started last (null if none). */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out and returns the text of the view with textId in each row, top to bottom. */
    protected static List<String> rowTexts(RecyclerView list, int textId) {
        // An exact 1080 by 4000 size makes the RecyclerView lay out rows. Only rows that fit in
        // 4000 px become children, so a longer list is cut off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without a textId view, such as headers, are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row of the list whose textId view shows the text. */
    protected static View row(RecyclerView list, int textId, String text) {
        // Called for its layout, so the list has children to search.
        rowTexts(list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
