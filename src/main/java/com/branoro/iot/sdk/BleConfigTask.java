/*
 * Runs a four-step Bluetooth provisioning sequence (connect, private key exchange, public key
 * exchange, token send) on the step runner inherited from BaseConfigTask. Each dispatched step
 * restarts a 60-second timeout, posts a progress update to the callback on the main handler, then
 * calls that step's action. Concrete subclasses supply the token send, payload handling and
 * authorization listeners, and incoming Bluetooth data reaches them through onBleData and
 * onReceive. While the task runs, a disconnect restarts the sequence from the connect step after a
 * two-second delay, as long as retryCount is below 3, and then falls through to the inherited
 * error handling.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.bluetooth.callback.IBleAuthResultCallback;
import com.branoro.iot.sdk.bluetooth.callback.IBleAuthStatusCallback;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.porting.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙配网任务
 */
public abstract class BleConfigTask extends BaseConfigTask {
    /**
     * Set by createSteps to the connect step; retries and connection resets restart the sequence
     * from here.
     */
    public BleConfigStep firstStep;

    public boolean connected = false;
    /**
     * Counts immediate retries taken by onError; once it reaches 3, further immediate errors go to
     * the inherited handler.
     */
    public int retryCount;

    public IBleAuthStatusCallback authStatusCallback;
    public IBleAuthResultCallback authResultCallback;

    public BleConfigTask() {

    }

    @Override
    public void startConfig(DeviceConfigParams params, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        // A null params object goes straight to the base implementation; a non-null one must be a
        // DeviceBleConfigParams with a non-empty token, otherwise a RuntimeException is thrown
        // before the task starts.
        if (params == null) {
            super.startConfig(params, callback);
            return;
        }
        DeviceBleConfigParams bleConfigParams = (DeviceBleConfigParams) params;
        if (TextUtils.isEmpty(bleConfigParams.token)) {
            throw new RuntimeException("token is null");
        }
        super.startConfig(params, callback);
    }

    @Override
    public void dispatchStep(final BleConfigStep step) {
        // Cancelling first leaves only one 60,000 ms timeout pending, measured from the start of
        // this step.
        cancelTimeout();
        startTimeout(60 * 1000L);
        // The callback is read now, so the posted runnable reports to the callback current at
        // dispatch time, and a null callback just skips the update.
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
            case BLE_SENDTOKEN:
                sendToken();
                break;
            default:
        }
    }

    @Override
    public BleConfigStep[] createSteps() {
        //连接，私钥，公钥，发送Token
        BleConfigStep[] ret = new BleConfigStep[4];
        // Array order is execution order; keeping the connect step in firstStep lets onError and
        // onConnectionReset jump back to it.
        ret[0] = firstStep = new BleConfigStep(MideaConfigStepName.BLE_CONNECT, 0);
        ret[1] = new BleConfigStep(MideaConfigStepName.BLE_PRIVATEKEY, 0);
        ret[2] = new BleConfigStep(MideaConfigStepName.BLE_PUBLICKEY, 0);
        ret[3] = new BleConfigStep(MideaConfigStepName.BLE_SENDTOKEN, 0);
        return ret;
    }

    public abstract void sendToken();

    @Override
    public void startTask() {
        runSteps();
    }

    @Override
    public synchronized void stop() {
        super.stop();
    }

    /**
     * All four steps of this sequence map to the disconnect error that asks the user to move
     * closer; any other current step produces a plain timeout error.
     */
    public final MideaErrorMessage createTimeoutError() {
        MideaErrorMessage error;
        if (currentStep.getStepName() == MideaConfigStepName.BLE_CONNECT || currentStep.getStepName() == MideaConfigStepName.BLE_PRIVATEKEY
                || currentStep.getStepName() == MideaConfigStepName.BLE_PUBLICKEY || currentStep.getStepName() == MideaConfigStepName.BLE_SENDTOKEN) {
            error = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT
                    , "请靠近设备一点"
                    , "连接设备蓝牙失败");
        } else {
            error = new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, "time out");
        }
        return error;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onBleData(byte type, byte[] data) {
        onReceive(type, data);
    }

    @Override
    public void onStepTimeout(BleConfigStep step) {
        LogUtils.d("Device ble config step", "配网超时" + currentStep.getStepName());
        // Passes retry and immediate as false, so a timeout never takes the quick-retry path in
        // onError.
        onError(createTimeoutError(), false, false);
    }

    @Override
    public synchronized void onError(MideaErrorMessage error, boolean retry, boolean immediate) {
        // Example: with the task running and immediate set, calls with retryCount 0, 1 and 2 each
        // rewind to firstStep and schedule a retry after 2000 ms; the fourth such call, with
        // retryCount 3, goes to the inherited handler.
        if (taskState.isRunning() && immediate && retryCount < 3) {//允许立即重试,且重试次数少于3
            currentStep = firstStep;
            retryDelayed(2000L);
            retryCount++;
            LogUtils.i("Device ble config step " + currentStep.getStepName() + "failed:  to retry");
            return;
        }
        super.onError(error, retry, immediate);

    }

    public abstract void onReceive(byte type, byte[] data);

    public abstract void startAuthStatusListen();

    public abstract void startAuthResultListen();

    /**
     * The callback is stored before listening starts, so the subclass listener can already report
     * to it.
     */
    public void setAuthStatusCallback(IBleAuthStatusCallback callback) {
        this.authStatusCallback = callback;
        startAuthStatusListen();
    }

    public void setAuthResultCallback(IBleAuthResultCallback callback) {
        this.authResultCallback = callback;
        startAuthResultListen();
    }

    public void setConnected(boolean connected) {
        LogUtils.d("xxxx", "连接完成 " + connected);
        this.connected = connected;
    }

    @Override
    public void onConnectionReset() {
        if (taskState.isRunning()) {
            // Rewinding to the step before firstStep makes moveToNextStep run the connect step at
            // once, with no delay and without touching retryCount.
            currentStep = firstStep.previous;//回退到firstStep开始
            moveToNextStep();
        }
    }

    @Override
    public void onDisconnected() {
        LogUtils.d("xxxx", "蓝牙连接duankai//" + retryCount);
        // Only a running task retries; a disconnect after the task has stopped is handed to
        // handleDisconnected.
        if (taskState.isRunning()) {//重试连接
            onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT
                            , "请靠近设备一点"
                            , "连接设备蓝牙失败")
                    , false, true);//允许立即重试
        } else {
            handleDisconnected();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onDataReceived(BleNotifyDataModel data) {
        if (data != null) {
            parseBleData(data.getData());
        }
    }

    /**
     * Returns 16 bytes: the most significant 64 bits followed by the least significant, each
     * written high byte first by DataOutputStream.
     */
    public byte[] uuidToBytes(UUID uuid) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16);
        DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);

        try {
            dos.writeLong(uuid.getMostSignificantBits());
            dos.writeLong(uuid.getLeastSignificantBits());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();

    }

}
