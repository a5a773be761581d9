/*
 * Runs the SDK's BLE manager against a BleApplianceStandIn that BleTestRig has wired into
 * Robolectric's Bluetooth shadows. Each test registers observers or callbacks on the shared
 * manager, starts a job (scan, connect, authorize, write, configure), and then uses
 * BleTestRig.await to run the main looper until a collecting list or holder fills. It then checks
 * both what was collected and what the appliance recorded. setUp sets the name prefix and builds
 * the appliance before each test, and tearDown calls release on the manager singleton. Only the
 * tests that go through the SDK's device or cloud layers call initSdk first.
 */
package com.branoro.iot.sdk.bluetooth;

import static com.branoro.iot.sdk.bluetooth.BleTestRig.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.provider.Settings;

import com.branoro.iot.sdk.MideaProgressCallback;
import com.branoro.iot.sdk.MideaSDK;
import com.branoro.iot.sdk.bluetooth.callback.IAuthorityCallback;
import com.branoro.iot.sdk.bluetooth.callback.IBleAuthResultCallback;
import com.branoro.iot.sdk.bluetooth.callback.IBleAuthStatusCallback;
import com.branoro.iot.sdk.bluetooth.model.AuthorityBleModel;
import com.branoro.iot.sdk.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.bluetooth.model.ReciverNotifyDataModel;
import com.branoro.iot.sdk.bluetooth.model.ReciverTransportDataModel;
import com.branoro.iot.sdk.bluetooth.model.RssiChangeModel;
import com.branoro.iot.sdk.bluetooth.model.StateModel;
import com.branoro.iot.sdk.bluetooth.model.StopScanModel;
import com.branoro.iot.sdk.bluetooth.model.WriteDataModel;
import com.branoro.iot.sdk.bluetooth.obsever.BaseObserver;
import com.branoro.iot.sdk.bluetooth.obsever.ReciverNotifyDataObserver;
import com.branoro.iot.sdk.bluetooth.obsever.ScanMideaDeviceObserver;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.config.ConfigType;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.evvatec.comforthome.stub.BleApplianceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's BLE jobs against the stand-in appliance: scan, connect and authenticate, Wi-Fi
 * configuration and SN, and the second configuration up to its licence check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleJobsTest {
    /**
     * The BLE address of the appliance, used for every connection and observer filter; the SN job
     * expects it without colons as the device ID.
     */
    private static final String MAC = "C8:47:8C:00:12:34";
    /**
     * The scan test expects the SN8, type "AC" and last four digits "5678" reported in the advert
     * to agree with this SN; the authorize and SN jobs return it whole.
     */
    private static final String SN = "0000AC110Q1B88C000000000000A5678";
    /**
     * The same token goes to the appliance and into authorityConnect and the configuration params,
     * so the appliance accepts the authentication.
     */
    private static final String TOKEN = "cloud-issued-token";
    private static final String DEVICE_ID = "151732604441023";

    private Application app;
    /**
     * The appliance records what reached it (router SSID and password, commands, licence flag,
     * state), and the tests assert on those fields.
     */
    private BleApplianceStandIn appliance;
    /**
     * The manager is the process-wide instance from getInstance, so any state a test leaves in it
     * reaches later tests unless release clears it.
     */
    private BleBluetoothManager manager;

    /** What a progress callback was told. */
    private static class Result implements MideaProgressCallback<MideaDevice, DeviceConfigStep> {
        /**
         * Steps are kept in the order they were reported; wifiConfigurationAndSn checks the last
         * one, and secondConfigurationEndsAtTheLicenceCheck checks whether given steps appear at
         * all.
         */
        final List<MideaConfigStepName> steps = new ArrayList<>();
        MideaDevice device;
        MideaErrorMessage error;

        @Override
        public void onProgressUpdate(DeviceConfigStep step) {
            steps.add(step.getStepName());
        }

        @Override
        public void onComplete(MideaDevice data) {
            device = data;
        }

        @Override
        public void onError(MideaErrorMessage errorMessage) {
            error = errorMessage;
        }

        /**
         * Either terminal callback ends an await; the caller then checks which of the two fields
         * was set.
         */
        boolean done() {
            return device != null || error != null;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The prefix must be set before any scan; with "standin" as the prefix, the scan test's
        // advert comes back named "standin_AC_5678".
        MideaSDK.getInstance().setBleNamePrefix("standin");
        appliance = BleTestRig.appliance(MAC, "standin", SN, TOKEN, DEVICE_ID);
        manager = BleBluetoothManager.getInstance();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next test starts from a released
        // singleton.
        manager.release();
    }

    /** MideaSDK takes only its first init in a process: the SDK tests all init it the same way. */
    private void initSdk() {
        MideaSDK.getInstance().initOverseasSDKWithAPPID(app, "app-id-1", "app-key-1", "http://127.0.0.1:9", "39");
    }

    /**
     * Builds params that match the appliance (MAC, token, name). Each caller adds either the
     * router fields or a second-configuration type.
     */
    private DeviceBleConfigParams params() {
        DeviceBleConfigParams params = new DeviceBleConfigParams();
        params.setContext(app);
        params.setMac(MAC);
        params.setToken(TOKEN);
        params.setDeviceSSID("standin");
        return params;
    }

    private void connect() {
        final List<Integer> states = new ArrayList<>();
        // The state observer is registered before connect so that the first state change, which
        // the rig posts to the main looper, is not missed.
        manager.registerObserver(new BaseObserver<StateModel>(MAC) {
            @Override
            public void onDataChange(StateModel model) {
                states.add(model.getState());
            }
        });
        manager.connect(app, MAC);
        // The rig posts notifyConnection on the main looper after connectGatt, so the connected
        // state arrives only while await idles the looper.
        await(() -> states.contains(BluetoothGatt.STATE_CONNECTED));
    }

    @Test
    public void scanParsesTheAdvertAndReportsTheStop() {
        final List<BleScanInfo> found = new ArrayList<>();
        final List<StopScanModel> stops = new ArrayList<>();
        manager.registerObserver(new ScanMideaDeviceObserver(null, null) {
            @Override
            public void onDataChange(BleScanInfo info) {
                found.add(info);
            }
        });
        manager.registerObserver(new BaseObserver<StopScanModel>(null) {
            @Override
            public void onDataChange(StopScanModel model) {
                stops.add(model);
            }
        });

        // The argument 15 matches the 15 seconds of looper time idled at the end of this test to
        // reach the timeout.
        assertEquals(BleBluetoothManager.S_SCAN_SUCCESS, manager.startScan(15));
        // Pushes the appliance's advert through the one LE scan callback the adapter holds; the
        // RSSI of -48 must come back unchanged in the parsed info.
        appliance.advertise(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback(), -48);
        await(() -> !found.isEmpty());

        BleScanInfo info = found.get(0);
        assertEquals(MAC, info.getMac());
        assertEquals(-48, info.getRssi());
        assertEquals(2, info.getProVersion());
        assertEquals("Q1B88C00", info.getSn8());
        assertEquals("AC", info.getDeviceType());
        assertEquals("5678", info.getLastFourForSn());
        assertEquals("standin_AC_5678", info.getName());
        assertEquals(1, info.getDeviceBletype());
        assertEquals(1, info.getWifiConfigable());
        assertTrue(info.isCanBleTranport());
        assertTrue(info.isRegionEnable() && info.isFunctionSetEnable());
        assertEquals(60, info.getProRssi());
        assertEquals("11:22:33:44:55:66", info.getWifiMac());
        assertTrue(info.isAuth());

        // the scan ends by its own timeout: one stop event, and the adapter no longer scans
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, stops.size());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /** A scan that did not start, or that the radio ended, does not keep the next start from scanning. */
    @Test
    public void aScanThatFailedOrEndedWithTheRadioOffStartsAgain() {
        // Airplane mode makes the first start fail; the test then checks that this failure does
        // not block the next start.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(BleBluetoothManager.S_SCAN_FAIL, manager.startScan());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        assertEquals(BleBluetoothManager.S_SCAN_SUCCESS, manager.startScan(15));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Bluetooth goes off during the scan, which ends it, and the timeout comes after
        shadowOf(adapter).setEnabled(false);
        adapter.stopLeScan(shadowOf(adapter).getSingleLeScanCallback());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        shadowOf(adapter).setEnabled(true);
        // If the manager still believed a scan was running, this start would register no callback
        // and the assertion below would fail.
        assertEquals(BleBluetoothManager.S_SCAN_SUCCESS, manager.startScan(15));
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** Leaving while the connection is still being made closes the GATT client. */
    @Test
    public void disconnectWhileConnectingClosesTheGatt() {
        // connect returns the GATT before the looper has run the posted connection, so disConnect
        // here hits a connection that is still being made.
        BluetoothGatt gatt = manager.connect(app, MAC);
        manager.disConnect(MAC);
        assertTrue(shadowOf(gatt).isClosed());
        // Lets posted state changes run before checking that the device record is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getDevice(MAC));
    }

    /** Each write to a given characteristic reports its own data, the first and the ones after it. */
    @Test
    public void writesToACharacteristicReportTheirOwnData() {
        final List<WriteDataModel> writes = new ArrayList<>();
        manager.registerObserver(new BaseObserver<WriteDataModel>(MAC) {
            @Override
            public void onDataChange(WriteDataModel model) {
                writes.add(model);
            }
        });
        connect();
        String service = BleApplianceStandIn.SERVICE.toString();
        String write = BleApplianceStandIn.WRITE.toString();
        assertTrue(manager.writeData(MAC, service, write, new byte[]{1, 2, 3}, true));
        // Waiting for the first report before the second write keeps each report paired with its
        // own data.
        await(() -> writes.size() == 1);
        assertTrue(manager.writeData(MAC, service, write, new byte[]{4, 5}, true));
        await(() -> writes.size() == 2);
        assertArrayEquals(new byte[]{1, 2, 3}, writes.get(0).data);
        assertArrayEquals(new byte[]{4, 5}, writes.get(1).data);
    }

    @Test
    public void connectAuthenticateExchangeDataAndDisconnect() {
        final List<Integer> rssi = new ArrayList<>();
        final List<WriteDataModel> writes = new ArrayList<>();
        final List<byte[]> reports = new ArrayList<>();
        final List<ReciverTransportDataModel> received = new ArrayList<>();
        initSdk();
        // Every observer is registered before connect, so the RSSI read and all reports after
        // connection are caught.
        manager.registerObserver(new BaseObserver<ReciverTransportDataModel>(MAC) {
            @Override
            public void onDataChange(ReciverTransportDataModel model) {
                received.add(model);
            }
        });
        manager.registerObserver(new BaseObserver<RssiChangeModel>(MAC) {
            @Override
            public void onDataChange(RssiChangeModel model) {
                rssi.add(model.getRssi());
            }
        });
        manager.registerObserver(new BaseObserver<WriteDataModel>(MAC) {
            @Override
            public void onDataChange(WriteDataModel model) {
                writes.add(model);
            }
        });
        manager.registerObserver(new ReciverNotifyDataObserver(MAC) {
            @Override
            public void onDataChange(ReciverNotifyDataModel model) {
                reports.add(model.getData());
            }
        });
        connect();
        await(() -> !rssi.isEmpty());
        // The first RSSI report must equal the value BleTestRig set on the shadow GATT.
        assertEquals(BleTestRig.RSSI, (int) rssi.get(0));

        final AuthorityBleModel[] auth = new AuthorityBleModel[1];
        manager.authorityConnect(app, MAC, "standin", TOKEN, ConfigType.TYPE_BLE_WIFI, new IAuthorityCallback() {
            @Override
            public void onSuccess(AuthorityBleModel model) {
                auth[0] = model;
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure paths throw instead of recording, so only onSuccess can end the wait
                // below.
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> auth[0] != null);
        assertEquals(DEVICE_ID, auth[0].getDeviceId());
        assertEquals(SN, auth[0].getMideaDevice().getDeviceSN());
        assertTrue(manager.isDeviceConnected(MAC));

        // -1 means "no answer yet"; both queries are sent back to back and awaited together.
        final int[] status = {-1, -1};
        final boolean[] sent = {false};
        manager.queryAuthStatus(MAC, new IBleAuthStatusCallback() {
            @Override
            public void onSuccess(Integer value) {
                status[0] = value;
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        manager.startAuthenticRight(MAC, new IBleAuthResultCallback() {
            @Override
            public void onSendCmd() {
                sent[0] = true;
            }

            @Override
            public void onSuccess(Integer value) {
                status[1] = value;
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> status[0] != -1 && status[1] != -1);
        assertTrue(sent[0]);
        assertEquals(1, status[0]);

        // a command goes out encrypted with the negotiated key; the appliance answers with its state
        writes.clear();
        assertTrue(manager.updateDeviceStatus(MAC, DEVICE_ID, Collections.singletonMap("power", "on")));
        await(() -> !received.isEmpty());
        assertTrue(writes.get(0).isSuccess());
        assertEquals(0, received.get(0).getCode());
        assertEquals("on", appliance.getApplianceState().optString("power"));
        // An empty query map still gets a full state answer: the second received model must carry
        // the power value set just before.
        assertTrue(manager.queryDeviceStatus(MAC, DEVICE_ID, Collections.emptyMap()));
        await(() -> received.size() == 2);
        assertEquals("on", received.get(1).datas.get("power"));

        // an active report of the appliance reaches the notify observers as its payload
        appliance.report(new byte[]{0x05, 0x22});
        await(() -> !reports.isEmpty());
        assertArrayEquals(new byte[]{0x05, 0x22}, reports.get(0));

        manager.disConnect(MAC);
        // Runs the posted disconnect events before the three checks that the connection, the
        // device record and the authenticated state are gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isConnected(MAC));
        assertNull(manager.getDevice(MAC));
        assertFalse(manager.isDeviceConnected(MAC));
    }

    @Test
    public void wifiConfigurationAndSn() {
        connect();
        Result bind = new Result();
        DeviceBleConfigParams params = params();
        params.routerSSID = "HomeNet";
        params.routerPassword = "secret-pass";
        // Uses the connection opened just above; the appliance must then hold the exact router
        // SSID and password, and the last step reported must be sending the Wi-Fi info.
        manager.startComboBind(params, bind);
        await(bind::done);
        assertNull(bind.error);
        assertEquals(DEVICE_ID, bind.device.getDeviceID());
        assertEquals("HomeNet", appliance.routerSsid);
        assertEquals("secret-pass", appliance.routerPassword);
        assertEquals(MideaConfigStepName.BLE_SEND_WIFI_INFO, bind.steps.get(bind.steps.size() - 1));

        Result sn = new Result();
        DeviceBleConfigParams snParams = params();
        // Type 6 sends this second bind down the SN path over the same connection. It returns the
        // appliance's SN and, as the device ID, the MAC without colons (C8478C001234).
        snParams.bleSecondConfigType = 6;
        manager.startComboBind(snParams, sn);
        await(sn::done);
        assertNull(sn.error);
        assertEquals(SN, sn.device.getDeviceSN());
        assertEquals(MAC.replace(":", ""), sn.device.getDeviceID());
    }

    @Test
    public void secondConfigurationEndsAtTheLicenceCheck() {
        Result result = new Result();
        DeviceBleConfigParams params = params();
        params.routerSSID = "HomeNet";
        params.routerPassword = "secret-pass";
        initSdk();
        // Goes through the SDK's device manager rather than BleBluetoothManager, with the same
        // params that were enough for the Wi-Fi bind above.
        MideaSDK.getInstance().getDeviceManager().startConfigureDevice(params, ConfigType.TYPE_BLE_SECOND, result);
        await(result::done);

        assertNull(result.device);
        assertEquals(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_LICENSE_KEY_ERROR, result.error.getErrorCode());
        // The licence reached the appliance, and the public key step was reported, before the job
        // failed with the licence error code.
        assertTrue(appliance.licenceSent);
        assertTrue(result.steps.contains(MideaConfigStepName.BLE_PUBLICKEY));
        // the router was never handed over
        assertFalse(result.steps.contains(MideaConfigStepName.BLE_SEND_WIFI_INFO));
        assertFalse(appliance.commands.contains(0x69));
        assertNull(appliance.routerSsid);
    }
}
