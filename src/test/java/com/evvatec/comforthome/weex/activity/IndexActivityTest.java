/*
 * Checks how IndexActivity shows a plugin's weex.js and how JS calls to bridgeModule and navigator
 * change it: back-key handling, pushing and popping pages, and the colour a pushed page gets.
 * Every test starts from the page the base class opens. A pushed page is opened by hand from the
 * Intent the page started, through open(), and is then driven the same way.
 */
package com.evvatec.comforthome.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evvatec.comforthome.base.Application;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest extends WeexPageTestBase {

    /** The plugin's weex.js is rendered and the engine's root view becomes the whole screen. */
    @Test
    public void rendersThePluginPage() {
        WXSDKInstance instance = instance(page);
        // The template is the text of weex.js and the bundle URL is its plain path, both as the
        // base class wrote them.
        assertEquals("// control page", instance.getTemplate());
        assertEquals(new File(pluginDir, "weex.js").getPath(), instance.getBundleUrl());
        ViewGroup content = page.findViewById(android.R.id.content);
        assertSame(instance.getRootView(), content.getChildAt(0));
        // The first page carries the tag "rootView", which navigator.pop targets below, and it
        // registers itself as Application.indexActivity.
        assertEquals("rootView", page.getPageName());
        assertSame(page, Application.indexActivity);
    }

    /** With the back key monitored the page gets the key; without, the back key closes the page. */
    @Test
    public void backKeyGoesToThePageWhileItMonitorsIt() throws Exception {
        // isMonitor takes the string "on" or "off", not a boolean.
        call(page, "bridgeModule", "setBackHandle", "{\"isMonitor\":\"on\"}");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With monitoring on, the back key reaches JS as the global event receiveMessageFromApp
        // with messageType hardwareBackClick, and the page stays open.
        Map<String, Object> event = instance(page).getGlobalEvents().get(0);
        assertEquals("receiveMessageFromApp", event.get("eventName"));
        assertEquals("hardwareBackClick", ((Map<?, ?>) event.get("params")).get("messageType"));
        assertFalse(page.isFinishing());

        // With "off", the back key falls through to the activity, which finishes.
        call(page, "bridgeModule", "setBackHandle", "{\"isMonitor\":\"off\"}");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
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
        // Robolectric only records the started Intent, so the pushed page is opened from it here.
        // Its viewTag becomes its page name.
        IndexActivity timer = open(next);
        assertEquals("timer", timer.getPageName());
        assertEquals("// timer page", instance(timer).getTemplate());

        Recorder popped = new Recorder();
        // Popping to "rootView" finishes the timer page above it and leaves the root page open.
        call(timer, "navigator", "pop", "{\"viewTag\":\"rootView\"}", popped);
        assertEquals("WX_SUCCESS", popped.calls.get(0));
        assertTrue(timer.isFinishing());
        assertFalse(page.isFinishing());
    }

    /** A pushed page gets the background colour it is pushed with, not that of the page it comes from. */
    @Test
    public void pushedPageGetsItsOwnBackgroundColour() throws Exception {
        String url = new File(pluginDir, "weex.js").getPath();
        call(page, "navigator", "push", "{\"url\":\"" + url + "\",\"bgColor\":\"#ff0000\"}", new Recorder());
        IndexActivity red = open(shadowOf(page).getNextStartedActivity());
        call(red, "navigator", "push", "{\"url\":\"" + url + "\",\"bgColor\":\"#0000ff\"}", new Recorder());

        // The second push, made from the red page, must carry #0000ff, which is opaque Color.BLUE.
        // getIntExtra returns 0 when no bgColor extra is set.
        assertEquals(Color.BLUE, shadowOf(red).getNextStartedActivity().getIntExtra("bgColor", 0));
    }
}
