/*
 * Progress record for a configuration flow: the step name is fixed at construction, while the
 * public step and total counters are set afterwards and printed by toString as the name followed
 * by step/total.
 */
package com.branoro.iot.sdk.config;

import com.branoro.iot.sdk.entity.MideaConfigStepName;

/**
 * 配网进度：第step步/共total步
 */
public class DeviceConfigStep {
    public final MideaConfigStepName stepName;
    public int step;
    public int total;

    public DeviceConfigStep(MideaConfigStepName stepName) {
        this.stepName = stepName;
    }

    public MideaConfigStepName getStepName() {
        return stepName;
    }

    public int getStep() {
        return step;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return stepName + " " + step + "/" + total;
    }
}
