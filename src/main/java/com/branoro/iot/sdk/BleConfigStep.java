/*
 * A configuration step that links to its neighbours; ConfigTask.startConfig overwrites the number
 * given here and fills in the links and the total.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.entity.MideaConfigStepName;

/**
 * 配网任务中的一步；任务开始时把步骤串成链并填入序号与总数
 */
public class BleConfigStep extends DeviceConfigStep {
    public BleConfigStep previous;
    public BleConfigStep next;

    public BleConfigStep(MideaConfigStepName stepName, int step) {
        super(stepName);
        this.step = step;
    }
}
