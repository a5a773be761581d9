package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.iot.sdk.porting.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        LogUtils.i("MideaSDKTest", "saved line 7431");
        sdk.enableLog(false);
        LogUtils.d("MideaSDKTest", "saved while console is off 7432");

        File log = new File(sdk.getContext().getCacheDir(), "xlog/slkxlog_" + LogUtils.SAVE_LOG_NAME + ".xlog");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("I/MideaSDKTest: [MSmartSDK]"));
        assertTrue(text.contains("saved line 7431"));
        assertTrue(text.contains("saved while console is off 7432"));
        assertEquals(text.indexOf("7431"), text.lastIndexOf("7431"));
    }
}
