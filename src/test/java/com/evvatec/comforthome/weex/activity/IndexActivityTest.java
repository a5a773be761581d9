package com.evvatec.comforthome.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.SwappedPair;
import com.evvatec.comforthome.util.CryptoUtil;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest extends WeexPageTestBase {

    /** The plugin's weex.js is rendered and the engine's root view becomes the whole screen. */
    @Test
    public void rendersThePluginPage() {
        WXSDKInstance instance = instance(page);
        assertEquals("// control page", instance.getTemplate());
        assertEquals(new File(pluginDir, "weex.js").getPath(), instance.getBundleUrl());
        ViewGroup content = page.findViewById(android.R.id.content);
        assertSame(instance.getRootView(), content.getChildAt(0));
        assertEquals("rootView", page.getPageName());
        assertSame(page, Application.indexActivity);
    }

    /** With the back key monitored the page gets the key; without, the back key closes the page. */
    @Test
    public void backKeyGoesToThePageWhileItMonitorsIt() throws Exception {
        call(page, "bridgeModule", "setBackHandle", "{\"isMonitor\":\"on\"}");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Map<String, Object> event = instance(page).getGlobalEvents().get(0);
        assertEquals("receiveMessageFromApp", event.get("eventName"));
        assertEquals("hardwareBackClick", ((Map<?, ?>) event.get("params")).get("messageType"));
        assertFalse(page.isFinishing());

        call(page, "bridgeModule", "setBackHandle", "{\"isMonitor\":\"off\"}");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * A status report pushed for the appliance reaches the page as "receiveMessage": the frame is
     * decrypted with the user's key and bytes 40 up to (length - 16) go out as decimals.
     */
    @Test
    public void pushedStatusReportReachesThePage() {
        StringBuilder frame = new StringBuilder();
        for (int i = 0; i < 85; i++) {
            int b = i == 4 ? 60 : i == 5 ? 0 : i == 40 ? 1 : i == 41 ? 2 : i == 42 ? 10 : i == 43 ? 255 : 0xAA;
            frame.append(i == 0 ? "" : ",").append(String.format("%02x", b));
        }
        String key = IOTUserSession.getUserId() + AppConfig.getApiKey();
        String message = CryptoUtil.encrypt(frame.toString(), CryptoUtil.generateIv(key), CryptoUtil.generatePassword(key));

        EventBus.getDefault().post(new SwappedPair(message, applianceId));
        idle();

        Map<String, Object> event = instance(page).getGlobalEvents().get(0);
        assertEquals("receiveMessage", event.get("eventName"));
        Map<?, ?> params = (Map<?, ?>) event.get("params");
        assertEquals(applianceId, params.get("deviceId"));
        assertEquals("0", params.get("errorCode"));
        assertEquals("1,2,10,255", params.get("data"));
    }

    /** navigator.push opens the named page (file:// dropped) under its tag; pop goes back to a tag. */
    @Test
    public void navigatorPushesAndPopsPages() throws Exception {
        write(new File(pluginDir, "timer.js"), "// timer page");
        Recorder pushed = new Recorder();
        String url = "file://" + new File(pluginDir, "timer.js").getPath();
        call(page, "navigator", "push", "{\"url\":\"" + url + "\",\"viewTag\":\"timer\"}", pushed);
        assertEquals("WX_SUCCESS", pushed.calls.get(0));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(pluginDir, "timer.js").getPath(), next.getStringExtra("jsRootPath"));
        IndexActivity timer = open(next);
        assertEquals("timer", timer.getPageName());
        assertEquals("// timer page", instance(timer).getTemplate());

        Recorder popped = new Recorder();
        call(timer, "navigator", "pop", "{\"viewTag\":\"rootView\"}", popped);
        assertEquals("WX_SUCCESS", popped.calls.get(0));
        assertTrue(timer.isFinishing());
        assertFalse(page.isFinishing());
    }
}
