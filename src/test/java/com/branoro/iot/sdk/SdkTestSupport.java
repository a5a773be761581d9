package com.branoro.iot.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Shared set-up of the SDK tests: init as the app does, the phone's Wi-Fi through Robolectric's shadows, waiting. */
public final class SdkTestSupport {
    public static final String ROUTER_SSID = "HomeNet";
    static final String ROUTER_BSSID = "aa:bb:cc:dd:ee:01";

    private SdkTestSupport() {
    }

    /** MideaSDK takes only its first init in a process; every test inits the same way. */
    static MideaSDK initSdk() {
        Context app = RuntimeEnvironment.getApplication();
        return MideaSDK.getInstance().initOverseasSDKWithAPPID(app, "app-id-1", "app-key-1", "http://127.0.0.1:9", "39");
    }

    /** The phone joins the network named ssid; its DHCP gateway (the device AP or the router) is this machine. */
    public static void joinWifi(String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Only the router gets the BSSID that its scan result carries; every other network gets a
        // different one.
        shadowOf(info).setBSSID(ssid.equals(ROUTER_SSID) ? ROUTER_BSSID : "aa:bb:cc:dd:ee:02");
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps IPv4 addresses as ints read little-endian, so 0x0100007F is 127.0.0.1.
        // The netmask 0xFFFFFFFF is 255.255.255.255.
        dhcp.ipAddress = 0x0100007F;
        dhcp.gateway = 0x0100007F;
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf(wm).setDhcpInfo(dhcp);
        // The scan list holds only the router, whichever network is joined. It is seen at -50 dBm
        // on 2437 MHz (channel 6).
        shadowOf(wm).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ROUTER_SSID, ROUTER_BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
    }

    /** Waits (real time, for sockets) while running the main looper, until cond holds. */
    static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // This runs the tasks posted to the main looper. The sleep gives socket threads real
            // time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more run delivers what the step that met cond posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
