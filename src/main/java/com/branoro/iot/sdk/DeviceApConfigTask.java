/*
 * Runs AP provisioning as six ordered steps driven by the base ConfigTask. runStep dispatches each
 * step, and each handler calls nextStep on success or handleError on failure. Results are shared
 * through params, device, channel and currentStep. Channel and scan callbacks are reposted to
 * workHandler and checked with isAt, so events that arrive after the step has changed are dropped.
 * The TCP channel to the device lives from CONNECT_DEVICE until the Wi-Fi info is accepted, and
 * the last step hands off to a DeviceScanTask on a thread pool.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.branoro.iot.sdk.common.ThreadCache;
import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.common.utils.WifiInfoUtil;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceRandomCodeManager;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.local.SstInitManager;
import com.branoro.iot.sdk.local.broadcast.DeviceBroadcastManager;
import com.branoro.iot.sdk.local.broadcast.DeviceScanResult;
import com.branoro.iot.sdk.porting.LogUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * AP配网：手机连上设备热点 -> 经网关TCP连接设备 -> 查询SN -> 写入路由器与模组参数 ->
 * 等手机回到路由器 -> 局域网发现设备（带回设备ID与校验码）。
 * 114009/114004/114036出错后任务停在等待状态，resumeConfig从出错的步骤继续。
 */
public class DeviceApConfigTask extends ConfigTask implements DeviceChannel.ChannelListener, DeviceChannel.DatagramListener {
    private static final String TAG = "DeviceApConfigTask";

    /** 设备热点下的TCP端口，可用系统属性branoro.iot.device.port改 */
    public static final int DEFAULT_DEVICE_PORT = 6444;
    /**
     * Timeout in ms that runStep arms for every step except FIND_DEVICE_IN_WAN.
     */
    public static final long STEP_TIMEOUT = 60000;
    /**
     * Poll period in ms for checkRouter while the phone is not yet back on the router.
     */
    public static final long ROUTER_CHECK_INTERVAL = 1000;
    /**
     * Scan duration passed to DeviceScanTask.setTimeout; because runStep arms no step timer for
     * discovery, this is the only limit on that step.
     */
    public static final int FIND_DEVICE_TIMEOUT = 90000;

    /**
     * Set in setParams and needed by every WifiInfoUtil lookup.
     */
    public Context context;
    /**
     * Current TCP link to the device, or null; callbacks compare against it to ignore links that
     * were replaced or closed.
     */
    public DeviceChannel channel;
    public DeviceScanTask scanTask;
    /**
     * Kept so onDisconnect can rewind currentStep to the connect step.
     */
    public BleConfigStep connectStep;

    /**
     * Reposted poll for the router step; the guard makes a callback still queued after the step
     * moved on or the task stopped do nothing.
     */
    public final Runnable routerCheck = new Runnable() {
        @Override
        public void run() {
            if (state.isRunning() && currentStep != null && currentStep.getStepName() == MideaConfigStepName.RECONNECT_ROUTER) {
                checkRouter();
            }
        }
    };

    public static int getDevicePort() {
        // Integer.getInteger falls back to the default when the property is missing or not a valid
        // int.
        return Integer.getInteger("branoro.iot.device.port", DEFAULT_DEVICE_PORT);
    }

    @Override
    public BleConfigStep[] createSteps() {
        // nextStep walks this array in order, and later steps rely on earlier results:
        // SEND_WIFI_INFO uses the BSSID filled by CHECK_DEVICE_AP, and discovery uses the SN and
        // random code from steps 2 and 3.
        BleConfigStep[] steps = new BleConfigStep[6];
        steps[0] = new BleConfigStep(MideaConfigStepName.CHECK_DEVICE_AP, 0);
        steps[1] = connectStep = new BleConfigStep(MideaConfigStepName.CONNECT_DEVICE, 0);
        steps[2] = new BleConfigStep(MideaConfigStepName.GET_DEVICE_SN, 0);
        steps[3] = new BleConfigStep(MideaConfigStepName.SEND_WIFI_INFO, 0);
        steps[4] = new BleConfigStep(MideaConfigStepName.RECONNECT_ROUTER, 0);
        steps[5] = new BleConfigStep(MideaConfigStepName.FIND_DEVICE_IN_WAN, 0);
        return steps;
    }

    @Override
    public void setParams(DeviceConfigParams config) {
        super.setParams(config);
        // Falls back to the SDK-wide context when the caller supplied none.
        context = config.getContext() != null ? config.getContext() : MideaSDK.getInstance().getContext();
    }

    @Override
    public void runStep(BleConfigStep step) {
        // Clears the previous step's timer first, so a stale timeout cannot fire against the new
        // step.
        stopTimeout();
        if (step.getStepName() != MideaConfigStepName.FIND_DEVICE_IN_WAN) {
            startTimeout(STEP_TIMEOUT);
        }
        // Progress is posted before the step's work starts.
        postProgress(step);
        switch (step.getStepName()) {
            case CHECK_DEVICE_AP:
                checkDeviceAp();
                break;
            case CONNECT_DEVICE:
                connectDevice();
                break;
            case GET_DEVICE_SN:
                // The SN query has no body; the reply is handled in onDeviceDatagram.
                sendToDevice(WifiDatagram.TYPE_QUERY_SN, null);
                break;
            case SEND_WIFI_INFO:
                sendWifiInfo();
                break;
            case RECONNECT_ROUTER:
                checkRouter();
                break;
            case FIND_DEVICE_IN_WAN:
                findDevice();
                break;
            default:
        }
    }

    public final void checkDeviceAp() {
        // Both SSIDs are required: the device SSID to check the phone's current network, the
        // router SSID for the later write and the router check.
        if (TextUtils.isEmpty(params.getDeviceSSID()) || TextUtils.isEmpty(params.routerSSID)) {
            handleError(new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "device ssid or router ssid is empty"), false, false);
            return;
        }
        String ssid = WifiInfoUtil.getCurrentSSID(context);
        // Exact string match; a null current SSID also fails here.
        if (!params.getDeviceSSID().equals(ssid)) {
            handleError(new MideaErrorMessage(ErrorCode.CODE_AP_NOT_CONNECT_DEVICE_AP,
                    "phone is on " + ssid + ", not on device ap " + params.getDeviceSSID()), true, false);
            return;
        }
        // Fills BSSID, frequency and security capabilities from the scan only where the caller
        // left them empty or zero; if the router is not in the scan results, the values stay as
        // given.
        ScanResult router = WifiInfoUtil.findScanResult(context, params.routerSSID);
        if (router != null) {
            if (TextUtils.isEmpty(params.routerBSSID)) {
                params.routerBSSID = router.BSSID;
            }
            if (params.frequency == 0) {
                params.frequency = router.frequency;
            }
            if (TextUtils.isEmpty(params.routerSecurityParams)) {
                params.routerSecurityParams = router.capabilities;
            }
        }
        nextStep();
    }

    public final void connectDevice() {
        // Drops any earlier channel and its listeners, so its late callbacks fail the ch ==
        // channel checks.
        closeChannel();
        // The gateway of the device hotspot is used as the device address.
        String ip = WifiInfoUtil.getGatewayIp(context);
        if (ip == null) {
            handleError(new MideaErrorMessage(ErrorCode.CODE_AP_CONNECT_DEVICE_FAILED, "no gateway on device ap"), true, false);
            return;
        }
        DeviceChannel ch = new DeviceChannel(params.getDeviceSSID(), null);
        // Link loss is handled by onDisconnect, which rewinds to this step.
        ch.setAutoReconnect(false);
        ch.addChannelListener(this);
        ch.addDatagramListener(this);
        // Assigned before connect so that the onConnected callback for this channel passes the ch
        // == channel check.
        channel = ch;
        ch.connect(ip, getDevicePort());
    }

    public final void sendToDevice(short msgType, byte[] body) {
        DeviceChannel ch = channel;
        // A missing channel or a negative send result is treated as a lost link.
        if (ch == null || ch.send(WifiDatagram.request(msgType, 0, body)) < 0) {
            onDisconnect();
        }
    }

    /**
     * 写给设备的配网信息：类型 BSSID(6) 加密 SSID长 密码长 SSID 密码 随机码(16) 信道 区域ID(4)
     * [功能类型 国家码(2) 时区 域名长 域名 端口(2) 信道数 信道表(4*n)]
     */
    public final void sendWifiInfo() {
        // Checked before a random code is generated, so invalid params leave the random code and
        // the device unchanged.
        MideaErrorMessage invalid = validateParams();
        if (invalid != null) {
            handleError(invalid, false, false);
            return;
        }
        // The string form stored on the device is the value that findDevice later requires in the
        // discovery reply.
        params.setRandomCodeArray(DeviceRandomCodeManager.getInstance().getRandomCode(params.routerBSSID, params.routerPassword));
        device.setRandomCode(params.randomCodeStr);
        byte[] ssid = params.routerSSID.getBytes(StandardCharsets.UTF_8);
        // A null password is sent as zero bytes.
        byte[] password = (params.routerPassword == null ? "" : params.routerPassword).getBytes(StandardCharsets.UTF_8);
        // An empty BSSID is sent as six zero bytes.
        byte[] bssid = TextUtils.isEmpty(params.routerBSSID) ? new byte[6] : Util.getMacBytes(params.routerBSSID);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading type byte is fixed at 1.
        out.write(1);
        out.write(bssid, 0, 6);
        out.write(WifiSecurityUtil.getSecurityType(params.routerSecurityParams));
        // Each length is a single byte, since write(int) keeps only the low 8 bits; for example,
        // SSID "Home" gives 0x04.
        out.write(ssid.length);
        out.write(password.length);
        out.write(ssid, 0, ssid.length);
        out.write(password, 0, password.length);
        // Each random code value is written as its low byte.
        for (int b : params.randomCodeArray) {
            out.write(b);
        }
        out.write(WifiInfoUtil.getChannelByFrequency(params.frequency));
        // Region id takes 4 bytes, or four zero bytes when region is disabled.
        out.write(Util.intToBytes(params.isRegionEnable() ? params.getRegionId() : 0), 0, 4);
        if (params.isFunctionSetEnable()) {
            byte[] country = params.getCountryCode().getBytes(StandardCharsets.US_ASCII);
            byte[] domain = params.getModuleServerDomain().getBytes(StandardCharsets.UTF_8);
            out.write(params.getFunctionType().value);
            // Only the first two ASCII bytes are sent; validateParams guarantees at least two
            // characters.
            out.write(country, 0, 2);
            out.write(params.getTimeZone().value);
            // validateParams caps the UTF-8 domain at 255 bytes, so its length fits in this one
            // byte.
            out.write(domain.length);
            out.write(domain, 0, domain.length);
            // The port is range-checked to 0..65535 first, so the short cast keeps all 16 bits;
            // 65535 becomes (short)-1, whose bytes are 0xFF 0xFF.
            out.write(Util.shortToBytes((short) params.getModuleServerPort()), 0, 2);
            out.write(params.getCountryChannelCount());
            byte[] channels = params.getCountryChannelListBytes();
            out.write(channels, 0, channels.length);
        }
        LogUtils.i(TAG, "send wifi info ssid:" + params.routerSSID + " bssid:" + params.routerBSSID);
        sendToDevice(WifiDatagram.TYPE_WIFI_INFO, out.toByteArray());
    }

    /**
     * Returns the first failed rule or null. Function-set fields are checked only when that
     * feature is enabled, and region id must be positive only when region is enabled.
     */
    public final MideaErrorMessage validateParams() {
        if (params.isFunctionSetEnable()) {
            if (TextUtils.isEmpty(params.getModuleServerDomain()) || params.getModuleServerDomain().getBytes(StandardCharsets.UTF_8).length > 255) {
                return new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "module server domain is invalid");
            }
            if (params.getModuleServerPort() < 0 || params.getModuleServerPort() > 0xffff) {
                return new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "module server port is invalid");
            }
            if (params.getFunctionType() == null || params.getTimeZone() == null || params.getCountryChannelList() == null) {
                return new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "function type, time zone or channel list is null");
            }
            if (params.getCountryCode() == null || params.getCountryCode().length() < 2) {
                return new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "country code is invalid");
            }
        }
        if (params.isRegionEnable() && params.getRegionId() <= 0) {
            return new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "region id is invalid");
        }
        return null;
    }

    public final void checkRouter() {
        // Removes any queued poll so that only one is pending, whether the call came from runStep
        // or from routerCheck.
        workHandler.removeCallbacks(routerCheck);
        // On a match the polling stops because nothing is reposted; otherwise it continues until
        // the step timeout, which also removes the callback.
        if (params.routerSSID.equals(WifiInfoUtil.getCurrentSSID(context))) {
            nextStep();
        } else {
            workHandler.postDelayed(routerCheck, ROUTER_CHECK_INTERVAL);
        }
    }

    public final void findDevice() {
        // Cancels a scan left from an earlier run of this step.
        if (scanTask != null) {
            scanTask.cancel();
        }
        // The receive port is opened before probes go out and is closed on both the found path and
        // the error path.
        DeviceBroadcastManager.getInstance().startListenReceivePort();
        scanTask = new DeviceScanTask(false)
                .setTimeout(FIND_DEVICE_TIMEOUT)
                .setRandomCode(params.randomCodeStr)
                .setUseRandomCode(true)
                .setDeviceSN(device.getDeviceSN())
                .setScanTarget(TextUtils.isEmpty(scanTarget) ? WifiInfoUtil.getBroadcastAddress(context) : scanTarget)
                .setStopOnFound(true)
                .setCallback(new MideaDataCallback<Object>() {
                    @Override
                    public void onComplete(final Object obj) {
                        // Scan callbacks are reposted so that device and step state are only
                        // touched on workHandler.
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDeviceFound((DeviceScanResult) obj);
                            }
                        });
                    }

                    @Override
                    public void onError(final MideaErrorMessage error) {
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DeviceBroadcastManager.getInstance().stopListenReceivePort();
                                // An error is ignored once the task has left the discovery step.
                                if (isAt(MideaConfigStepName.FIND_DEVICE_IN_WAN)) {
                                    handleError(error, false, false);
                                }
                            }
                        });
                    }
                });
        ThreadCache.getTaskThreadPool().execute(scanTask);
    }

    public final void onDeviceFound(DeviceScanResult result) {
        // The port is closed even when the result arrives too late to be used.
        DeviceBroadcastManager.getInstance().stopListenReceivePort();
        if (!isAt(MideaConfigStepName.FIND_DEVICE_IN_WAN)) {
            return;
        }
        device.setDeviceID(result.getDeviceID());
        // The SN read in GET_DEVICE_SN is kept; the scan's SN is used only when none was read.
        if (TextUtils.isEmpty(device.getDeviceSN())) {
            device.setDeviceSN(result.getDeviceSN());
        }
        device.setVerificationCode(result.getVerificationCode());
        device.setDeviceType(result.getDeviceType());
        device.setDeviceIP(result.getIp());
        device.setDevicePort(result.getPort());
        // Router credentials are passed on before finish completes the task.
        SstInitManager.getInstance().initWifiInfo(params.routerSSID, params.routerPassword);
        finish();
    }

    public final boolean isAt(MideaConfigStepName name) {
        // Guard used by every asynchronous callback: true only while running and on the named
        // step.
        return state.isRunning() && currentStep != null && currentStep.getStepName() == name;
    }

    /**
     * 设备应答：查询SN应答 = 状态(1) SN(32) 设备类型(1)；配网信息应答 = 状态(1)，0为接受
     */
    public final void onDeviceDatagram(WifiDatagram datagram) {
        byte[] body = datagram.getBody();
        // An SN reply counts only during GET_DEVICE_SN and needs at least 34 bytes (1 status, 32
        // SN, 1 type) with status 0.
        if (datagram.isReplyOf(WifiDatagram.TYPE_QUERY_SN) && isAt(MideaConfigStepName.GET_DEVICE_SN)) {
            if (body.length < 34 || body[0] != 0) {
                handleError(new MideaErrorMessage(ErrorCode.CODE_AP_GET_SN_FAILED, "device refused sn query"), false, false);
                return;
            }
            // trim removes padding because String.trim strips every char at or below U+0020, NUL
            // included.
            device.setDeviceSN(new String(body, 1, 32, StandardCharsets.US_ASCII).trim());
            // The mask stops sign extension: byte 0xB5 is -75, the mask gives 181, and it is
            // formatted as "B5".
            device.setDeviceType(String.format("%02X", body[33] & 0xff));
            nextStep();
        } else if (datagram.isReplyOf(WifiDatagram.TYPE_WIFI_INFO) && isAt(MideaConfigStepName.SEND_WIFI_INFO)) {
            if (body.length < 1 || body[0] != 0) {
                MideaErrorMessage error = new MideaErrorMessage(ErrorCode.CODE_AP_WIFIINFO_REJECTED, "device rejected wifi info");
                // The sub-code is -1 for an empty reply, otherwise the signed status byte.
                error.setSubErrorCode(body.length < 1 ? -1 : body[0]);
                handleError(error, false, false);
                return;
            }
            // The link is no longer needed once the device accepts the Wi-Fi info; closing it
            // first makes its later disconnect callback fail the ch == channel check.
            closeChannel();
            nextStep();
        }
    }

    @Override
    public void onConnected(final DeviceChannel ch) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignores callbacks from a replaced channel and connects that finish after the
                // step changed.
                if (ch == channel && isAt(MideaConfigStepName.CONNECT_DEVICE)) {
                    device.setDeviceIP(ch.getIp());
                    nextStep();
                }
            }
        });
    }

    @Override
    public void onDisconnected(final DeviceChannel ch) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the current channel's drop is acted on; a channel closed by closeChannel is
                // already detached.
                if (ch == channel) {
                    onDisconnect();
                }
            }
        });
    }

    @Override
    public void onConnectFailed(final DeviceChannel ch, final int errCode) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ch == channel && isAt(MideaConfigStepName.CONNECT_DEVICE)) {
                    handleError(new MideaErrorMessage(ErrorCode.CODE_AP_CONNECT_DEVICE_FAILED, "connect device failed: " + errCode), true, false);
                }
            }
        });
    }

    @Override
    public void onDatagram(DeviceChannel ch, final WifiDatagram datagram) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Step checks happen in onDeviceDatagram, after the repost.
                onDeviceDatagram(datagram);
            }
        });
    }

    /**
     * 与设备的链路断了：查询SN或写配网信息时回到连接步骤等待恢复
     */
    @Override
    public void onDisconnect() {
        // currentStep is rewound before handleError, so that a later resume starts again from
        // connecting. Other steps defer to the base handleDisconnected.
        if (isAt(MideaConfigStepName.GET_DEVICE_SN) || isAt(MideaConfigStepName.SEND_WIFI_INFO)) {
            closeChannel();
            currentStep = connectStep;
            handleError(new MideaErrorMessage(ErrorCode.CODE_AP_CONNECT_DEVICE_FAILED, "device link lost"), true, false);
        } else {
            handleDisconnected();
        }
    }

    @Override
    public void onStepTimeout(BleConfigStep step) {
        // Each device-facing step maps its timeout to its own error code; other steps use the base
        // behaviour.
        switch (step.getStepName()) {
            case CONNECT_DEVICE:
                // The channel is closed so a connect that completes late is ignored.
                closeChannel();
                handleError(new MideaErrorMessage(ErrorCode.CODE_AP_CONNECT_DEVICE_FAILED, "connect device timeout"), true, false);
                break;
            case GET_DEVICE_SN:
                handleError(new MideaErrorMessage(ErrorCode.CODE_AP_GET_SN_FAILED, "device did not answer sn query"), false, false);
                break;
            case SEND_WIFI_INFO:
                handleError(new MideaErrorMessage(ErrorCode.CODE_AP_SEND_WIFIINFO_FAILED, "device did not answer wifi info"), false, false);
                break;
            case RECONNECT_ROUTER:
                // Stops the poll, or it would keep reposting after the error.
                workHandler.removeCallbacks(routerCheck);
                handleError(new MideaErrorMessage(ErrorCode.CODE_AP_RECONNECT_ROUTER_FAILED, "phone did not return to " + params.routerSSID), true, false);
                break;
            default:
                super.onStepTimeout(step);
        }
    }

    /**
     * The field is nulled before close, so callbacks still queued fail the ch == channel check.
     * Repeated calls do nothing.
     */
    public final void closeChannel() {
        DeviceChannel ch = channel;
        channel = null;
        if (ch != null) {
            ch.removeChannelListener(this);
            ch.removeDatagramListener(this);
            ch.close();
        }
    }

    @Override
    public void cancelConfig() {
        // Closes the device link, stops any scan and its receive port, then runs the base cancel.
        closeChannel();
        if (scanTask != null) {
            scanTask.cancel();
            DeviceBroadcastManager.getInstance().stopListenReceivePort();
        }
        super.cancelConfig();
    }
}
