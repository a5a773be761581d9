/*
 * Drives AP-mode provisioning through the SDK's device manager and collects each progress step,
 * error and result from the callback in thread-safe lists. The main test passes through three
 * errors that leave the task waiting; after each it fixes the cause and calls
 * resumeConfigureDevice, until the device is found. The second test checks that a rejected Wi-Fi
 * info reply ends the task for good. System properties supply the module host and port, and
 * tearDown stops any running configuration and the device.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.config.ConfigType;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ap.DeviceApConfigParams;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.event.MSmartCountryChannel;
import com.branoro.iot.sdk.event.MSmartFunctionType;
import com.branoro.iot.sdk.event.MSmartTimeZone;
import com.evvatec.comforthome.stub.ApplianceStandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** AP provisioning through getDeviceManager(), as ConnectingWiFiActivity drives it, against the stand-in appliance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceApConfigTaskTest {
    private static final String DEVICE_AP = "net_ac_5F21";

    private final List<DeviceConfigStep> steps = new CopyOnWriteArrayList<>();
    private final List<MideaErrorMessage> errors = new CopyOnWriteArrayList<>();
    private final List<MideaDevice> results = new CopyOnWriteArrayList<>();
    private ApplianceStandIn device;
    private MideaDeviceManager manager;

    @Before
    public void setUp() {
        // Set before params() reads them, so the module host and port written to the device are
        // known values the test can check later.
        System.setProperty("comforthome.module.host", "127.0.0.1");
        System.setProperty("comforthome.module.port", "28443");
        manager = SdkTestSupport.initSdk().getDeviceManager();
    }

    @After
    public void tearDown() {
        manager.stopConfigureDevice();
        if (device != null) {
            device.stop();
        }
    }

    /** The app's parameters: module host and port from the comforthome.module.* settings, the server's channel list. */
    private DeviceApConfigParams params() {
        DeviceApConfigParams p = new DeviceApConfigParams(RuntimeEnvironment.getApplication(), DEVICE_AP,
                SdkTestSupport.ROUTER_SSID, "", "secret-pw");
        p.setModuleServerDomain(System.getProperty("comforthome.module.host"));
        p.setModuleServerPort(Integer.getInteger("comforthome.module.port"));
        p.setFunctionType(MSmartFunctionType.OVERSEAS);
        p.setRegionId(1);
        p.setCountryCode("DE");
        p.setTimeZone(MSmartTimeZone.EAST_1);
        // A single channel entry for DE, which the first test later sees on the device as a
        // channel count of 1.
        p.setCountryChannelList(new Gson().fromJson(
                "[{\"channelNum\":1,\"channelCounts\":13,\"maxTransferPower\":20,\"dfs\":0,\"countryCode\":\"DE\"}]",
                MSmartCountryChannel[].class));
        return p;
    }

    private void start() {
        manager.startConfigureDevice(params(), ConfigType.TYPE_AP, new MideaProgressCallback<MideaDevice, DeviceConfigStep>() {
            @Override
            public void onProgressUpdate(DeviceConfigStep step) {
                steps.add(step);
            }

            @Override
            public void onComplete(MideaDevice result) {
                results.add(result);
            }

            @Override
            public void onError(MideaErrorMessage error) {
                // The assertion runs inside the callback, so every error delivery is checked to
                // arrive on the main looper.
                assertSame("errors come on the main thread", Looper.getMainLooper(), Looper.myLooper());
                errors.add(error);
            }
        });
    }

    private ConfigTask task() {
        // Reads the running task from DeviceManagerImpl so the tests can inspect its state, work
        // thread and channel.
        return ((DeviceManagerImpl) manager).configTask;
    }

    /**
     * Waits for an error and removes it, so the next wait needs a fresh one. It also requires the
     * task to be paused in STATE_WAITING, the state from which resume continues.
     */
    private void awaitError(int code) {
        SdkTestSupport.await("error " + code, () -> !errors.isEmpty());
        assertEquals(code, errors.remove(0).getErrorCode());
        assertEquals(TaskState.STATE_WAITING, task().state);
    }

    /** All three waiting errors the app offers a retry for, each resumed, then a device with id, SN and code. */
    @Test
    public void provisionsDeviceThroughTheResumableErrors() throws Exception {
        // Opening and closing a socket yields a port with nothing listening, which the device port
        // property then points at before any device is started.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("branoro.iot.device.port", String.valueOf(closedPort));
        SdkTestSupport.joinWifi(SdkTestSupport.ROUTER_SSID);
        start();
        // The phone is still on the router and not on the device AP, so the first waiting error
        // asks for the AP join.
        awaitError(ErrorCode.CODE_AP_NOT_CONNECT_DEVICE_AP);

        SdkTestSupport.joinWifi(DEVICE_AP);
        manager.resumeConfigureDevice();
        awaitError(ErrorCode.CODE_AP_CONNECT_DEVICE_FAILED);

        // Starting the device is what lets the resumed connect step succeed this time.
        device = ApplianceStandIn.start(0xAC);
        manager.resumeConfigureDevice();
        SdkTestSupport.await("wifi info written", () -> device.isProvisioned());
        assertEquals("secret-pw", device.getRouterPassword());
        assertEquals("127.0.0.1", device.getModuleHost());
        assertEquals(28443, device.getModulePort());
        assertEquals("DE", device.getCountryCode());
        assertEquals(1, device.getChannelCount());

        // the phone stays on the device AP until the step times out
        Looper work = task().workThread.getLooper();
        // Moves the work thread's looper 61 seconds ahead in virtual time, so the pending timeout
        // fires without a real wait and produces the third waiting error.
        shadowOf(work).idleFor(Duration.ofSeconds(61));
        awaitError(ErrorCode.CODE_AP_RECONNECT_ROUTER_FAILED);

        SdkTestSupport.joinWifi(SdkTestSupport.ROUTER_SSID);
        manager.resumeConfigureDevice();
        // Once the phone is back on the router, the task runs to completion; the last step
        // reported is FIND_DEVICE_IN_WAN, step 6 of 6.
        SdkTestSupport.await("device found", () -> !results.isEmpty());
        MideaDevice found = results.get(0);
        assertEquals(device.getDeviceId(), found.getDeviceID());
        assertEquals(device.getSn(), found.getDeviceSN());
        assertEquals(device.getVerificationCode(), found.getVerificationCode());
        // awaitError removed each error it saw, so an empty list means no further error came after
        // the last resume.
        assertTrue(errors.isEmpty());
        assertEquals(MideaConfigStepName.FIND_DEVICE_IN_WAN, steps.get(steps.size() - 1).getStepName());
        assertEquals(6, steps.get(steps.size() - 1).getStep());
        assertEquals(6, steps.get(0).getTotal());
    }

    /** A module that rejects the Wi-Fi info ends the task: it fails with the rejection code, resume does nothing. */
    @Test
    public void rejectedWifiInfoEndsTheTask() {
        device = ApplianceStandIn.start(0xAC);
        // With this reply configured, the test expects CODE_AP_WIFIINFO_REJECTED.
        device.setWifiInfoReply(6);
        // The phone is joined to the device AP before start, so the first error seen is the
        // rejection and not an AP-join error.
        SdkTestSupport.joinWifi(DEVICE_AP);
        start();
        SdkTestSupport.await("error", () -> !errors.isEmpty());
        assertEquals(ErrorCode.CODE_AP_WIFIINFO_REJECTED, errors.get(0).getErrorCode());
        assertEquals(TaskState.STATE_FAILED, task().state);
        // A failed task has released its device channel, shown by the null field.
        assertNull(((DeviceApConfigTask) task()).channel);

        // Resume must not restart a failed task: after the main looper is idled there is still
        // exactly one error and no result.
        manager.resumeConfigureDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertTrue(results.isEmpty());
    }
}
