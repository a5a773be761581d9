/*
 * Acts as a process-wide Bluetooth LE hub on Android: it turns the adapter on, runs rate-limited
 * LE scans with an optional timeout, opens GATT connections, and runs configuration or
 * authentication tasks per device. Devices and tasks live in two maps keyed by MAC address.
 * connect fills mConnectDevices, and authorityConnect or startComboBind fill mAuthTask; the query,
 * control, read, write, OTA and disconnect methods look entries up there. Scan hits, GATT events
 * and device data are wrapped in model objects and pushed to registered observers through
 * notifyObservers, with RSSI changes posted to the main thread. Scan timeouts run on a Handler
 * bound to the thread that first built the instance, and release tears everything down so the next
 * getInstance builds a fresh manager.
 */
package com.branoro.iot.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.branoro.iot.sdk.BaseConfigTask;
import com.branoro.iot.sdk.BaseBleDevice;
import com.branoro.iot.sdk.BleComboBindTask;
import com.branoro.iot.sdk.BleConfigTask;
import com.branoro.iot.sdk.BleDefaultConfigTask;
import com.branoro.iot.sdk.BleDevice;
import com.branoro.iot.sdk.BleDeviceCallback;
import com.branoro.iot.sdk.BleGetSnConfigTask;
import com.branoro.iot.sdk.BleNotifyDataModel;
import com.branoro.iot.sdk.BleSecondaryDeviceCallback;
import com.branoro.iot.sdk.BleSecondaryGattDevice;
import com.branoro.iot.sdk.BleWifiConfigTask;
import com.branoro.iot.sdk.MideaDataCallback;
import com.branoro.iot.sdk.MideaProgressCallback;
import com.branoro.iot.sdk.MideaSDK;
import com.branoro.iot.sdk.bluetooth.callback.IAuthorityCallback;
import com.branoro.iot.sdk.bluetooth.callback.IBleAuthResultCallback;
import com.branoro.iot.sdk.bluetooth.callback.IBleAuthStatusCallback;
import com.branoro.iot.sdk.bluetooth.callback.IBluetoothOpenListener;
import com.branoro.iot.sdk.bluetooth.callback.IOTACallback;
import com.branoro.iot.sdk.bluetooth.callback.IReStartCallback;
import com.branoro.iot.sdk.bluetooth.model.AuthorityBleModel;
import com.branoro.iot.sdk.bluetooth.model.BleDeviceModel;
import com.branoro.iot.sdk.bluetooth.model.ReciverFirmwareDataModel;
import com.branoro.iot.sdk.bluetooth.model.ReciverNotifyDataModel;
import com.branoro.iot.sdk.bluetooth.model.ReciverTransportDataModel;
import com.branoro.iot.sdk.bluetooth.model.RssiChangeModel;
import com.branoro.iot.sdk.bluetooth.model.StateModel;
import com.branoro.iot.sdk.bluetooth.model.StopScanModel;
import com.branoro.iot.sdk.bluetooth.model.WriteDataModel;
import com.branoro.iot.sdk.bluetooth.obsever.BaseObserver;
import com.branoro.iot.sdk.bluetooth.receiver.BluetoothListenerReceiver;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.config.ConfigType;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.porting.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @Description ble蓝牙管理类
 */
public class BleBluetoothManager extends Observable {

    /**
     * Fetched lazily by initBle from BluetoothAdapter.getDefaultAdapter(); it stays null on
     * hardware without Bluetooth, and every method that touches it checks for that first.
     */
    public BluetoothAdapter mBluetoothAdapter;

    public ScanCallback mScanCallback;

    /**
     * Fetched only on API 21 and above; scanning itself goes through the adapter's startLeScan
     * with mLeScanCallback, so this field only takes part in initBle's null check.
     */
    public BluetoothLeScanner mBluetoothLeScanner;

    /**
     * Built once by initScanCallback and reused for every startLeScan/stopLeScan pair, because
     * stopLeScan must receive the same callback instance that started the scan.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback;

    // 是否正在扫描
    public boolean isScanning;

    // 开启蓝牙的广播监听
    public BluetoothListenerReceiver mReceiver;

    /**
     * Singleton instance, volatile so the double-checked creation in getInstance publishes a fully
     * built object; release sets it back to null.
     */
    public static volatile BleBluetoothManager mManager;

    /**
     * Connection objects keyed by MAC address: BleDevice instances from the two-argument and
     * three-argument connect, and BleSecondaryGattDevice instances from the sub-device connect
     * overloads. An entry is replaced whenever connect finds it present but not connected.
     */
    public Map<String, BaseBleDevice> mConnectDevices;

    /**
     * Configuration or authentication tasks keyed by the same MAC address as mConnectDevices;
     * isDeviceConnected, queryAuthStatus and startAuthenticRight read it, and disConnect stops and
     * removes the entry.
     */
    public Map<String, BleConfigTask> mAuthTask;

    /**
     * Result codes returned by startScan: success, start failure, rate limit hit, and Bluetooth
     * switched off.
     */
    public static final int S_SCAN_SUCCESS = 0;

    public static final int S_SCAN_FAIL = 1;

    public static final int S_SCAN_TOO_FREQUENTLY = 2;

    public static final int S_BLUETHOOTH_DISABLE = 3;

    // 扫描周期
    public static final int S_SCAN_TIMES_AREA = 30000;
    // 最多允许扫描5次周期
    public static final int S_SCAN_MAX_TIMES = 5;

    /**
     * Bound to the looper of the thread that ran the constructor; it carries the scan timeout, so
     * stopScan from a timeout runs on that thread.
     */
    public Handler mHandler;

    /**
     * Main-thread handler used only by notifyObserversMainThread.
     */
    public Handler mMainHanlder;

    /**
     * Created on the first scan with a positive timeout and reused afterwards, so removeCallbacks
     * can always cancel the pending timeout by identity.
     */
    public Runnable mTimeOutRunnable;

    /**
     * Single daemon worker thread. This class only creates it, hands it out through
     * getExecutorService and shuts it down in release.
     */
    public ExecutorService mExecutorService;

    // 记录扫描了的时间
    public Queue<Long> mScanTimeQueue;

    public int coreSize = Runtime.getRuntime().availableProcessors();

    /**
     * Builds the maps, handlers and scan history, then calls initBle; it runs only through
     * getInstance, on whatever thread first asks for the instance.
     */
    public BleBluetoothManager() {
        // A pool of one daemon thread runs submitted work in order and does not keep the process
        // alive on its own.
        mExecutorService = Executors.newFixedThreadPool(1,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "BleBluetoothManager_Thread");
                        thread.setDaemon(true);
                        return thread;
                    }
                });

        mConnectDevices = new HashMap<>();
        mAuthTask = new HashMap<>();

        // Handler() needs a looper on the current thread, so one is prepared when the constructing
        // thread has none; without this step new Handler() would throw.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        mHandler = new Handler();
        mMainHanlder = new Handler(Looper.getMainLooper());
        mScanTimeQueue = new LinkedList<>();
        initBle();
    }

    /**
     * @Description 检测扫描频率
     * @return true : 允许扫描 false:不允许扫描
     */
    private boolean checkScanTime(long currentTime) {
        // 如果队列大于5代表满了，需要检测周期
        if (mScanTimeQueue.size() > S_SCAN_MAX_TIMES) {
            // 检测队头的时间
            final long headTimer = mScanTimeQueue.peek();
            if (currentTime - headTimer < S_SCAN_TIMES_AREA) {
                // 放进队列尾部
                mScanTimeQueue.offer(currentTime);
                return false;
            } else {
                // 出队头
                mScanTimeQueue.poll();
                return checkScanTime(currentTime);
            }
        } else {
            mScanTimeQueue.offer(currentTime);
            return true;
        }
    }

    /**
     * Lazily creates the singleton. The static synchronized modifier already serialises callers,
     * and the inner double check guards the same creation again.
     */
    public static synchronized BleBluetoothManager getInstance() {
        if (mManager == null) {
            synchronized (BleBluetoothManager.class) {
                if (mManager == null) {
                    mManager = new BleBluetoothManager();
                }
            }
        }

        return mManager;
    }

    /**
     * Runs again on every isBleEnable, isSupportBle and bleEnable call but refetches only while
     * the adapter or scanner is still null. When there is no adapter it returns before creating
     * the scan callback, so mLeScanCallback stays null in that case.
     */
    private void initBle() {
        if (mBluetoothAdapter == null || mBluetoothLeScanner == null) {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
        }

        initScanCallback();
    }

    private void initScanCallback() {
        if (mLeScanCallback == null) {
            // Scan results come back on a Bluetooth callback thread; each hit becomes a
            // BleDeviceModel with code 0 carrying device, RSSI, MAC and raw advertisement bytes,
            // and is delivered to observers on that same thread.
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device != null) {
                        LogUtils.d("xxxx", device.getName() + "//" + device.getAddress());
                    }
                    BleDeviceModel model = new BleDeviceModel();
                    model.setCode(0);
                    model.setDevice(device);
                    model.setRssi(rssi);
                    model.setMac(device.getAddress());
                    model.setScanRecord(scanRecord);
                    notifyObservers(model);
                }
            };
        }
    }

    /**
     * Starts a classic LE scan and returns one of the S_SCAN_* codes; times is the timeout in
     * seconds, and 0 or less means no timeout.
     */
    private int reallyScan(int times) {

        // A second request while a scan runs does not restart the radio; it only replaces the
        // timeout with the new value and reports success.
        if (isScanning) { // 正在扫描中
            setScanTimeout(times);
            LogUtils.d("BleBluetoothManager", "startScan中");
            return S_SCAN_SUCCESS;
        }

        int code;
        final long currentTime = System.currentTimeMillis();
        // The rate check only decides the returned code: S_SCAN_TOO_FREQUENTLY when the window is
        // full, otherwise S_SCAN_FAIL until the start result replaces it.
        if (!checkScanTime(currentTime)) {
            LogUtils.d("BleBluetoothManager", "扫描太频繁了");
            code = S_SCAN_TOO_FREQUENTLY;
        } else {
            code = S_SCAN_FAIL;
        }

        // The flag is set before startLeScan is called and cleared again if the start fails. The
        // timeout's stopScan clears it later.
        isScanning = true;
        setScanTimeout(times);

        // 支持扫描
        if (mBluetoothAdapter != null && mLeScanCallback != null) {
            boolean started = mBluetoothAdapter.startLeScan(mLeScanCallback);
            // isScanning follows the real start result, so a failed start leaves no scan marked as
            // running for stopScan to act on.
            isScanning = started;
            // 扫描太频繁时仍返回太频繁的结果码
            if (code != S_SCAN_TOO_FREQUENTLY) {
                code = started ? S_SCAN_SUCCESS : S_SCAN_FAIL;
            }
        }
        LogUtils.d("BleBluetoothManager", "startScan启动是否成功=" + code);
        return code;
    }

    /**
     * Cancels any pending timeout first, so at most one is ever queued; a positive value then
     * schedules stopScan times * 1000 ms later, for example 10 gives 10000 ms.
     */
    private void setScanTimeout(int times) {
        if (mTimeOutRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mTimeOutRunnable);
        }

        if (times > 0) {
            if (mTimeOutRunnable == null) {
                mTimeOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                };
            }

            mHandler.postDelayed(mTimeOutRunnable, times * 1000);
        }
    }

    /**
     * Asks the adapter to switch Bluetooth on. Per the Android API, true means the switch started
     * or the adapter is already on, not that it is on yet. Any exception, such as a missing
     * permission, yields false.
     */
    public boolean bleEnable() {
        initBle();
        if (mBluetoothAdapter != null) {
            try {
                return mBluetoothAdapter.enable();
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Keeps at most one state receiver: the previous one is unregistered first and its listener
     * gets no further calls. The wrapper unregisters itself after the first on or off report, so
     * each listener hears at most one outcome.
     */
    private void registerBluetoothReceiver(final IBluetoothOpenListener listener) {
        unRegisterBluetoothReceiver();

        // Without an SDK context nothing is registered, and the listener gets no call from this
        // method.
        if (MideaSDK.getInstance().getContext() != null) {
            mReceiver = new BluetoothListenerReceiver(new IBluetoothOpenListener() {

                @Override
                public void offSuccess() {
                    listener.offSuccess();
                    unRegisterBluetoothReceiver();
                }

                @Override
                public void onSuccess() {
                    listener.onSuccess();
                    unRegisterBluetoothReceiver();
                }
            });

            IntentFilter filter=new IntentFilter();
            // ACTION_STATE_CHANGED fires for every adapter state transition, so the receiver, not
            // this class, decides which states count as on or off.
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            MideaSDK.getInstance().getContext().registerReceiver(mReceiver, filter);
        }
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }

    /**
     * <pre>
     * 初始化蓝牙并返回是否支持蓝牙
     * </pre>
     *
     * @return 是否支持蓝牙
     */
    public boolean isSupportBle() {
        initBle();
        return mBluetoothAdapter != null;
    }

    /**
     * <pre>
     * 打开蓝牙,结果通过listener返回
     * 若蓝牙未能立即开启,则注册蓝牙状态广播等待结果
     * </pre>
     */
    public void bleEnable(final IBluetoothOpenListener listener) {
        if (getInstance().bleEnable()) {
            if (getInstance().isBleEnable()) {
                listener.onSuccess();

                return;

            }
            registerBluetoothReceiver(listener);
        } else {
            registerBluetoothReceiver(listener);
        }
    }

    /**
     * Clears mReceiver only after a real unregister, so a second call is a no-op rather than an
     * unregisterReceiver on an unknown receiver.
     */
    private void unRegisterBluetoothReceiver() {
        if (mReceiver != null && MideaSDK.getInstance().getContext() != null) {
            MideaSDK.getInstance().getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    /**
     * <pre>
     * 注册观察者
     * </pre>
     *
     * @param observer
     */
    public void registerObserver(BaseObserver observer) {
        LogUtils.d("registerObserver", (observer == null ? "null" : observer.toString()));
        addObserver(observer);
    }

    /**
     * <pre>
     * 扫描设备
     * </pre>
     *
     * @return 扫描结果码
     */
    public int startScan() {
        return startScan(0);
    }

    public int startScan(int times, int sdt) {
        return startScan(times, null, sdt);
    }

    /**
     * ssid and sdt are accepted but not used. This overload, and the others that forward here,
     * behave exactly like startScan(times).
     */
    public int startScan(int times, String ssid, int sdt) {
        return startScan(times);
    }


    public int startScan(String ssid, int sdt) {
        return startScan(0, ssid, sdt);
    }

    public int startScan(String ssid) {
        return startScan(0, ssid);
    }


    /**
     * <pre>
     * 扫描设备(清空定时器)
     * </pre>
     *
     * @return 扫描结果码
     */
    public int startScan(int times) {
        // 清空之前扫描的timeout
        mHandler.removeCallbacksAndMessages(null);

        if (!isBleEnable()) {
            return S_BLUETHOOTH_DISABLE;
        }

        LogUtils.d("BleBluetoothManager", "startScan");
        return reallyScan(times);
    }


    public int startScan(int times, String ssid) {
        return startScan(times);
    }

    /**
     * <pre>
     * 停止扫描
     * </pre>
     */
    public void stopScan() {
        LogUtils.d("BleBluetoothManager", "stopScan");
        LogUtils.d("BleBluetoothManager", Log.getStackTraceString(new Throwable()));


        // With Bluetooth off the scan has ended with the radio: only isScanning is cleared, and the
        // pending timeout is left as it was.
        if (!isBleEnable()) {
            isScanning = false;
            return;
        }

        // Only a scan this class marked as running is stopped and announced with StopScanModel;
        // calling stopScan when idle sends observers nothing.
        if (isScanning) {
            try {
                if (mBluetoothAdapter != null && mLeScanCallback != null) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            StopScanModel model = new StopScanModel();
            notifyObservers(model);
        }
        isScanning = false;
        // Removes the timeout so that a stop requested early does not run a second stopScan later.
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    /**
     * <pre>
     * 停止扫描
     * </pre>
     *
     * @deprecated 用stopScan()
     */
    @Deprecated
    public void stopScanWithClearTimeout() {
        stopScan();
    }

    //----------------------------------------------------------------------------------------
    //
    //
    //                          主流程
    //
    //
    //----------------------------------------------------------------------------------------

    /**
     * <pre>
     *  鉴权
     * </pre>
     *
     * @param ssid
     * @param token
     * @param callback 回调
     */
    public synchronized void authorityConnect(Context context, String ssid, String deviceName, String token, ConfigType configType,
                                              final IAuthorityCallback callback) {

        LogUtils.d("xxxx", "外部调用了鉴权操作");

        // TYPE_BLE_WIFI selects BleWifiConfigTask, TYPE_BLE_LIGHT selects BleGetSnConfigTask, and
        // every other type falls back to BleDefaultConfigTask.
        final BleConfigTask task = configType == ConfigType.TYPE_BLE_WIFI ? new BleWifiConfigTask() :
                configType == ConfigType.TYPE_BLE_LIGHT ? new BleGetSnConfigTask() : new BleDefaultConfigTask();
        DeviceBleConfigParams deviceBleConfigParams = new DeviceBleConfigParams();
        deviceBleConfigParams.setDeviceSSID(deviceName);
        deviceBleConfigParams.setContext(context);
        deviceBleConfigParams.setMac(ssid);
        deviceBleConfigParams.setToken(token);
        task.startConfig(deviceBleConfigParams, new MideaProgressCallback<MideaDevice, DeviceConfigStep>() {
            @Override
            public void onProgressUpdate(DeviceConfigStep stepInfo) {
                LogUtils.d("xxxx", stepInfo.getStepName().name());
            }

            @Override
            public void onComplete(MideaDevice mideaDevice) {

                LogUtils.d("xxxx", "校验成功");

                // On success the returned key and token are stored on the connected BleDevice
                // under the same MAC. This assumes connect(context, address) created that entry
                // earlier; the cast requires a BleDevice.
                BleDevice device = (BleDevice) mConnectDevices.get(ssid);
                device.setEcdhKey(mideaDevice.getEcdhKey());
                device.setBleToken(mideaDevice.getBleToken());

                // 鉴权成功
                AuthorityBleModel model = new AuthorityBleModel();
                model.setCode(0);
                model.setDeviceId(mideaDevice.getDeviceID());
                model.setMac(ssid);
                model.setDeviceSsid(mideaDevice.getDeviceSSID());
                model.setMideaDevice(mideaDevice);

                callback.onSuccess(model);
            }

            @Override
            public void onError(MideaErrorMessage error) {
                // 鉴权失败
                LogUtils.e("xxxx", error.getErrorMessage());

                callback.onFail(error.getErrorCode(), error.getErrorMessage());
            }
        });

        // The task is stored after startConfig returns, so later lookups by MAC can reach it to
        // read status, attach callbacks or stop it in disConnect.
        mAuthTask.put(ssid, task);
    }

    /**
     * <pre>
     *     combo模组 绑定
     * </pre>
     *
     * @param configParams
     * @param callback
     */
    public void startComboBind(DeviceBleConfigParams configParams, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        LogUtils.d("xxxx", "外部调用了combo模组的绑定操作");

        // A secondary config type of 6 selects BleGetSnConfigTask; any other value selects
        // BleComboBindTask.
        final BleConfigTask task = configParams.getBleSecondConfigType() != 6 ?
                new BleComboBindTask() : new BleGetSnConfigTask();

        task.startConfig(configParams, callback);

        mAuthTask.put(configParams.getMac(), task);
    }

    /**
     * <pre>
     *     用查询属性的方式查询设备详细数据
     * </pre>
     *
     * @param macAddress 蓝牙mac地址
     * @param deviceId   设备SN
     * @param cmd        设备数据
     */
    public boolean queryDeviceStatus(String macAddress, final String deviceId, Map cmd) {
        LogUtils.d("queryStatus", "mac : " + macAddress + " , deviceId :" + deviceId + ", params:" + cmd);

        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            LogUtils.d("queryStatus", "isConnected..");
            try {
                final BleDevice bleDevice = (BleDevice) mConnectDevices.get(macAddress);
                MideaSDK.getInstance().getDeviceManager()
                        .queryCmdWithParam(deviceId, cmd, new MideaDataCallback<byte[]>() {
                            @Override
                            public void onComplete(byte[] bytes) {
                                LogUtils.d("queryStatus", "complete...");
                                bleDevice.setDeviceId(deviceId);
                                bleDevice.sendData(bytes);
                            }

                            @Override
                            public void onError(MideaErrorMessage error) {

                                LogUtils.d("queryStatus", error.getErrorMessage());
                                // Failures to build the command reach observers as a
                                // ReciverTransportDataModel carrying only the error code, without
                                // a MAC.
                                ReciverTransportDataModel model = new ReciverTransportDataModel();
                                model.setCode(error.getErrorCode());
                                notifyObservers(model);
                            }
                        });
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * <pre>
     *     控制设备
     * </pre>
     *
     * @param macAddress
     * @param deviceId
     * @param cmd
     */
    public boolean updateDeviceStatus(String macAddress, final String deviceId, Map cmd) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            try {
                final BleDevice bleDevice = (BleDevice) mConnectDevices.get(macAddress);
                MideaSDK.getInstance().getDeviceManager().controlCmd(deviceId, cmd, new MideaDataCallback<byte[]>() {
                    @Override
                    public void onComplete(byte[] bytes) {
                        bleDevice.setDeviceId(deviceId);
                        bleDevice.sendData(bytes);
                    }

                    @Override
                    public void onError(MideaErrorMessage error) {
                        ReciverTransportDataModel model = new ReciverTransportDataModel();
                        model.setCode(error.getErrorCode());
                        model.setMessage(error.getErrorMessage());
                        notifyObservers(model);
                    }
                });
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * <pre>
     *     查询鉴权是否通过
     * </pre>
     *
     * @param macAddress
     * @param callback
     */
    public void queryAuthStatus(String macAddress, IBleAuthStatusCallback callback) {
        if (isDeviceConnected(macAddress)) {
            LogUtils.d("xxx", "device is connected");
            mAuthTask.get(macAddress).setAuthStatusCallback(callback);
        } else {
            LogUtils.d("xxx", "device is not connect");
            callback.onFail(-2, "device is not connect");
        }
    }

    /**
     * <pre>
     *       鉴权是否通过
     * </pre>
     *
     * @param macAddress
     * @return true:表示鉴权通过
     */
    public boolean isDeviceConnected(String macAddress) {
        return mAuthTask.containsKey(macAddress) && mAuthTask.get(macAddress).isConnected();
    }

    /**
     * <pre>
     *     重启设备
     * </pre>
     *
     * @param macAddress mac地址
     * @param callback   重启结果状态
     */
    public void reStart(String macAddress, final IReStartCallback callback) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            try {
                BleDevice device = (BleDevice) mConnectDevices.get(macAddress);
                device.reStart(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            callback.onFail(-1, "device is not connect");
        }
    }

    /**
     * <pre>
     *     读取固件状态
     * </pre>
     *
     * @param macAddress mac地址
     */
    public boolean readFirmwareStatus(String macAddress) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            try {
                BleDevice device = (BleDevice) mConnectDevices.get(macAddress);
                return device.readFirmwareStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * <pre>
     *     开始固件ota
     * </pre>
     *
     * @param macAddress mac地址
     * @param callback   升级结果
     */
    public boolean startFirmwareOta(String macAddress, String data, IOTACallback callback) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            try {
                BleDevice device = (BleDevice) mConnectDevices.get(macAddress);
                return device.startFirmwareOta(data, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * <pre>
     *      开始鉴权
     * </pre>
     *
     * @param macAddress 设备mac地址
     * @param callback   鉴权结果返回
     */
    public void startAuthenticRight(String macAddress, IBleAuthResultCallback callback) {
        if (isDeviceConnected(macAddress)) {
            mAuthTask.get(macAddress).setAuthResultCallback(callback);
        } else {
            callback.onFail(-1, "device is not connect");
        }
    }

    /**
     * <pre>
     *     通知监听者
     * </pre>
     *
     * @param data 数据
     */
    @Override
    public synchronized void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    /**
     * Defers delivery to the main looper, so observers receive the model on the main thread some
     * time after this call returns.
     */
    public synchronized void notifyObserversMainThread(final Object data) {
        mMainHanlder.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(data);
            }
        });
    }


    /**
     * <pre>
     *     获取该设备是否已经连接
     * </pre>
     *
     * @param macAddress mac地址
     * @return true：表示已经连接
     */
    public boolean isConnected(String macAddress) {
        BaseBleDevice device = mConnectDevices.get(macAddress);
        if (device == null) {
            return false;
        }
        return device.isConnected();
    }

    /**
     * <pre>
     *     获取设备
     * </pre>
     *
     * @param macAddress 设备mac地址
     * @return 返回设备
     */
    public BaseBleDevice getDevice(String macAddress) {
        return mConnectDevices.get(macAddress);
    }

    /**
     * <pre>
     *     清除设备连接缓存
     * </pre>
     *
     * @param macAddress 设备macAddress
     */
    public void disConnect(String macAddress) {
        disConnect(macAddress, true);
    }

    /**
     * <pre>
     *     清除或断开设备连接
     * </pre>
     *
     * @param macAddress 设备macAddress
     * @param clearCache 是否清除连接对象
     */
    public void disConnect(String macAddress, boolean clearCache) {
        LogUtils.d("xxxxdisConnect", macAddress);
        if (mAuthTask.get(macAddress) != null) {
            BaseConfigTask device = mAuthTask.get(macAddress);
            mAuthTask.remove(macAddress);
            device.stopConfig();
        }


        if (!mConnectDevices.containsKey(macAddress)) {
            return;
        }

        if (clearCache) {
            BaseBleDevice device = mConnectDevices.get(macAddress);
            device.release();
            mConnectDevices.remove(macAddress);
        } else {
            BaseBleDevice device = mConnectDevices.get(macAddress);
            device.disconnect();
        }
    }

    /**
     * <pre>
     *     读取数据
     * </pre>
     *
     * @param macAddress 设备macAddress
     */
    public boolean readData(String macAddress) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            BaseBleDevice device = mConnectDevices.get(macAddress);
            device.readDefaultCharacteristic();
            return true;
        }
        return false;
    }

    /**
     * <pre>
     *     读取指定特征的数据
     * </pre>
     *
     * @param macAddress 设备macAddress
     */
    public boolean readData(String macAddress, String serviceUuid, String characteristicUuid) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            mConnectDevices.get(macAddress).enableNotification(serviceUuid, characteristicUuid);
            return true;
        }
        return false;
    }

    /**
     * <pre>
     *     写入数据
     * </pre>
     *
     * @param macAddress 设备macAddress
     * @param data       数据
     */
    public boolean writeData(String macAddress, byte[] data) {
        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            BaseBleDevice device = mConnectDevices.get(macAddress);
            device.writeData(data);
            return true;

        }
        return false;
    }

    /**
     * <pre>
     *     发送数据
     * </pre>
     *
     * @param macAddress 设备macAddress
     * @param data       数据
     */
    public boolean transport(String macAddress, byte[] data) {

        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            try {
                BleDevice device = (BleDevice) mConnectDevices.get(macAddress);
                return device.sendData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * <pre>
     *     写入数据
     * </pre>
     *
     * @param macAddress 设备macAddress
     * @param data       数据
     * @param isSend     是否发送数据
     */
    public boolean writeData(String macAddress, String serviceUuid, String characteristicUuid,
                             byte[] data, boolean isSend) {

        if (mConnectDevices.containsKey(macAddress) && isConnected(macAddress)) {
            BaseBleDevice device = mConnectDevices.get(macAddress);
            device.sendToServiceCharacteristic(serviceUuid, characteristicUuid, data, isSend);
            return true;
        }
        return false;
    }


    /**
     * <pre>
     *     蓝牙是否已开启
     * </pre>
     *
     * @return true：蓝牙已开启
     */
    public boolean isBleEnable() {
        initBle();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * <pre>
     *     连接设备, autoConnect = false
     * </pre>
     *
     * @param address mac地址
     * @return gatt连接
     */
    public synchronized BluetoothGatt connect(Context context, String address) {
        return connect(context, address, false);
    }

    /**
     * <pre>
     *     连接设备
     * </pre>
     *
     * @param address     mac地址
     * @param autoConnect 是否自动连接
     * @return gatt连接
     */
    public synchronized BluetoothGatt connect(Context context, final String address, boolean autoConnect) {

        if (!isBleEnable()) {
            return null;
        }

        if (mConnectDevices.containsKey(address)) {
            if (isConnected(address)) {
                return null;
            }
            if (mConnectDevices.get(address) != null) {
                mConnectDevices.get(address).release();
            }

            mConnectDevices.remove(address);
        }

        BaseBleDevice device = new BleDevice(address,
                new BleDeviceCallback() {
                    @Override
                    public void onReceiveTransportData(String uuid, String deviceId, final byte[] bytes) {
                        // Raw transport bytes are decoded by the device manager; observers receive
                        // the decoded map together with the raw bytes, or the error code and
                        // message.
                        MideaSDK.getInstance().getDeviceManager().analyseStatus(deviceId, bytes, new MideaDataCallback<Map<String, Object>>() {

                            @Override
                            public void onComplete(Map<String, Object> map) {
                                // 设备数据
                                ReciverTransportDataModel model = new ReciverTransportDataModel();
                                model.setDatas(map);
                                model.setCode(0);
                                model.setMac(address);
                                model.setUuid(uuid);
                                model.setByteDatas(bytes);
                                notifyObservers(model);
                            }

                            @Override
                            public void onError(MideaErrorMessage error) {
                                ReciverTransportDataModel model = new ReciverTransportDataModel();
                                model.setCode(error.getErrorCode());
                                model.setMac(address);
                                model.setMessage(error.getErrorMessage());
                                model.setUuid(uuid);
                                notifyObservers(model);
                            }
                        });
                    }

                    @Override
                    public void onReceiveNotifyData(String uuid, String deviceId, byte[] data) {
                        LogUtils.d("onReciverNotifyData", Util.bytesToHexString(data));
                        // Frames shorter than 8 bytes are dropped. The payload skips the first 7
                        // bytes and the last byte. For example, a 10-byte frame yields indices 7
                        // and 8, and an 8-byte frame yields an empty array.
                        if (data == null || data.length < 8) {
                            return;
                        }
                        // 分割数据
                        ReciverNotifyDataModel model = new ReciverNotifyDataModel();
                        model.setMac(address);
                        model.setData(Arrays.copyOfRange(data, 7, data.length - 1));
                        notifyObservers(model);
                    }

                    @Override
                    public void onReceiveFirmwareData(String uuid, ReciverFirmwareDataModel model) {

                        LogUtils.d("onReciverFirmwareData", model.getVersion());

                        model.setMac(address);
                        notifyObservers(model);
                    }

                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
                        StateModel model = new StateModel();
                        model.setMac(address);
                        model.setState(state);
                        model.setStatus(status);
                        notifyObservers(model);

                        LogUtils.d("xxxx", "state : " + model.getState());
                    }

                    @Override
                    public void onNotifyData(String uuid, byte[] data) {
                        LogUtils.i("xxxx", "notify数据");
                        BleNotifyDataModel notifyModel = new BleNotifyDataModel();
                        notifyModel.setMac(address);
                        notifyModel.setData(data);
                        notifyModel.setUuid(uuid);

                        notifyObservers(notifyModel);
                    }

                    @Override
                    public void onWriteData(String uuid, byte[] data, boolean isSuccess) {
                        LogUtils.i("xxxx", "notify写数据是否成功" + isSuccess);
                        WriteDataModel model = new WriteDataModel();
                        model.setMac(address);
                        model.setUuid(uuid);
                        model.setData(data);
                        model.setSuccess(isSuccess);
                        notifyObservers(model);
                    }

                    @Override
                    public void onRssiChanged(int rssi) {
                        RssiChangeModel model = new RssiChangeModel();
                        model.setRssi(rssi);
                        model.setMac(address);
                        // Only RSSI changes are moved to the main thread; the other events reach
                        // observers on the thread that invoked the callback.
                        notifyObserversMainThread(model);
                    }
                });
        // The entry is stored before connecting, so getDevice, isConnected and disConnect can
        // reach it while the connection is still pending.
        mConnectDevices.put(address, device);

        return device.connect(context, mBluetoothAdapter, autoConnect, true);
    }

    /**
     * <pre>
     *     connect 连接一个子设备
     * </pre>
     *
     * @param serviceUUID   服务uuid
     * @param writeCharUUID 写入uuid
     * @param readCharUUID  读取uuid
     * @param macAddress    目标设备mac地址
     * @return gatt
     */
    public synchronized BluetoothGatt connect(Context context, @NonNull final String serviceUUID, final String writeCharUUID, final String readCharUUID, final String macAddress) {
        return connect(context, macAddress, serviceUUID, writeCharUUID, readCharUUID, false);
    }

    /**
     * <pre>
     *     连接一个子设备
     * </pre>
     *
     * @param serviceUUID   服务uuid
     * @param writeCharUUID 写入uuid
     * @param readCharUUID  读取uuid
     * @param macAddress    目标设备mac地址
     * @param autoConnect   是否自动连接
     * @return gatt
     */
    public synchronized BluetoothGatt connect(Context context, final String macAddress, final String serviceUUID, final String writeCharUUID, final String readCharUUID, boolean autoConnect) {

        // needEvent defaults to true.
        return connect(context, macAddress, serviceUUID, writeCharUUID, readCharUUID, autoConnect, true);
    }

    /**
     * Same replace-or-refuse rules as the primary connect. It builds a BleSecondaryGattDevice
     * bound to the given service, write and read UUIDs, and the event set is limited to state,
     * notify, write and RSSI.
     */
    public synchronized BluetoothGatt connect(Context context, final String macAddress, final String serviceUUID, final String writeCharUUID, final String readCharUUID, boolean autoConnect, boolean needEvent) {
        if (!isBleEnable()) {
            return null;
        }
        if (mConnectDevices.containsKey(macAddress)) {
            if (isConnected(macAddress)) {
                return null;
            }
            if (mConnectDevices.get(macAddress) != null) {
                mConnectDevices.get(macAddress).release();
            }
            mConnectDevices.remove(macAddress);
        }

        BaseBleDevice device = new BleSecondaryGattDevice(macAddress, serviceUUID, writeCharUUID, readCharUUID,
                new BleSecondaryDeviceCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
                        StateModel model = new StateModel();
                        model.setMac(macAddress);
                        model.setState(state);
                        model.setStatus(status);
                        notifyObservers(model);
                    }

                    @Override
                    public void onNotifyData(String uuid, byte[] data) {
                        LogUtils.i("xxxx", "notify数据");

                        BleNotifyDataModel notifyModel = new BleNotifyDataModel();
                        notifyModel.setMac(macAddress);
                        notifyModel.setUuid(uuid);
                        notifyModel.setData(data);

                        notifyObservers(notifyModel);
                    }

                    @Override
                    public void onWriteData(String uuid, byte[] data, boolean isSuccess) {
                        LogUtils.i("xxxx", "notify写数据是否成功" + isSuccess);
                        WriteDataModel model = new WriteDataModel();
                        model.setMac(macAddress);
                        model.setUuid(uuid);
                        model.setData(data);
                        model.setSuccess(isSuccess);
                        notifyObservers(model);
                    }

                    @Override
                    public void onRssiChanged(int rssi) {
                        RssiChangeModel model = new RssiChangeModel();
                        model.setRssi(rssi);
                        model.setMac(macAddress);
                        notifyObserversMainThread(model);
                    }
                });

        // needEvent is set before connect so it already holds when the connection starts producing
        // events.
        device.setNeedEvent(needEvent);
        mConnectDevices.put(macAddress, device);

        return device.connect(context, mBluetoothAdapter, autoConnect, true);
    }


    /**
     * <pre>
     *     获取蓝牙配置参数
     * </pre>
     *
     * @return 配置参数, 无对应任务时为null
     */
    public DeviceBleConfigParams getBleConfigParams(String mac) {
        if (mAuthTask.containsKey(mac)) {
            return (DeviceBleConfigParams) mAuthTask.get(mac).getConfigParams();
        }
        return null;
    }

    /**
     * Stops scanning while mHandler still exists, releases every cached device, and shuts down the
     * executor. Setting mManager to null at the end makes the next getInstance build a fresh
     * manager with new maps, handler and executor.
     */
    public void release() {
        // 停止扫描
        stopScan();

        // 移除连接
        Iterator<String> iterator = mConnectDevices.keySet().iterator();
        while (iterator.hasNext()) {
            String macAddress = iterator.next();
            BaseBleDevice device = mConnectDevices.get(macAddress);
            if (device != null) {
                device.release();
            }
        }

        mBluetoothAdapter = null;

        // Clears Observable's changed flag; registered observers themselves stay attached to this
        // instance.
        clearChanged();

        mExecutorService.shutdown();

        mHandler.removeCallbacksAndMessages(null);

        mHandler = null;

        mTimeOutRunnable = null;

        mExecutorService = null;

        mManager = null;
    }
}
