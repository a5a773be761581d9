/*
 * Drives MainActivity's home tab against the cloud server from MainScreenTestBase, which also
 * supplies start, launch, waitFor, row, rowTexts, nextStarted and the users ANNA and BEN. Each
 * test seeds appliances or plugins in the cloud, starts the screen, then polls until the list, a
 * dialog, a toast or the next started activity shows the expected state. Loading runs
 * asynchronously, so any assertion that depends on the network sits behind waitFor rather than
 * right after an action. One test changes process-wide system properties for the API URLs and sets
 * them back to the cloud's base URL before it ends.
 */
package com.evvatec.comforthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.activity.LoginActivity;
import com.evvatec.comforthome.activity.MainActivity;
import com.evvatec.comforthome.activity.MainScreenTestBase;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.databean.PluginInfoBean;
import com.evvatec.comforthome.executor.ExecutorProvider;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.weex.activity.IndexActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends MainScreenTestBase {

    private RecyclerView homeList(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    private void waitForRows(final MainActivity main, final String... names) {
        // Compares as sets, so row order does not matter and a name shown twice still matches; it
        // waits until the list holds exactly these names, no more and no fewer.
        waitFor(() -> new HashSet<>(rowTexts(homeList(main), R.id.name)).equals(new HashSet<>(Arrays.asList(names))));
    }

    /** The main screen holds home and "Me" in two bottom tabs. */
    @Test
    public void bottomTabsSwitchBetweenHomeAndMe() {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_layout);
        assertEquals(2, tabs.getChildCount());
        // Either view may be showing, depending on whether the first load has already returned
        // appliances.
        assertTrue(homeList(main).isShown() || main.findViewById(R.id.ll_no_device).isShown());

        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(main.findViewById(R.id.me_name).isShown());
        // The refresh layout wraps the home list, so its being hidden shows that the home page is
        // off screen.
        assertFalse(main.findViewById(R.id.refreshLayout).isShown());

        tabs.getChildAt(0).performClick();
        assertTrue(main.findViewById(R.id.refreshLayout).isShown());
        assertFalse(main.findViewById(R.id.me_name).isShown());
    }

    /** Home shows the appliances I own and the ones shared with me; the "Me" tab gets the counts. */
    @Test
    public void homeListsOwnedAndSharedAppliances() {
        addAppliance(ANNA, "Living room AC");
        // Sharing makes BEN's appliance visible to ANNA; the third appliance is not shared and
        // must not appear.
        cloud.share(addAppliance(BEN, "Ben's AC"), ANNA);
        addAppliance(BEN, "Not shared");

        MainActivity main = start(MainActivity.class, new Intent());
        waitForRows(main, "Living room AC", "Ben's AC");
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_device).getVisibility());
        // The counts land in login prefs for the Me tab: 2 appliances in total here, of which 1 is
        // owned and the other shared.
        waitFor(() -> "2".equals(com.evvatec.comforthome.util.LoginPrefs.getLoginPref("device_count", "")));
        assertEquals("1", com.evvatec.comforthome.util.LoginPrefs.getLoginPref("my_device_count", ""));
    }

    /** With no appliance the empty view offers adding one; pulling the list down loads it again. */
    @Test
    public void pullToRefreshLoadsNewAppliances() {
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> main.findViewById(R.id.ll_no_device).getVisibility() == View.VISIBLE);

        addAppliance(ANNA, "New fridge");
        View refresh = main.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y=10 to y=400 over 100 ms pulls the refresh layout open; all three
        // events share the same down time t.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));

        waitForRows(main, "New fridge");
        assertEquals(View.VISIBLE, homeList(main).getVisibility());
    }

    /**
     * ProgressDialog extends AlertDialog, so it is excluded; otherwise a loading spinner would
     * count as the expiry dialog.
     */
    private static AlertDialog expiredDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                ? (AlertDialog) dialog : null;
    }

    /** On every resume the session is renewed; once it has expired a dialog leads back to login. */
    @Test
    public void expiredSessionLeadsBackToLogin() {
        ActivityController<MainActivity> controller = launch(MainActivity.class, new Intent());
        // Waits for the first load's dialog to close, so that it is not later mistaken for the
        // expiry dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        // Half a second of idling gives a resume with a valid session time to show a dialog, so
        // the null check means something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(expiredDialog());

        cloud.expireSessions(ANNA);
        // After the cloud drops the session, the renewal on the next resume fails and must raise
        // the dialog.
        controller.pause().resume();
        waitFor(() -> expiredDialog() != null);
        expiredDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the intent out, since captured locals must be
        // effectively final.
        waitFor(() -> (started[0] = nextStarted(controller.get())) != null);
        Intent next = started[0];
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Confirming the dialog clears the stored session id to an empty string.
        assertEquals("", IOTUserSession.getSessionId());
    }

    /** Tapping an appliance fetches its plugin from the cloud and opens its control page. */
    @Test
    public void tappingAnApplianceOpensItsControlPage() {
        addAppliance(ANNA, "Living room AC");
        // Version 2 is three raw bytes, not a zip, so unpacking it fails and the plugin_info_lost
        // toast appears.
        cloud.addPlugin("0xAC", "", "2", new byte[]{1, 2, 3});
        MainActivity main = start(MainActivity.class, new Intent());
        waitForRows(main, "Living room AC");

        // a broken zip frees the row, so a later tap fetches the good one
        row(homeList(main), R.id.name, "Living room AC").findViewById(R.id.right_ircon).performClick();
        waitFor(() -> main.getString(R.string.plugin_info_lost).equals(ShadowToast.getTextOfLatestToast()));
        // Version 3 is a real zip and newer than 2, so the second tap downloads and unpacks it.
        cloud.addPlugin("0xAC", "", "3", CloudServer.zip("weex.js", "// control page"));
        row(homeList(main), R.id.name, "Living room AC").findViewById(R.id.right_ircon).performClick();
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted(main)) != null);

        assertEquals(IndexActivity.class.getName(), opened[0].getComponent().getClassName());
        // jsRootPath must point at the unpacked weex.js, which has to be a non-empty file on disk.
        String js = opened[0].getStringExtra("jsRootPath");
        assertNotNull(js);
        assertTrue(js.endsWith("weex.js"));
        assertTrue(new File(js).isFile());
        assertFalse(new File(js).length() == 0);
    }

    /** A refresh that cannot reach the cloud ends, so the next pull loads the list again. */
    @Test
    public void aRefreshWithoutNetworkEndsAndTheNextOneLoads() {
        addAppliance(ANNA, "Living room AC");
        MainActivity main = start(MainActivity.class, new Intent());
        waitForRows(main, "Living room AC");
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);

        // Pointing both API bases at loopback port 1 leaves nothing to answer the refresh; these
        // properties are process-wide and are set back below.
        System.setProperty("comforthome.api.url", "http://127.0.0.1:1");
        System.setProperty("comforthome.mapp.url", "http://127.0.0.1:1");
        assertTrue(refresh.autoRefresh());
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken after idling, so the loading dialog this refresh opened is the one
        // waited on.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());

        System.setProperty("comforthome.api.url", cloud.baseUrl());
        System.setProperty("comforthome.mapp.url", cloud.baseUrl());
        addAppliance(ANNA, "New fridge");
        // This second autoRefresh has to start, which shows the failed one ended instead of
        // leaving the layout stuck refreshing.
        assertTrue(refresh.autoRefresh());
        waitForRows(main, "Living room AC", "New fridge");
    }

    /** A plugin fetched in the background for an appliance nobody tapped installs with no error shown. */
    @Test
    public void aPluginInstalledInTheBackgroundShowsNoError() throws InterruptedException {
        addAppliance(ANNA, "Living room AC");
        cloud.addPlugin("0xAC", "", "2", CloudServer.zip("weex.js", "// control page"));
        MainActivity main = start(MainActivity.class, new Intent());
        waitForRows(main, "Living room AC");
        // The background fetch counts as done once LitePal holds a PluginInfoBean row with
        // localVersion 2.
        waitFor(() -> LitePal.where("localVersion = ?", "2").findFirst(PluginInfoBean.class) != null);
        CountDownLatch installed = new CountDownLatch(1);
        // This no-op is queued behind the install work, and the test relies on the earlier tasks
        // having run by the time it counts down.
        ExecutorProvider.getInstance().getBackgroundRunner().execute(installed::countDown);
        assertTrue(installed.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // A plugin installed without a tap must not raise the plugin_info_lost toast.
        assertNotEquals(main.getString(R.string.plugin_info_lost), ShadowToast.getTextOfLatestToast());
    }
}
