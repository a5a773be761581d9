/*
 * Runs a second-pass Bluetooth LE network setup as six steps: connect, private key, public key,
 * serial number query, Wi-Fi credential write, and a network search for the device. runStep starts
 * each step on the work handler with a 60 s timer, except the search step. Device replies reach
 * onDataReceived and are routed by command byte to parsers, which either advance with nextStep,
 * finish the task, or call handleError. The flags preConnect, wifiInfoWritten and passwordError,
 * together with retryCount, are shared between the resume, retry and error paths and decide which
 * errors are reported and which step runs next.
 */
package com.branoro.iot.sdk;

import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.sdk.bluetooth.BleBluetoothManager;
import com.branoro.iot.sdk.common.ThreadCache;
import com.branoro.iot.sdk.common.security.EncodeAndDecodeUtils;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.common.utils.TimeUtil;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.common.utils.WifiInfoUtil;
import com.branoro.iot.sdk.config.BleSecondConfigType;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.DeviceRandomCodeManager;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.ErrorInfo;
import com.branoro.iot.sdk.entity.ErrorType;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.local.SstInitManager;
import com.branoro.iot.sdk.local.broadcast.DeviceBroadcastManager;
import com.branoro.iot.sdk.local.broadcast.DeviceScanResult;
import com.branoro.iot.sdk.porting.LogUtils;

import java.util.Map;

/**
 * 目前二次配网成功后会主动再发现设备
 */

public class DeviceBleSecondConfigTask extends BaseConfigTask {

    private static final String TAG = "DeviceBleSecondConfigTask";

    /**
     * Number of reconnect attempts handleError has made. Retries are allowed only while it is
     * below 3. The shown code never resets it.
     */
    public int retryCount;

    /**
     * Set on the first password-error report, so that repeated reports with error code 2 are
     * ignored. resumeConfig clears it when the task leaves the waiting state.
     */
    public boolean passwordError;
    /**
     * Set only after the credential packet is sent. It makes BLE_GET_SN send the flagged key
     * check, and it lets handleError drop disconnect errors that arrive outside pre-connect mode.
     */
    public boolean wifiInfoWritten;
    /**
     * True only after a credential write in pre-connect mode. While it is set, onDisconnect asks
     * for no retry but handleError still reports the error, and resumeConfig re-enters the
     * credential step.
     */
    public boolean preConnect;

    /**
     * Search started by findDeviceInWan. It is cancelled before any new search, on cancel or
     * finish, on entering pre-config and on a password error.
     */
    public DeviceScanTask scanTask;

    /**
     * The steps are kept by identity so that retry, resume and the password path can jump back to
     * them directly.
     */
    public BleConfigStep connectStep;
    public BleConfigStep sendWifiInfoStep;
    /**
     * Filled by verifyLicense with bytes 1 to 16 of the license reply, then used to decrypt the
     * auth code in the same reply.
     */
    public byte[] aesKey = new byte[16];
    public byte[] aesIv = new byte[16];

    @Override
    public void cancelConfig() {
        // preConnect is cleared first, so a later resumeConfig cannot re-enter the credential step
        // for a cancelled task.
        preConnect = false;
        if (scanTask != null) {
            scanTask.cancel();
        }
        super.cancelConfig();
    }

    @Override
    public void startConfig(DeviceConfigParams config, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        super.startConfig(config, callback);
    }

    /**
     * Resumes in one of three ways. In pre-connect mode it re-enters the credential step, unless
     * the configured type is already pre-connect, in which case it keeps waiting for a device
     * report. After a password error it leaves the waiting state. Otherwise it only republishes
     * the current step to the callback on the main thread.
     */
    @Override
    public void resumeConfig() {
        if (preConnect) {
            // 预连接如果当前不是预连模式，则进入，否则不动，等待发现
            if (configParams.getBleSecondConfigType() != BleSecondConfigType.PRE_CONNECT.getValue()) {
                LogUtils.i(TAG, "进入预配网");
                if (scanTask != null) {
                    scanTask.cancel();
                }
                // Resetting this makes the rewrite count as fresh, so disconnect errors are
                // reported again until the new credentials are sent.
                wifiInfoWritten = false;
                state = TaskState.STATE_RUNNING;
                // Jumps straight to the credential step without rerunning connect or the key
                // exchange.
                currentStep = sendWifiInfoStep;
                Message msg = workHandler.obtainMessage(MSG_RUN_STEP, currentStep);
                workHandler.sendMessage(msg);
            }
        } else {
            // The waiting state is left here. passwordError is cleared so that the next password
            // report is handled again.
            if (TaskState.STATE_WAITING == state) {
                LogUtils.i(TAG, "密码错误回来" + currentStep.getStepName().name());
                state = TaskState.STATE_RUNNING;
                passwordError = false;
                // The step is rerun only if it is still the credential step, which the
                // password-error path in analyseDeviceState sets.
                if (currentStep == sendWifiInfoStep) {
                    Message msg = workHandler.obtainMessage(MSG_RUN_STEP, currentStep);
                    workHandler.sendMessage(msg);
                }
            } else {
                LogUtils.i(TAG, "其他");
                final MideaProgressCallback callback = getCallback();
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onProgressUpdate(currentStep);

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the six steps in array order. It stores the connect and credential steps in fields so
     * other methods can jump to them.
     */
    @Override
    public BleConfigStep[] createSteps() {
        BleConfigStep[] steps = new BleConfigStep[6];
        steps[0] = new BleConfigStep(MideaConfigStepName.BLE_CONNECT, 0);
        connectStep = steps[0];
        steps[1] = new BleConfigStep(MideaConfigStepName.BLE_PRIVATEKEY, 0);
        steps[2] = new BleConfigStep(MideaConfigStepName.BLE_PUBLICKEY, 0);
        steps[3] = new BleConfigStep(MideaConfigStepName.BLE_GET_SN, 0);
        steps[4] = new BleConfigStep(MideaConfigStepName.BLE_SEND_WIFI_INFO, 0);
        sendWifiInfoStep = steps[4];
        steps[5] = new BleConfigStep(MideaConfigStepName.FIND_DEVICE_IN_WAN, 0);
        return steps;
    }

    @Override
    public void startFromConnect() {
        // Only an active task restarts from the connect step; in any other state the call does
        // nothing.
        if (state.isActive()) {
            currentStep = connectStep;
            runCurrentStep();
        }
    }

    @Override
    public void onStepSuccess() {
        nextStep();
    }

    @Override
    public synchronized void finish() {
        // preConnect is cleared before the base finish runs. cancelConfig then stops any running
        // search and also calls the base cancel.
        preConnect = false;
        super.finish();
        cancelConfig();
    }

    /**
     * An active task asks for a reconnect retry unless it is in pre-connect mode. An inactive task
     * never retries. Example: active task, preConnect false and retryCount 0 gives a reconnect
     * after 2 s.
     */
    @Override
    public void onDisconnect() {
        LogUtils.d(TAG, "蓝牙连接duankai//" + retryCount);
        if (state.isActive()) {
            handleError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT, "请靠近设备一点", "连接设备蓝牙失败"),
                    false, !preConnect);
        } else {
            handleError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT, "请靠近设备一点", "连接设备蓝牙失败"),
                    false, false);
        }
    }

    @Override
    public void onDataReceived(byte cmd, byte[] data) {
        // Routing by command byte: 105 is the credential write result, 99 and 13 are serial number
        // or state reports, 5 is the license reply and 103 is the country code result. Other
        // commands are ignored, and null data is only logged.
        if (data != null) {
            switch (cmd) {
                case 105:
                    analyseConfig(data);
                    break;
                case 99:
                case 13:
                    analyseDeviceState(cmd, data);
                    break;
                case 5:
                    verifyLicense(data);
                    break;
                case 103:
                    analyseCountryCode(data);
                    break;
                default:
                    break;
            }
        } else {
            LogUtils.e(TAG, "analysisReadBuffer bodyDecode == null");
        }
    }

    @Override
    public void setParams(DeviceConfigParams config) {
        // Parameters of any other type are ignored, and the previous configParams stays in place.
        if (config instanceof DeviceBleConfigParams) {
            configParams = (DeviceBleConfigParams) config;
        }
    }

    public final void analyseConfig(byte[] data) {
        LogUtils.i(TAG, "analysisConfig:" + Util.bytesToHexString(data));
        // Byte 0 is the device's result code for the credential write (command 105).
        byte configState = data[0];
        MideaErrorMessage errorMessage;
        if (configState == 0) {
            LogUtils.i(TAG, "analysisConfig2:" + Util.bytesToHexString(data));
            // 配网类型为0或已在查找设备时只停止计时，否则进入下一步
            if (configParams.getBleSecondConfigType() == BleSecondConfigType.PRE_CONNECT.getValue() || MideaConfigStepName.FIND_DEVICE_IN_WAN == currentStep.getStepName()) {
                // Only the step timer is stopped here. In pre-connect mode the task then waits for
                // a state report, and during the search step the search has its own 90 s timeout.
                stopTimeout();
            } else {
                nextStep();
            }
            return;
        } else if (configState == 1) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_ERROR, "params error");
        } else if (configState == 2) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_DIF, " authenticate failed");
        } else if (configState == 3) {
            // 状态3不报错
            return;
        } else if (configState == 5) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_NOT_SUPPORT_5G, "not support 5g");
        } else if (configState == 6) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_HAVED_BIND, "haved bind");
        } else if (configState == 17) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_COUNTCODE_ERROR, "module report countrycode error");
        } else if (configState == 18) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_TIMEZONE_ERROR, "module report timezone error");
        } else if (configState == 19) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_MODULE_SERVER_DOMAIN_ERROR, "module report domain error");
        } else if (configState == 20) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_CHANNELLIST_ERROR, "module report channellist error");
        } else if (configState == 21) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ADS_DOMAIN_LENGTH_ERROR, "ADS domain length is error");
        } else {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_FAILED, "device unkown error");
        }

        LogUtils.i(TAG, "analysisConfig3:" + Util.bytesToHexString(data));
        // Every credential write failure is reported without a reconnect retry.
        handleError(errorMessage, false, false);
    }

    public final void verifyLicense(byte[] data) {
        // Reply layout: byte 0 is a flag that must be 1, bytes 1 to 16 are the AES key, and bytes
        // 17 to 32 are the encrypted auth code.
        if (data[0] == 1 && data.length >= 32) {
            System.arraycopy(data, 1, aesKey, 0, 16);
            byte[] authCodeBytes = new byte[16];
            System.arraycopy(data, 17, authCodeBytes, 0, 16);
            byte[] dicodeAES = EncodeAndDecodeUtils.getInstance().decodeAES(authCodeBytes, aesKey, aesIv);
            String authCode = new String(dicodeAES);
            String expectedCode = StringDecryptor.decrypt("gck0y5tTttyDfUZittKtwMqZtsKtTYtytu1tPcTvfXC=");
            // The decrypted code is compared case-insensitively with the expected string, which is
            // produced at runtime. A match advances to the next step; any mismatch or flag other
            // than 1 reports a license error without retry.
            if (expectedCode.equalsIgnoreCase(authCode)) {
                nextStep();
                return;
            }
        }
        MideaErrorMessage errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_LICENSE_KEY_ERROR, "lisence change error");
        handleError(errorMessage, false, false);
    }

    public final void analyseDeviceState(byte cmd, byte[] data) {
        LogUtils.i(TAG, "analysisDeviceState:" + Util.bytesToHexString(data));
        // Byte 0 selects a serial number reply (0) or an unsolicited state report (1); any other
        // value is ignored.
        byte sendType = data[0];
        if (sendType == 0) {
            // Serial number layout: bytes 1 to 32 hold the serial number as single-byte
            // characters, byte 39 holds the protocol version length, and the version itself starts
            // at byte 40. Example: if byte 39 is 3, bytes 40 to 42 are copied and stored as hex.
            byte[] tempSn = new byte[32];
            System.arraycopy(data, 1, tempSn, 0, 32);
            String deviceSN = bytesToAscii(tempSn);
            configDevice.setDeviceSN(deviceSN);
            byte[] tempProtocolVersion = new byte[data[39]];
            System.arraycopy(data, 40, tempProtocolVersion, 0, data[39]);
            String protocolVersion = Util.bytesToHexString(tempProtocolVersion);
            configDevice.setProtocolVersion(protocolVersion);
            configDevice.setBleVersion(configParams.proVersion);
            // Once the serial number, protocol version and BLE version are recorded on the device,
            // the serial number step is completed.
            completeStep(MideaConfigStepName.BLE_GET_SN);
            LogUtils.i(TAG, "analysisDeviceState:查询sn" + Util.bytesToHexString(data));
        } else if (sendType == 1) {
            LogUtils.i(TAG, "analysisDeviceState:主动上报" + Util.bytesToHexString(data));
            // Byte 1 is the progress state and byte 2 the error code. An error code of 0 means a
            // plain progress report.
            byte configState = data[1];
            byte errorCode = data[2];
            if (errorCode == 0) {
                // Progress reports are acted on only while the task is running; otherwise the
                // method returns without effect.
                if (state == TaskState.STATE_RUNNING) {
                    LogUtils.i(TAG, "configState=" + configState);
                    if (configState == 0) {
                        LogUtils.i(TAG, "configState=未有配网信息");
                        // Only a reply to the key check (command 99) with no stored credentials
                        // triggers the credential write. A report on command 13 with the same
                        // state is only logged.
                        if (cmd == 99) {
                            //走预配网逻辑
                            LogUtils.i(TAG, "进入预配网");
                            if (scanTask != null) {
                                scanTask.cancel();
                            }
                            wifiInfoWritten = false;
                            state = TaskState.STATE_RUNNING;
                            currentStep = sendWifiInfoStep;
                            Message msg = workHandler.obtainMessage(MSG_RUN_STEP, currentStep);
                            workHandler.sendMessage(msg);
                        }
                    } else if (configState == 1) {
                        LogUtils.i(TAG, "configState=连接路由中");
                    } else if (configState == 2) {
                        LogUtils.i(TAG, "configState=DNS解析中");
                    } else if (configState == 3) {
                        LogUtils.i(TAG, "configState=登录服务器中");
                    } else if (configState == 4) {
                        LogUtils.i(TAG, "configState=登录成功");
                        // A login success stores the router SSID and password and finishes the
                        // task directly, without the search step.
                        SstInitManager.getInstance().initWifiInfo(configParams.routerSSID, configParams.routerPassword);
                        finish();
                    }
                }

                return;
            }
            MideaErrorMessage errorMessage;

            if (errorCode == 1) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_FIND_WIFI_FAILED, "1、请选择2.4GHz WIFI;\n2、请将设备靠近路由器;", "设备找不到WIFI热点");
            } else if (errorCode == 2) {
                // Only the first password report in a round is handled. It points the task back at
                // the credential step and resets wifiInfoWritten so resumeConfig can resend.
                if (!passwordError) {
                    errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_PASSWORD_ERROR, "密码错误", "连接路由失败");
                    if (scanTask != null) {
                        scanTask.cancel();
                    }
                    currentStep = sendWifiInfoStep;
                    wifiInfoWritten = false;
                    passwordError = true;
                    // The step timer is stopped so it cannot fire while the task waits for new
                    // credentials.
                    stopTimeout();
                    // addStep is true here, unlike every other error path in this class, and no
                    // reconnect retry is requested.
                    handleError(errorMessage, true, false);
                }
                return;
            } else if (errorCode == 3) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_ANALY_DNS_FAILED, "DNS解析失败");
            } else if (errorCode == 4) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_TCP_FAILED, "与服务器建立连接超时");
            } else if (errorCode == 5) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_HEART_FAILED, "心跳包超时");
            } else if (errorCode == 6) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_SST_FAILED, "SST错误");
            } else if (errorCode == 7) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_MODULE_RESTART, "模块主动重启");
            } else if (errorCode == 8) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_MODULE_RESTART_OTHER, "模块被动重启");
            } else if (errorCode == 9) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_SDK_FAILED, "SDK验证失败");
            } else if (errorCode == 10) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_SERVICE_CLOSE, "被服务器主动关闭");
            } else if (errorCode == 11) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_SEND_DATA_FAILED, "发送数据失败");
            } else if (errorCode == 12) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_RSSI_WEAK, "路由信号弱");
            } else if (errorCode == 13) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_DCP_ERROR, "DHCP失败");
            } else if (errorCode == 14) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_AUTH_ERROR, "路由认证失败");
            } else if (errorCode == 15) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_CONNECT_ERROR, "路由关联失败");
            } else if (errorCode == 16) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_CONNECT_SERVICE_ERROR, "登陆服务器失败");
            } else if (errorCode == 17) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_5G_1, "5g路由扫描失败——1");
            } else if (errorCode == 18) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_5G_2, "5g路由扫描失败——2");
            } else if (errorCode == 19) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_5G_3, "5g路由扫描失败——3");
            } else if (errorCode == 20) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_5G_4, "5g路由扫描失败——4");
            } else if (errorCode == 21) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_5G_5, "5g路由扫描失败——5");
            } else if (errorCode == 22) {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_ROUTER_5G_6, "5g路由扫描失败——6");
            } else {
                errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_UNKOWN_ERROR, "other error code");
                // The raw module error byte is kept as the sub-code, because this message covers
                // every unlisted value.
                errorMessage.setSubErrorCode(errorCode);
            }
            // Before the error is reported, it is passed to onLastErrorReport together with the
            // device's info map and current Wi-Fi details. A fixed placeholder serial number is
            // used when the device serial is still empty.
            final MideaProgressCallback callback = getCallback();
            if (null != callback) {
                Map<String, Object> infoLog = configDevice.getMap();
                infoLog.put("wifiinfo", WifiInfoUtil.getCurrentInfo());
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorType(ErrorType.MODULE);
                errorInfo.setErrorCode(errorCode);
                errorInfo.setMsg("module report error");
                callback.onLastErrorReport(TextUtils.isEmpty(configDevice.getDeviceSN()) ? "00000000000000000000000000000001" : configDevice.getDeviceSN(), TimeUtil.getCurrentTime(),
                        errorInfo, infoLog);
                LogUtils.d(TAG, "存储错误日志");
            } else {
                LogUtils.d(TAG, "存储错误日志-call已经被销毁");
            }
            // Module-reported errors other than the password error are reported without retry.
            handleError(errorMessage, false, false);
        }
    }

    /**
     * 目前二次配网成功后会主动发起在发现蓝牙设备的广播校验
     */
    public final void findDeviceInWan() {
        // Replaces any previous search with one that listens for device broadcasts. It stops at
        // the first result whose serial number matches, and either records the device ID and
        // finishes, or reports a search timeout.
        LogUtils.i(TAG, "发现");
        if (scanTask != null) {
            scanTask.cancel();
        }
        scanTask = new DeviceScanTask(false);
        DeviceBroadcastManager.getInstance().startListenReceivePort();
        // The 90 s search timeout takes the place of the 60 s step timer, which runStep does not
        // start for this step.
        scanTask.setTimeout(90000)
                .setRandomCode(configParams.randomCodeStr)
                .setDeviceSN(configDevice.getDeviceSN())
                .setScanTarget(scanTarget)
                .setStopOnFound(true)
                .setStaticIpListener(new StaticIpResolver.GetStaticIPAddressListener() {
                })
                .setStopInterceptor(new DeviceScanStopPolicy.DeviceScanStopInterceptor() {

                    @Override
                    public boolean shouldStop(DeviceScanResult result) {
                        // The match ignores case, so a serial number reported in a different
                        // letter case still stops the search.
                        return result.getDeviceSN().equalsIgnoreCase(configDevice.getDeviceSN());
                    }

                })
                .setCallback(new MideaDataCallback<Object>() {
                    @Override
                    public void onComplete(Object obj) {
                        // The listening port is stopped on both outcomes. The result is applied
                        // only if the task is still running, so late callbacks after a cancel or
                        // finish have no effect.
                        DeviceBroadcastManager.getInstance().stopListenReceivePort();
                        if (state == TaskState.STATE_RUNNING) {
                            if (obj instanceof DeviceScanResult) {
                                DeviceScanResult result = (DeviceScanResult) obj;
                                // The device ID is taken from whichever result type the search
                                // returns; any other object leaves the ID unchanged but still
                                // finishes the task.
                                configDevice.setDeviceID(result.getDeviceID());
                            } else if (obj instanceof MideaDevice) {
                                MideaDevice result = (MideaDevice) obj;
                                configDevice.setDeviceID(result.getDeviceID());
                            }
                            SstInitManager.getInstance().initWifiInfo(configParams.routerSSID, configParams.routerPassword);
                            finish();
                        }
                    }

                    @Override
                    public void onError(MideaErrorMessage error) {
                        DeviceBroadcastManager.getInstance().stopListenReceivePort();
                        if (state == TaskState.STATE_RUNNING) {
                            MideaErrorMessage errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_FIND_DEVICE_IN_WAN_TIMEOUT, "1、请确认WIFI密码输入正确;\n2、请将设备靠近路由器;", "查找设备失败");
                            handleError(errorMessage, false, false);
                        }
                    }
                });
        // Random code matching is turned on only when the device already carries a non-empty
        // random code.
        scanTask.setUseRandomCode(!TextUtils.isEmpty(configDevice.getRandomCode()));
        ThreadCache.getTaskThreadPool().execute(scanTask);
    }

    @Override
    public void runStep(BleConfigStep step) {
        // Every step restarts the timer. All steps except the search get 60 s, and the progress
        // callback is posted to the main thread before the step's action runs.
        stopTimeout();
        if (currentStep.getStepName() != MideaConfigStepName.FIND_DEVICE_IN_WAN) {
            startTimeout(60000);
        }
        final MideaProgressCallback callback = getCallback();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgressUpdate(step);

                }
            }
        });

        switch (step.getStepName()) {
            case BLE_CONNECT:
                connectBle();
                break;
            case BLE_PRIVATEKEY:
                sendPrivateKey();
                break;
            case BLE_PUBLICKEY:
                sendPublicKey();
                break;
            case BLE_GET_SN:
                // Before credentials are written, the key check is sent with flag byte 0;
                // afterwards it is sent with flag 1. In the second case the timer is stopped, so
                // waiting for state reports cannot time out.
                if (!wifiInfoWritten) {
                    sendEmptyKeyCheck();
                } else {
                    stopTimeout();
                    sendKeyCheck();
                }
                break;
            case BLE_SEND_WIFI_INFO:
                writeWifiInfo();
                break;
            case FIND_DEVICE_IN_WAN:
                findDeviceInWan();
                break;
            default:
        }
    }

    @Override
    public void onStepTimeout(BleConfigStep step) {
        // A step timeout is always reported with no reconnect retry.
        LogUtils.d(TAG, "配网超时" + currentStep.getStepName());
        MideaErrorMessage errorMessage = getTimeoutError();
        handleError(errorMessage, false, false);
    }

    /**
     * The timeout message depends on the current step. The five Bluetooth steps get a "move closer
     * to the device" hint and the search step gets a Wi-Fi password hint. The plain message is
     * used only for step names outside the six created here.
     */
    public final MideaErrorMessage getTimeoutError() {
        MideaErrorMessage errorMessage;
        if (currentStep.getStepName() == MideaConfigStepName.BLE_CONNECT ||
                currentStep.getStepName() == MideaConfigStepName.BLE_PRIVATEKEY ||
                currentStep.getStepName() == MideaConfigStepName.BLE_PUBLICKEY ||
                currentStep.getStepName() == MideaConfigStepName.BLE_GET_SN ||
                currentStep.getStepName() == MideaConfigStepName.BLE_SEND_WIFI_INFO
                ) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, "请靠近设备一点", "连接设备蓝牙失败");
        } else if (currentStep.getStepName() == MideaConfigStepName.FIND_DEVICE_IN_WAN) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, "1、请确认WIFI密码输入正确;\n2、请将设备靠近路由器;", "查找设备失败");
        } else {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, "time out");
        }
        return errorMessage;
    }

    @Override
    public synchronized void handleError(MideaErrorMessage error, boolean addStep, boolean retryStep) {
        // A retry happens only when the task is active, the caller asks for a retry and fewer than
        // 3 retries have been made. It disconnects, points back at the connect step and reruns it
        // after 2000 ms. Example: failures at retryCount 0, 1 and 2 retry; the next one is
        // reported.
        if (state.isActive() && retryStep && retryCount < 3) {
            disconnect();
            currentStep = connectStep;
            runCurrentStepDelayed(2000);
            retryCount += 1;
            preConnect = false;
            LogUtils.i("Device ble config step " + currentStep.getStepName() + "failed:  to retry");
        } else {
            // Without a retry, the error goes to the base class unless it is a disconnect that
            // arrives after credentials were written and outside pre-connect mode. Such a
            // disconnect is dropped silently.
            if (!wifiInfoWritten || error.getErrorCode() != ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT || preConnect) {
                super.handleError(error, addStep, retryStep);
            }
            // preConnect is cleared on this path as well as on the retry path.
            preConnect = false;
        }
    }

    public final void writeWifiInfo() {
        // In the waiting state nothing is written. resumeConfig reruns this step once the task
        // leaves waiting.
        if (TaskState.STATE_WAITING == state) {
            LogUtils.i(TAG, "目前正在等待阶段，不写wifi数据，等resumconfig");
            stopTimeout();
            return;
        }
        // The first failed check is reported without retry. validateWifiParams may also clear
        // optional fields in configParams.
        MideaErrorMessage errorMessage = validateWifiParams();
        if (errorMessage != null) {
            handleError(errorMessage, false, false);
            return;
        }
        LogUtils.i(TAG, "writeWifiInfo ssid:" + configParams.routerSSID + " password:******"
                + " bssid:" + configParams.routerBSSID + " channel:" + configParams.frequency);

        if (null == configParams.routerBSSID) {
            configParams.routerBSSID = Util.getLocalMacAddressFromIp();
        }
        // The random code is taken from the manager, using the router BSSID and password.
        configParams.setRandomCodeArray(DeviceRandomCodeManager.getInstance()
                .getRandomCode(configParams.routerBSSID, configParams.routerPassword));
        if (configParams.routerPassword == null) {
            configParams.routerPassword = "";
        }
        if (configParams.routerSSID == null) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND__SECOND_WIFIINFO_FAILED, "routerSSID is null");
            handleError(errorMessage, false, false);
            return;
        }
        // The six-byte BSSID field stays zero-filled when no BSSID is available.
        byte[] bssidArray = new byte[6];
        if (!TextUtils.isEmpty(configParams.routerBSSID)) {
            bssidArray = Util.getMacBytes(configParams.routerBSSID);
        }
        LogUtils.i(TAG, "bssidArray = " + Util.bytesToHexString(bssidArray));
        try {
            byte[] ssid = configParams.routerSSID.getBytes("utf-8");
            byte[] password = configParams.routerPassword.getBytes("utf-8");
            // Base layout: 1 mode byte, the BSSID, then 1 byte each for security type, SSID length
            // and password length, then the SSID, the password, a 16-byte random code and 1
            // channel byte. Example: SSID "home" (4 bytes) with an 8-byte password gives
            // 6+4+4+8+16+1 = 39 bytes, which becomes 43 once the 4-byte region field is added.
            int length = bssidArray.length + 1 + 1 + 1 + 1 + ssid.length +
                    password.length + 16 + 1;
            if (configParams.isFunctionSetEnable()) {
                // Optional extra block: 1 function byte, 2 country bytes, 1 time zone byte, 1
                // domain length byte, the domain, a 2-byte port, 1 channel count byte and 4 bytes
                // per channel. Example: a 10-character domain with 3 channels adds 8+10+12 = 30
                // bytes.
                length = length + (4 + configParams.getCountryChannelCount() * 4)
                        + (1 + configParams.getModuleServerDomain().length() + 2 + 1);
            }
            // 区域ID长度为4
            length = length + 4;
            byte[] body = new byte[length];
            int index = 0;
            // The mode byte is 0 for pre-connect, 2 for authenticated connect and 1 for any other
            // type.
            if (configParams.getBleSecondConfigType() == BleSecondConfigType.PRE_CONNECT.getValue()) {
                body[index] = 0;
            } else if (configParams.getBleSecondConfigType() == BleSecondConfigType.AUTH_CONNECT.getValue()) {
                body[index] = 2;
            } else {
                body[index] = 1;
            }
            index++;
            System.arraycopy(bssidArray, 0, body, index, bssidArray.length);
            index += bssidArray.length;

            body[index] = (byte) WifiSecurityUtil.getSecurityType(configParams.routerSecurityParams);
            index++;

            body[index] = (byte) ssid.length;
            index++;

            body[index] = (byte) password.length;
            index++;

            System.arraycopy(ssid, 0, body, index, ssid.length);
            index += ssid.length;
            System.arraycopy(password, 0, body, index, password.length);
            index += password.length;
            // Exactly 16 bytes are copied, each the low byte of one random code int.
            System.arraycopy(intArrayToBytes(configParams.randomCodeArray), 0, body, index, 16);
            index += 16;

            // 信道
            body[index] = (byte) WifiInfoUtil.getChannelByFrequency(configParams.frequency);
            index += 1;

            // The region field carries 0 when regions are disabled, even though validateWifiParams
            // stores -1 in that case.
            byte[] regionIdBytes = Util.intToBytes(configParams.isRegionEnable() ? configParams.getRegionId() : 0);
            System.arraycopy(regionIdBytes, 0, body, index, regionIdBytes.length);
            index += regionIdBytes.length;

            if (configParams.isFunctionSetEnable()) {
                // 添加功能类型、国家码、时区、域名、domain长度、port
                body[index] = configParams.getFunctionType().value;
                index += 1;
                byte[] countryCodeByte = configParams.getCountryCode().getBytes();
                // Only the first two bytes of the country code are written.
                body[index] = countryCodeByte[0];
                index += 1;
                body[index] = countryCodeByte[1];
                index += 1;
                body[index] = configParams.getTimeZone().value;
                index += 1;
                body[index] = (byte) configParams.getModuleServerDomain().length();
                index += 1;

                byte[] bytes = configParams.getModuleServerDomain().getBytes();
                System.arraycopy(bytes, 0, body, index, bytes.length);
                index += configParams.getModuleServerDomain().length();

                byte[] serverPrortArray = Util.shortToBytes((short) configParams.getModuleServerPort());
                System.arraycopy(serverPrortArray, 0, body, index, serverPrortArray.length);
                index += serverPrortArray.length;
                body[index] = (byte) configParams.getCountryChannelCount();
                index += 1;
                System.arraycopy(configParams.getCountryChannelListBytes(), 0, body, index, configParams.getCountryChannelListBytes().length);
                index += configParams.getCountryChannelListBytes().length;
            }

            sendData((byte) 105, body);
            // The flag is set only after sendData returns; an exception before this point leaves
            // it false.
            wifiInfoWritten = true;

            // A pre-connect write tells the device link not to stay connected and marks the task
            // as pre-connect. The other two modes keep the link connected.
            BaseBleDevice device = (BleDevice) BleBluetoothManager.getInstance().getDevice(configParams.mac);
            if (configParams.getBleSecondConfigType() == BleSecondConfigType.PRE_CONNECT.getValue()) {
                preConnect = true;
                device.setKeepConnection(false);
            } else if (configParams.getBleSecondConfigType() == BleSecondConfigType.AUTH_CONNECT.getValue()) {
                preConnect = false;
                device.setKeepConnection(true);
            } else {
                preConnect = false;
                device.setKeepConnection(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_FAILED, "writeWifiInfo failed");
            // Any exception while building or sending the packet is reported with a retry request,
            // so handleError reconnects while retries remain.
            handleError(errorMessage, false, true);
        }
    }

    public final void sendEmptyKeyCheck() {
        LogUtils.i("xxxxjianquan", "jianquan");
        // The 19-byte body has every byte at 0; the device replies on command 99, and
        // analyseDeviceState handles that reply.
        byte[] bodyState = new byte[19];
        sendData((byte) 99, bodyState);
    }

    public final void sendKeyCheck() {
        LogUtils.i("xxxxjianquan", "jianquan");
        byte[] bodyState = new byte[19];
        // The same 19-byte query as sendEmptyKeyCheck, except that byte 0 is set to 1 once
        // credentials have been written.
        bodyState[0] = 1;
        sendData((byte) 99, bodyState);
    }

    public final void analyseCountryCode(byte[] data) {
        LogUtils.i("xxxx", "analysisCountryCode:" + Util.bytesToHexString(data));
        // Byte 0 is the result. 0 is success, 1 to 3 name the country code, time zone or channel
        // list, and any other value is included in the message.
        byte errorCode = data[0];
        MideaErrorMessage errorMessage;
        if (errorCode == 0) {
            LogUtils.i("xxxx", "analysisCountryCode2:" + Util.bytesToHexString(data));
            // nextStep is posted to the work handler rather than called here, so the step change
            // runs on the work thread.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    nextStep();
                }
            });
            return;
        } else if (errorCode == 1) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_COUNTCODE_ERROR, "writeCountryInfo failed countryCode wrong", null);
        } else if (errorCode == 2) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_TIMEZONE_ERROR, " writeCountryInfo failed timezone wrong", null);
        } else if (errorCode == 3) {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_CHANNELLIST_ERROR, " writeCountryInfo failed channelList wrong", null);
        } else {
            errorMessage = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_COUNTCODE_FAILED, "writeCountryInfo failed get unknow error：" + errorCode, null);
        }
        LogUtils.i("xxxx", "analysisCountryCode3:" + Util.bytesToHexString(data));
        // Country code failures are reported without retry.
        handleError(errorMessage, false, false);
    }

    public MideaErrorMessage validateWifiParams() {
        // With the function set enabled, the checks run in this order: domain, port of 0 or more,
        // function type, country code, time zone, channel list. The first failure is returned.
        if (configParams.isFunctionSetEnable()) {
            if (TextUtils.isEmpty(configParams.getModuleServerDomain())) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_MODULE_SERVER_DOMAIN_ERROR, "serverdomain is null");
            }
            if (configParams.getModuleServerPort() < 0) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_MODULE_SERVER_PORT_ERROR, "serverport is null");
            }
            if (configParams.getFunctionType() == null) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_MODULE_FUNTIONTYPE_ERROR, "functiontype is null");
            }
            if (TextUtils.isEmpty(configParams.getCountryCode())) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_COUNTCODE_ERROR, "country code  is null");
            }
            if (configParams.getTimeZone() == null) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_TIMEZONE_ERROR, "timezone is null");
            }
            if (configParams.getCountryChannelList() == null) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_CHANNELLIST_ERROR, "channelList is null");
            }
        } else {
            // With the function set disabled, every related field is cleared, so only enabled
            // values remain in the parameters.
            configParams.setModuleServerDomain(null);
            configParams.setModuleServerPort(-1);
            configParams.setFunctionType(null);
            configParams.setCountryCode(null);
            configParams.setTimeZone(null);
            configParams.setCountryChannelList(null);
        }

        // An enabled region needs an ID above 0. A disabled region has its ID set to -1, and null
        // is returned when all checks pass.
        if (configParams.isRegionEnable()) {
            if (configParams.getRegionId() <= 0) {
                return new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_MODULE_REGIONID_ERROR, "regionId  is null");
            }
        } else {
            configParams.setRegionId(-1);
        }
        return null;
    }

    /**
     * Each int keeps only its low 8 bits. Example: 300 becomes 44 and 255 becomes -1.
     */
    public final byte[] intArrayToBytes(int[] ints) {
        byte[] bytes = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            bytes[i] = (byte) ints[i];
        }
        LogUtils.d(TAG, Util.bytesToHexString(bytes));
        return bytes;
    }

    /**
     * Each byte is cast straight to a char, so NUL padding stays in the string. A negative byte
     * sign-extends, so -1 becomes the character U+FFFF.
     */
    public final String bytesToAscii(byte[] buffer) {
        StringBuilder result = new StringBuilder("");
        int len = buffer.length;
        for (int i = 0; i < len; i++) {
            result.append(Character.toString((char) buffer[i]));
        }
        return result.toString();
    }
}
