package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.porting.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 蓝牙鉴权任务: connect, exchange keys, then hand the module the token the cloud issued for it.
 * The module answers the token with a status byte and its device ID. The auth status query and the
 * auth confirmation (the user presses the appliance's key) use command 0x04.
 */
public class BleDefaultConfigTask extends BleConfigTask {
    public static final byte CMD_TOKEN = 0x03;
    public static final byte CMD_AUTH = 0x04;
    public static final byte AUTH_QUERY = 0;
    public static final byte AUTH_CONFIRM = 1;

    /** 连接，私钥，公钥，发送Token, then the subclass's own last step. */
    public BleConfigStep[] createSteps(MideaConfigStepName last) {
        // Expects four base steps; the list is copied into five slots and the subclass step goes
        // last.
        BleConfigStep[] ret = Arrays.copyOf(super.createSteps(), 5);
        // Number 0 is overwritten when startConfig numbers the chain.
        ret[4] = new BleConfigStep(last, 0);
        return ret;
    }

    /** Starts the subclass's own last step as BleConfigTask starts the others. */
    public void beginStep(BleConfigStep step) {
        // The new 60-second timeout is tagged with the step that is current now.
        cancelTimeout();
        startTimeout(60 * 1000L);
        postProgress(step);
    }

    @Override
    public void sendToken() {
        LogUtils.i("xxxx", "sendToken");
        // The token must be set before this step; it is sent as UTF-8 bytes.
        sendCommand(CMD_TOKEN, bleConfigParams.token.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onReceive(byte type, byte[] data) {
        // Empty answers are dropped for every command, before any type-specific handling.
        if (data == null || data.length == 0) {
            LogUtils.e("xxxx", "analysisReadBuffer bodyDecode == null");
            return;
        }
        if (type == CMD_TOKEN) {
            onTokenResult(data);
        } else if (type == CMD_AUTH) {
            onAuthResult(data);
        }
    }

    public void onTokenResult(byte[] data) {
        if (data[0] != 0) {
            onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_DIF, "token refused"), false, false);
            return;
        }
        // The bytes after the status byte are the device ID; an answer with only the status byte
        // gives an empty ID.
        device.setDeviceID(new String(Arrays.copyOfRange(data, 1, data.length), StandardCharsets.UTF_8));
        device.setBleToken(bleConfigParams.token);
        setConnected(true);
        completeStep(MideaConfigStepName.BLE_SENDTOKEN);
    }

    public void onAuthResult(byte[] data) {
        // The sub-command and the result are both needed; shorter answers are ignored without an
        // error.
        if (data.length < 2) {
            return;
        }
        if (data[0] == AUTH_QUERY && authStatusCallback != null) {
            // data[1] is a signed byte, so results above 127 arrive negative.
            authStatusCallback.onSuccess((int) data[1]);
        } else if (data[0] == AUTH_CONFIRM && authResultCallback != null) {
            authResultCallback.onSuccess((int) data[1]);
        }
    }

    @Override
    public void startAuthStatusListen() {
        sendCommand(CMD_AUTH, new byte[]{AUTH_QUERY});
    }

    @Override
    public void startAuthResultListen() {
        sendCommand(CMD_AUTH, new byte[]{AUTH_CONFIRM});
        if (authResultCallback != null) {
            // onSendCmd is called once the write has been queued, not when it completes.
            authResultCallback.onSendCmd();
        }
    }
}
