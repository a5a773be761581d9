/*
 * Adds a fifth step after the token: the router SSID and password are packed into one command, and
 * the module's one-byte status reply completes the step or fails the task. dispatchStep and
 * onReceive handle only this step and this command, and pass everything else to the default token
 * task.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaErrorMessage;

import java.nio.charset.StandardCharsets;

/**
 * combo模组绑定: a module with BLE and Wi-Fi gets the token, then the router it is to join
 * (command 0x69: SSID length, SSID, password length, password). Its status byte 0 ends the task.
 */
public class BleComboBindTask extends BleDefaultConfigTask {
    public static final byte CMD_WIFI_INFO = 0x69;

    @Override
    public BleConfigStep[] createSteps() {
        return createSteps(MideaConfigStepName.BLE_SEND_WIFI_INFO);
    }

    @Override
    public void dispatchStep(BleConfigStep step) {
        if (step.getStepName() == MideaConfigStepName.BLE_SEND_WIFI_INFO) {
            // beginStep restarts the 60 s timeout and reports progress before the command goes
            // out, so a module that never answers fails the step by timeout.
            beginStep(step);
            sendWifiInfo();
            return;
        }
        super.dispatchStep(step);
    }

    public final void sendWifiInfo() {
        if (bleConfigParams.routerSSID == null) {
            onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_PARAM_ERROR, "routerSSID is null"), false, false);
            return;
        }
        byte[] ssid = bleConfigParams.routerSSID.getBytes(StandardCharsets.UTF_8);
        // A null password goes out as zero bytes with a length byte of 0.
        byte[] password = (bleConfigParams.routerPassword == null ? "" : bleConfigParams.routerPassword).getBytes(StandardCharsets.UTF_8);
        // For SSID "home" and password "pw12", the body is 10 bytes: 4, h, o, m, e, 4, p, w, 1, 2,
        // with each length in a single byte.
        byte[] body = new byte[2 + ssid.length + password.length];
        body[0] = (byte) ssid.length;
        System.arraycopy(ssid, 0, body, 1, ssid.length);
        body[1 + ssid.length] = (byte) password.length;
        System.arraycopy(password, 0, body, 2 + ssid.length, password.length);
        sendCommand(CMD_WIFI_INFO, body);
    }

    @Override
    public void onReceive(byte type, byte[] data) {
        // A null or empty reply to this command falls through to super, which logs it and drops
        // it.
        if (type == CMD_WIFI_INFO && data != null && data.length > 0) {
            if (data[0] == 0) {
                completeStep(MideaConfigStepName.BLE_SEND_WIFI_INFO);
            } else {
                onError(new MideaErrorMessage(ErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_WIFIINFO_FAILED, "wifi info refused: " + data[0]), false, false);
            }
            return;
        }
        super.onReceive(type, data);
    }
}
