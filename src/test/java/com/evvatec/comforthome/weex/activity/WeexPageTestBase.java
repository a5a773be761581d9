/*
 * Before each test, starts a CloudServer with one signed-in user and one appliance, writes weex.js
 * into a temporary plugin folder and opens an IndexActivity on it. After each test it tears down
 * every activity it opened and stops the server. Subclasses open further pages with open(), make
 * JS-style module calls with call() and read the answers through Recorder callbacks. open() and
 * call() both drain the main looper afterwards, so work posted there has run before the test goes
 * on.
 */
package com.evvatec.comforthome.weex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvatec.comforthome.activity.AccountTestBase;
import com.evvatec.comforthome.activity.MeSteps;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * An appliance's control page as home opens it: a signed-in user owning an air conditioner, its
 * plugin folder holding weex.js, and IndexActivity showing it, against a fresh stand-in cloud.
 * JS calls go through the stand-in engine's WXModuleManager, as the page would make them.
 */
public abstract class WeexPageTestBase {
    protected static final String EMAIL = "anna@example.com";
    /**
     * The serial is 9 + 8 + 13 = 30 characters, and its middle eight, "10000001", are what
     * getDeviceInfo returns as devicedSn8.
     */
    protected static final String SN = "000000000" + "10000001" + "0000000000000";
    protected CloudServer cloud;
    protected String applianceId;
    protected File pluginDir;
    protected IndexActivity page;
    /**
     * Holds every activity opened through open(), pushed pages included, so closePage can tear
     * each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** What the page's JS receives through one callback. */
    public static class Recorder implements JSCallback {
        /**
         * Keeps every answer in the order received, so a callback invoked more than once keeps
         * them all.
         */
        public final List<Object> calls = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            calls.add(data);
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> last() {
            // Throws IndexOutOfBoundsException when nothing has been received, and
            // ClassCastException when the answer is not a map, such as scanCode's JSON strings.
            return (Map<String, Object>) calls.get(calls.size() - 1);
        }
    }

    @Before
    public void openPage() throws Exception {
        // A fresh server for each test, so its users and appliances never carry over. All the
        // steps below need it running.
        cloud = CloudServer.start();
        cloud.createUser(EMAIL, "Passw0rd1", true);
        applianceId = cloud.addAppliance(EMAIL, "20001", "Living room AC", "0xAC", SN);
        MeSteps.signIn(EMAIL, "Passw0rd1");
        pluginDir = Files.createTempDirectory("plugin").toFile();
        write(new File(pluginDir, "weex.js"), "// control page");
        // These are set before the page opens, so the page is tied to this appliance and this
        // plugin folder from its start.
        IOTUserSession.setCurrentDeviceID(applianceId);
        LoginPrefs.putLoginPref("current_plugin_path", pluginDir.getPath());
        page = open(pageIntent(new File(pluginDir, "weex.js").getPath()));
    }

    @After
    public void closePage() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Pages the app has already finished can throw on these transitions. The exception
                // is ignored so the remaining controllers and cloud.stop() still run.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the app already
            }
        }
        cloud.stop();
    }

    protected static Intent pageIntent(String jsRootPath) {
        Intent intent = new Intent(Application.getAppContext(), IndexActivity.class);
        intent.putExtra("jsRootPath", jsRootPath);
        return intent;
    }

    protected IndexActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs what it posted to the main looper.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected static WXSDKInstance instance(IndexActivity activity) {
        return activity.wxInstance;
    }

    /** A JS call on the page: module.method(args...). */
    protected Object call(IndexActivity activity, String module, String method, Object... args) throws Exception {
        // Uses the same WXModuleManager dispatch that JS calls go through, then runs callbacks
        // posted to the main looper. Answers from network threads can come later, which is why
        // those tests use waitFor.
        Object result = WXModuleManager.callModuleMethod(activity.wxInstance, module, method, args);
        idle();
        return result;
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper and does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) {
        AccountTestBase.waitFor(condition);
    }

    protected static void write(File file, String text) throws Exception {
        // Creates missing parent folders first, then writes the text as UTF-8.
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(text);
        }
    }
}
