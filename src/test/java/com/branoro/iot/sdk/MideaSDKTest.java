/*
 * Checks two SDK behaviours after setup through SdkTestSupport.initSdk. First, saved logs reach a
 * file in the cache directory whether or not console logging is on. Second, Lua error events reach
 * registered listeners. The first test also pins the values initSdk sets: the app id, the app
 * source and the overseas flag.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.iot.sdk.event.MSmartEvent;
import com.branoro.iot.sdk.porting.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Init as base/Application does it, then enableLog as ConnectingWiFiActivity does: SDK logs are saved to a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MideaSDKTest {

    @Test
    public void initThenEnableLogSavesSdkLogs() throws Exception {
        MideaSDK sdk = SdkTestSupport.initSdk();
        assertTrue(sdk.getDeviceManager() instanceof DeviceManagerImpl);
        assertEquals("app-id-1", sdk.getAppId());
        assertEquals("39", sdk.getAppSrc());
        assertTrue(MideaSDK.IS_OVERSEAS);

        sdk.enableLog(true);
        // Logged while logging is enabled; the number makes the line easy to find in the file.
        LogUtils.i("MideaSDKTest", "saved line 7431");
        sdk.enableLog(false);
        // Logged after enableLog(false); the test still expects this line in the saved file.
        LogUtils.d("MideaSDKTest", "saved while console is off 7432");

        File log = new File(sdk.getContext().getCacheDir(), "xlog/slkxlog_" + LogUtils.SAVE_LOG_NAME + ".xlog");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("I/MideaSDKTest: [MSmartSDK]"));
        assertTrue(text.contains("saved line 7431"));
        assertTrue(text.contains("saved while console is off 7432"));
        // The first and last index are equal, so the line logged while enabled was written exactly
        // once.
        assertEquals(text.indexOf("7431"), text.lastIndexOf("7431"));
    }

    /** A Lua error for a serial not in the device pool still reaches the SDK's event listeners. */
    @Test
    public void luaErrorOfDeviceOutsideThePoolIsDispatched() {
        List<MSmartEvent> events = new CopyOnWriteArrayList<>();
        MideaSDK.getInstance().registerSDKEventListener(events::add);
        // No pooled device has this serial, yet the listener must receive exactly one event, with
        // code 1000 and deviceSn8 "12345678".
        EventReporter.reportLuaEvent(3, "lua error", "0000AC0001234567890ABCDEF0123456", "AC", "0");
        assertEquals(1, events.size());
        assertEquals(1000, events.get(0).code);
        assertEquals("12345678", events.get(0).data.getString("deviceSn8"));
    }
}
