/*
 * Drives adding an appliance to Wi-Fi screen by screen: add page, router password, type, model,
 * hotspot join, provisioning, naming, then home. @Before points the app's module address at this
 * machine and the cloud's port. It gives the device a port that nothing listens on, grants
 * location and Wi-Fi permissions, and puts the phone on the router's Wi-Fi. The helpers
 * chooseAirConditioner, joinHotspot and provision chain together, each returning the screen the
 * next one needs. Tests start an ApplianceStandIn when they need the appliance to answer;
 * switchOff stops it.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.iot.sdk.SdkTestSupport;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.stub.ApplianceStandIn;
import com.evvatec.comforthome.stub.CloudServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding an appliance to Wi-Fi, screen by screen, as Anna does it: against the stand-in cloud and the
 * stand-in appliance, whose hotspot is a Wi-Fi the phone joins and whose module answers on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest extends MainScreenTestBase {

    /**
     * The router's network name; EnterWifiActivity must show it, and the appliance must receive
     * it.
     */
    private static final String ROUTER = SdkTestSupport.ROUTER_SSID;
    private static final String ROUTER_PASSWORD = "router-pass-1";
    private static final String HOTSPOT = "net_ac_5F21";

    /**
     * Stays null until a test starts the appliance, which is why switchOff checks it.
     */
    private ApplianceStandIn appliance;

    @Before
    public void onHomeWifi() throws IOException {
        // These properties give the module address the appliance is told to use; later asserts
        // read this host back from the appliance.
        System.setProperty("comforthome.module.host", "127.0.0.1");
        System.setProperty("comforthome.module.port", String.valueOf(cloud.port()));
        // Binding port 0 picks a free port. The socket closes when the try block ends, so the
        // recorded port has no listener.
        try (ServerSocket off = new ServerSocket(0)) {
            // the appliance is not switched on yet: nothing answers on its port
            System.setProperty("branoro.iot.device.port", String.valueOf(off.getLocalPort()));
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        // The location provider and permissions are set before any screen opens, so the app's
        // Wi-Fi checks pass.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        // The phone starts on the router, so the Wi-Fi page fills in ROUTER as the network name.
        SdkTestSupport.joinWifi(ROUTER);
    }

    @After
    public void switchOff() {
        if (appliance != null) {
            appliance.stop();
        }
    }

    /** The next screen of the app that was opened (system pages such as the Wi-Fi settings are passed by). */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // A one-element array holds the intent, because the lambda can only capture effectively
        // final variables.
        final Intent[] started = new Intent[1];
        // An intent without a component, such as a system settings action, does not satisfy the
        // wait.
        waitFor(() -> (started[0] = nextStarted(from)) != null && started[0].getComponent() != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return start(cls, started[0]);
    }

    private static void tapRow(RecyclerView list, String text) {
        // The list may fill after the screen opens, so the row's text is waited for before the
        // tap.
        waitFor(() -> rowTexts(list, R.id.text).contains(text));
        row(list, R.id.text, text).performClick();
    }

    private static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless a non-loading alert dialog is showing; ProgressDialog is excluded
        // because it extends AlertDialog.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                ? (AlertDialog) dialog : null;
    }

    /** From the add page to the join page: Wi-Fi password, appliance type, model and its setup steps. */
    private ConnectEleAppActivity chooseAirConditioner() {
        AddDeviceActivity add = start(AddDeviceActivity.class, new Intent());
        add.findViewById(R.id.btn_got_it).performClick();

        EnterWifiActivity wifi = next(add, EnterWifiActivity.class);
        assertEquals(ROUTER, ((TextView) wifi.findViewById(R.id.wifi_account)).getText().toString());
        // The next button stays disabled until a password is typed, and the following assert shows
        // it enabled after typing.
        assertFalse(wifi.findViewById(R.id.btn_got_it).isEnabled());
        ((EditText) wifi.findViewById(R.id.et_password)).setText(ROUTER_PASSWORD);
        assertTrue(wifi.findViewById(R.id.btn_got_it).isEnabled());
        wifi.findViewById(R.id.btn_got_it).performClick();

        DeviceListActivity types = next(wifi, DeviceListActivity.class);
        tapRow(types.findViewById(R.id.recycler_view), "Air conditioner");
        DeviceTypeActivity models = next(types, DeviceTypeActivity.class);
        tapRow(models.findViewById(R.id.recycler_view), "AC-101");
        DeviceModelActivity model = next(models, DeviceModelActivity.class);
        TextView steps = model.findViewById(R.id.txt_steps);
        // The setup steps arrive after the screen opens; tapping next before they show would skip
        // that check.
        waitFor(() -> steps.getText().toString().contains("Wi-Fi key"));
        model.findViewById(R.id.btn_next).performClick();
        return next(model, ConnectEleAppActivity.class);
    }

    /** Anna opens the Wi-Fi settings, joins the appliance's hotspot and comes back. */
    private ConnectingWiFiActivity joinHotspot(ConnectEleAppActivity join) {
        join.findViewById(R.id.btn_set_up_wifi).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(join).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        // The phone joins the hotspot before the settings result comes back, so the app sees the
        // new network when it resumes.
        SdkTestSupport.joinWifi(HOTSPOT);
        shadowOf(join).receiveResult(settings.intent, Activity.RESULT_OK, null);
        return next(join, ConnectingWiFiActivity.class);
    }

    /** The appliance takes the router's name and password; the phone then goes back to the router. */
    private ConnectingWiFiSuccessActivity provision(ConnectingWiFiActivity connecting) {
        // Waits until the appliance has accepted the router's name and password.
        waitFor(() -> appliance.isProvisioned());
        // The phone goes back to the router before the success page is expected.
        SdkTestSupport.joinWifi(ROUTER);
        return next(connecting, ConnectingWiFiSuccessActivity.class);
    }

    @Test
    public void addedApplianceIsNamedSavedAndShownOnHome() {
        ConnectingWiFiActivity connecting = joinHotspot(chooseAirConditioner());

        // nothing answers on the hotspot yet: the retry dialog, then Wi-Fi settings, then it goes on
        waitFor(() -> shownDialog() != null);
        AlertDialog retry = shownDialog();
        assertEquals(connecting.getString(R.string.wifi_connecting_failed2),
                ((TextView) retry.findViewById(R.id.tvError)).getText().toString());
        // The appliance starts only now, after the first attempt has failed.
        appliance = ApplianceStandIn.start(0xAC);
        // OK on the retry dialog opens Wi-Fi settings for a result; returning RESULT_OK makes the
        // app try again.
        retry.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(connecting).getNextStartedActivityForResult();
        assertNotNull(settings);
        shadowOf(connecting).receiveResult(settings.intent, Activity.RESULT_OK, null);

        ConnectingWiFiSuccessActivity done = provision(connecting);
        // The serial passed to the success page must have exactly 8 characters.
        assertEquals(8, done.getIntent().getStringExtra("deviceSN").length());
        assertEquals(ROUTER, appliance.getRouterSsid());
        assertEquals(ROUTER_PASSWORD, appliance.getRouterPassword());
        // The host set in the system property at the start of onHomeWifi is what the appliance
        // received.
        assertEquals("127.0.0.1", appliance.getModuleHost());
        assertTrue(appliance.getChannelCount() > 0);

        EditText name = done.findViewById(R.id.et_devicename);
        // The name field is prefilled with the type name chosen earlier.
        assertEquals("Air conditioner", name.getText().toString());
        name.setText("Living room AC");
        done.findViewById(R.id.btn_sure).performClick();

        MainActivity main = next(done, MainActivity.class);
        String id = appliance.getDeviceId();
        // The appliance must now be bound to ANNA in the cloud, under the name typed on the
        // success page.
        assertTrue(CloudServer.appliancesOf(ANNA).contains(id));
        assertEquals("Living room AC", CloudServer.applianceName(id));
        // The home list loads on its own schedule, so the test waits for the new row.
        waitFor(() -> rowTexts(main.findViewById(R.id.recycler_view), R.id.name).contains("Living room AC"));
    }

    /** A code the module never reported is refused: the cloud's message shows and nothing is bound. */
    @Test
    public void bindWithWrongCodeIsRefused() {
        // The success page is opened directly with an id and a code the module never reported.
        ConnectingWiFiSuccessActivity done = start(ConnectingWiFiSuccessActivity.class, new Intent()
                .putExtra("deviceId", "123456789012").putExtra("verificationCode", "00000000"));
        ((EditText) done.findViewById(R.id.et_devicename)).setText("AC");
        done.findViewById(R.id.btn_sure).performClick();
        // The wait is for the cloud's exact refusal text.
        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CloudServer.appliancesOf(ANNA).contains("123456789012"));
    }

    /** The appliance refuses the Wi-Fi data: the fail page; "connect again" starts over with every extra kept. */
    @Test
    public void failedAttemptCanBeRetried() {
        appliance = ApplianceStandIn.start(0xAC);
        // With reply 6 the appliance rejects the Wi-Fi data; the later reply 0 lets the second
        // attempt succeed.
        appliance.setWifiInfoReply(6);
        ConnectEleAppActivity join = chooseAirConditioner();
        // The first join intent is kept so its extras can be compared with those of the retry.
        Intent firstJoin = join.getIntent();

        ConnectingWiFiFailActivity failed = next(joinHotspot(join), ConnectingWiFiFailActivity.class);
        assertFalse(appliance.isProvisioned());
        appliance.setWifiInfoReply(0);
        failed.findViewById(R.id.btn_connect_again).performClick();
        ConnectEleAppActivity again = next(failed, ConnectEleAppActivity.class);
        // Each of these three extras must be present on the first join and carry the same value on
        // the retry.
        for (String extra : new String[]{"device_image", "device_type_code", "country_channel"}) {
            assertNotNull(extra, firstJoin.getStringExtra(extra));
            assertEquals(extra, firstJoin.getStringExtra(extra), again.getIntent().getStringExtra(extra));
        }

        // The default name is kept by tapping confirm without typing.
        provision(joinHotspot(again)).findViewById(R.id.btn_sure).performClick();
        // The wait ends once the cloud has stored the default type name for the provisioned
        // appliance.
        waitFor(() -> "Air conditioner".equals(CloudServer.applianceName(appliance.getDeviceId())));
        assertTrue(CloudServer.appliancesOf(ANNA).contains(appliance.getDeviceId()));
    }
}
