/*
 * Reuses the Bluetooth step machinery to read a device's serial number and product id instead of
 * sending a token: the steps are connect, private key, public key and a serial-number query.
 * startConfig fills in a token so the parent's check passes, and startTask marks the link
 * connected, notifies the BleDevice for the MAC and derives the device ID. The query sends command
 * 0x63. A reply of type 0x63 or 0x0d with control code 0 is decoded by parseDeviceState, which
 * stores the serial and product id and completes the query step.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.bluetooth.BleBluetoothManager;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.porting.LogUtils;

/**
 * 蓝牙查询设备SN任务
 */
public class BleGetSnConfigTask extends BleConfigTask {
    public int disconnectCount;

    public BleGetSnConfigTask() {

    }

    @Override
    public void startConfig(DeviceConfigParams params, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        // Sets the token to a fixed non-empty value so the empty-token check in
        // BleConfigTask.startConfig does not throw.
        if (params != null) {//查询Sn不需要token,所以传入一个假的进行配网
            DeviceBleConfigParams bleConfigParams = (DeviceBleConfigParams) params;
            bleConfigParams.setToken("123");
        }
        super.startConfig(params, callback);
    }

    @Override
    public BleConfigStep[] createSteps() {
        //连接，私钥，公钥，获取sn
        BleConfigStep[] ret = new BleConfigStep[4];
        ret[0] = firstStep = new BleConfigStep(MideaConfigStepName.BLE_CONNECT, 0);
        ret[1] = new BleConfigStep(MideaConfigStepName.BLE_PRIVATEKEY, 0);
        ret[2] = new BleConfigStep(MideaConfigStepName.BLE_PUBLICKEY, 0);
        ret[3] = new BleConfigStep(MideaConfigStepName.BLE_GET_SN, 0);
        return ret;
    }

    @Override
    public void startTask() {
        runSteps();
        setConnected(true);
        ((BleDevice) BleBluetoothManager.getInstance().getDevice(bleConfigParams.mac)).notifyConnected(bleConfigParams.mac);
        // The device ID is the MAC with colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF".
        device.setDeviceID(bleConfigParams.mac.replace(":", ""));
    }

    @Override
    public void onReceive(byte type, byte[] data) {
        if (data != null) {
            // 0xa2 is above 127, so it needs the byte cast to compare equal with the signed type,
            // while 0x63 and 0x0d fit in a byte as written; type 0xa2 is only logged and other
            // types are ignored.
            if (type == (byte) 0xa2) {
                LogUtils.d("A2msg", Util.bytesToHexString(data));
            } else if (type == 0x63 || type == 0x0d) {//设备状态,查询sn也通过这个解析
                parseDeviceState(data);
            }
        } else {
            LogUtils.e("xxxx", "analysisReadBuffer bodyDecode == null");
        }
    }

    /**
     * Left empty because this sequence has no token step.
     */
    @Override
    public void sendToken() {
    }

    public final void parseDeviceState(byte[] data) {
        LogUtils.i("xxxx", "analysisDeviceState:" + Util.bytesToHexString(data));
        if (data.length == 0) {
            LogUtils.e("xxxx", "analysisDeviceState: empty data");
            return;
        }
        // Any non-zero control code is ignored, so the query step completes only on a code-0
        // reply.
        int controlCode = data[0];
        if (controlCode == 0) {//查詢sn:
            // Forty bytes guarantee that the 32-byte serial at offsets 1 to 32 and the length byte
            // at offset 39 exist.
            if (data.length < 40) {
                LogUtils.e("xxxx", "analysisDeviceState: data too short " + data.length);
                return;
            }
            byte[] sn = new byte[32];
            System.arraycopy(data, 1, sn, 0, 32);
            String snStr = bytesToString(sn);
            device.setDeviceSN(snStr);//设置sn
            //data[39]为长度字段，productId位于该字段内容之后再跳过一个字节
            int bodyLen = data[39];
            //productId(2byte)
            byte[] productId = new byte[2];
            // Example: a length byte of 5 gives offset 39 + 5 + 2 = 46, so data needs at least 48
            // bytes; a signed length byte can also move the offset backwards, and the check
            // rejects any offset that is negative or leaves fewer than two bytes.
            int productIdOffset = 39 + bodyLen + 1 + 1;
            if (productIdOffset < 0 || productIdOffset > data.length - productId.length) {
                LogUtils.e("xxxx", "analysisDeviceState: invalid body length " + bodyLen);
                return;
            }
            System.arraycopy(data, productIdOffset, productId, 0, productId.length);
            // Little-endian: bytes 0x34 then 0x12 give 0x1234, stored as the decimal string
            // "4660".
            String productIdStr = String.valueOf((productId[0] & 0xff | (productId[1] << 8) & 0xff00));
            device.setDeviceSubtype(productIdStr);
            completeStep(MideaConfigStepName.BLE_GET_SN);
            LogUtils.i("xxxx", "analysisDeviceState:查询sn" + Util.bytesToHexString(data));
        }
    }

    /**
     * Casts each byte to one char with no decoding or trimming, so bytes 0 to 127 become the
     * same-numbered character and any zero padding stays in the string.
     */
    public final String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            char c = (char) aByte;
            sb.append(Character.toString(c));
        }
        return sb.toString();
    }

    public final void sendSnRequest() {
        LogUtils.i("xxxxjianquan", "jianquan");
        // Sends 19 zero bytes under command type 0x63; the reply is handled by onReceive.
        byte[] body = new byte[19];
        sendCommand((byte) 0x63, body);
    }

    /**
     * Both listeners are no-ops here, so setting the authorization callbacks stores them without
     * starting anything.
     */
    @Override
    public void startAuthStatusListen() {

    }

    @Override
    public void startAuthResultListen() {
    }

    @Override
    public void onStepTimeout(BleConfigStep step) {
        LogUtils.d("Device ble config step", "配网超时" + currentStep.getStepName());
        // Uses buildStepError instead of createTimeoutError, so a timeout during the serial query
        // reports a plain timeout.
        onError(buildStepError(), false, false);
    }

    @Override
    public void onConnectionReset() {
        if (taskState.isRunning()) {
            currentStep = firstStep.previous;//回退到firstStep开始
            moveToNextStep();
        }
    }

    @Override
    public void onDisconnected() {
        LogUtils.d("xxxx", "蓝牙连接duankai//" + disconnectCount);
        if (taskState.isRunning()) {//重试连接
            // This goes through BleConfigTask.onError, so disconnects share the parent's limit of
            // 3 quick retries and its two-second delay.
            onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT
                            , "请靠近设备一点"
                            , "连接设备蓝牙失败")
                    , false, true);//允许立即重试
        } else {
            handleDisconnected();
        }
    }

    @Override
    public void dispatchStep(final BleConfigStep step) {
        cancelTimeout();
        startTimeout(60 * 1000L);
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
                exchangePrivateKey();
                break;
            case BLE_PUBLICKEY:
                exchangePublicKey();
                break;
            case BLE_GET_SN:
                sendSnRequest();
                break;
            default:
        }
    }

    private MideaErrorMessage buildStepError() {
        MideaErrorMessage error;
        // Only the connect and key-exchange steps count as a lost connection; a timeout in
        // BLE_GET_SN or any other step yields the timeout error.
        if (currentStep.getStepName() == MideaConfigStepName.BLE_CONNECT || currentStep.getStepName() == MideaConfigStepName.BLE_PRIVATEKEY || currentStep.getStepName() == MideaConfigStepName.BLE_PUBLICKEY) {
            error = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT
                    , "请靠近设备一点"
                    , "连接设备蓝牙失败");

        } else {
            error = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, "time out");
        }
        return error;
    }
}
