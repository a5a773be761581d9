/*
 * Appends a serial-number step after the token step. It queries with 19 zero bytes and accepts a
 * reply of status 0 followed by 32 SN bytes. Any other reply goes to the default token and auth
 * handling.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.porting.LogUtils;

/**
 * 蓝牙Wi-Fi模组鉴权任务: after the token the module is asked for its SN (command 0x63, as in
 * BleGetSnConfigTask), which a Wi-Fi appliance is registered by.
 */
public class BleWifiConfigTask extends BleDefaultConfigTask {
    public static final byte CMD_STATE = 0x63;

    @Override
    public BleConfigStep[] createSteps() {
        return createSteps(MideaConfigStepName.BLE_GET_SN);
    }

    @Override
    public void dispatchStep(BleConfigStep step) {
        if (step.getStepName() == MideaConfigStepName.BLE_GET_SN) {
            beginStep(step);
            sendCommand(CMD_STATE, new byte[19]);
            return;
        }
        super.dispatchStep(step);
    }

    @Override
    public void onReceive(byte type, byte[] data) {
        // A reply that is too short or has a nonzero status is not treated as an error here. It
        // reaches super, which ignores command 0x63, so the step then ends only by its timeout.
        if (type == CMD_STATE && data != null && data.length >= 33 && data[0] == 0) {
            byte[] sn = new byte[32];
            System.arraycopy(data, 1, sn, 0, 32);
            // String.trim removes every character up to U+0020 at both ends, so zero padding
            // around the SN is dropped.
            device.setDeviceSN(new String(sn).trim());
            LogUtils.i("xxxx", "sn:" + Util.bytesToHexString(sn));
            completeStep(MideaConfigStepName.BLE_GET_SN);
            return;
        }
        super.onReceive(type, data);
    }
}
