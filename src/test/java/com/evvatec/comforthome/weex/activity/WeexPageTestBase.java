package com.evvatec.comforthome.weex.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
    protected static final String SN = "000000000" + "10000001" + "0000000000000";
    protected CloudServer cloud;
    protected String applianceId;
    protected File pluginDir;
    protected IndexActivity page;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** What the page's JS receives through one callback. */
    public static class Recorder implements JSCallback {
        public final List<Object> calls = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            calls.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            calls.add(data);
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> last() {
            return (Map<String, Object>) calls.get(calls.size() - 1);
        }
    }

    @Before
    public void openPage() throws Exception {
        cloud = CloudServer.start();
        cloud.createUser(EMAIL, "Passw0rd1", true);
        applianceId = cloud.addAppliance(EMAIL, "20001", "Living room AC", "0xAC", SN);
        signIn();
        pluginDir = Files.createTempDirectory("plugin").toFile();
        write(new File(pluginDir, "weex.js"), "// control page");
        IOTUserSession.setCurrentDeviceID(applianceId);
        LoginPrefs.putLoginPref("current_plugin_path", pluginDir.getPath());
        page = open(pageIntent(new File(pluginDir, "weex.js").getPath()));
    }

    @After
    public void closePage() {
        for (ActivityController<?> controller : controllers) {
            try {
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
        Object result = WXModuleManager.callModuleMethod(activity.wxInstance, module, method, args);
        idle();
        return result;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(text);
        }
    }

    /** Signs in as the login screen does and keeps what it keeps (session, token, random, user). */
    private void signIn() throws Exception {
        String loginId = mapp("/v1/user/login/id/get", "loginAccount", EMAIL).getString("loginId");
        JSONObject result = mapp("/v1/user/login/new", "loginAccount", EMAIL,
                "password", SignUtil.sign(loginId + SignUtil.sign("Passw0rd1") + AppConfig.getApiKey()));
        IOTUserSession.setSessionId(result.getString("sessionId"));
        IOTUserSession.setAccessToken(result.getString("accessToken"));
        IOTUserSession.setRandomData(result.getString("randomData"));
        IOTUserSession.setUserId(result.getString("userId"));
    }

    private JSONObject mapp(String path, String... keyValues) throws Exception {
        TreeMap<String, String> form = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        StringBuilder signed = new StringBuilder(path);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            signed.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        body.append("&sign=").append(SignUtil.sign(signed + AppConfig.getApiKey()));
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject reply = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return reply.getJSONObject("result");
    }
}
