/*
 * Drives a configuration task as a linked chain of steps. startConfig builds and links the steps,
 * starts a private HandlerThread and sets the task running, then posts each step to that thread as
 * a message tagged with its step. A step ends through completeStep, an error or its timeout, and
 * nextStep then moves along the chain and finishes after the last step. State is one volatile
 * field read from BLE, main and work threads. Progress, errors and completion are all posted to
 * the main looper.
 */
package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.config.DeviceConfigParams;
import com.branoro.iot.sdk.config.DeviceConfigStep;
import com.branoro.iot.sdk.entity.MideaConfigStepName;
import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.porting.LogUtils;

/**
 * 配网任务核心：步骤链、工作线程、步骤超时、任务状态与回调投递（回调都在主线程）。
 * 蓝牙任务经BaseConfigTask继承它；两套命名（dispatchStep/runStep、onError/handleError……）在这里汇合。
 */
public abstract class ConfigTask {
    public static final int MSG_RUN_STEP = 1;
    public static final int MSG_STEP_TIMEOUT = 2;

    /**
     * Every user callback and every progress report is posted through this main-looper handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerThread workThread;
    public Handler workHandler;

    public volatile TaskState state = TaskState.STATE_IDLE;
    /** 与state同一状态（BleConfigTask一族读taskState.isRunning()） */
    public final StateView taskState = new StateView();

    public MideaProgressCallback<MideaDevice, DeviceConfigStep> callback;
    public DeviceConfigParams params;
    public BleConfigStep[] steps;
    public BleConfigStep currentStep;
    /** 配网结果；configDevice与device是同一个对象 */
    public MideaDevice configDevice;
    public MideaDevice device;
    /** 设备发现的探测目标地址，为空时用Wi-Fi子网广播地址 */
    public String scanTarget;

    /**
     * Reads the same volatile state field on each call, so it never holds a stale copy.
     */
    public final class StateView {
        public boolean isRunning() {
            return state.isRunning();
        }
    }

    public abstract BleConfigStep[] createSteps();

    public void startConfig(DeviceConfigParams config, MideaProgressCallback<MideaDevice, DeviceConfigStep> callback) {
        // The callback is stored before the null check so that the parameter error still reaches
        // it.
        this.callback = callback;
        if (config == null) {
            state = TaskState.STATE_FAILED;
            postError(new MideaErrorMessage(ErrorCode.CODE_AP_PARAMS_ERROR, "config params is null"));
            return;
        }
        params = config;
        // setParams runs before createSteps and startTask, so subclass fields set there are ready
        // when the first step runs.
        setParams(config);
        configDevice = device = new MideaDevice();
        device.setDeviceSSID(config.getDeviceSSID());
        steps = createSteps();
        // With five steps they are numbered 1 to 5, each has a total of 5, the first has no
        // previous step and the last has no next step.
        for (int i = 0; i < steps.length; i++) {
            steps[i].step = i + 1;
            steps[i].total = steps.length;
            steps[i].previous = i > 0 ? steps[i - 1] : null;
            steps[i].next = i + 1 < steps.length ? steps[i + 1] : null;
        }
        workThread = new HandlerThread("config-task");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleWorkMessage(msg);
            }
        };
        // nextStep does nothing unless the state is active, so the state must be set before
        // startTask picks the first step.
        state = TaskState.STATE_RUNNING;
        startTask();
    }

    public void setParams(DeviceConfigParams config) {
        params = config;
    }

    public DeviceConfigParams getConfigParams() {
        return params;
    }

    public MideaProgressCallback<MideaDevice, DeviceConfigStep> getCallback() {
        return callback;
    }

    public void startTask() {
        runSteps();
    }

    /**
     * 从第一步开始
     */
    public void runSteps() {
        currentStep = null;
        moveToNextStep();
    }

    /**
     * Each message carries the step it was posted for. A run or timeout message for a step that is
     * no longer current is dropped, as is any message after the task stops running, so late
     * timeouts cannot fail a later step.
     */
    public void handleWorkMessage(Message msg) {
        if (msg.what == MSG_RUN_STEP) {
            if (state.isRunning() && msg.obj == currentStep) {
                runStep(currentStep);
            }
        } else if (msg.what == MSG_STEP_TIMEOUT) {
            if (state.isRunning() && msg.obj == currentStep) {
                onStepTimeout(currentStep);
            }
        }
    }

    /**
     * 执行一步（DeviceApConfigTask与DeviceBleSecondConfigTask覆盖runStep，BleConfigTask一族覆盖dispatchStep）
     */
    public void runStep(BleConfigStep step) {
        dispatchStep(step);
    }

    public void dispatchStep(BleConfigStep step) {
        LogUtils.e("ConfigTask", "no handler for step " + step);
    }

    public void runCurrentStep() {
        runCurrentStepDelayed(0);
    }

    /**
     * Posting moves the step onto the work thread even when the caller is a BLE or main-thread
     * callback.
     */
    public void runCurrentStepDelayed(long delayMs) {
        Handler handler = workHandler;
        if (handler != null && currentStep != null) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_RUN_STEP, currentStep), delayMs);
        }
    }

    public void retryDelayed(long delayMs) {
        runCurrentStepDelayed(delayMs);
    }

    /**
     * 进入下一步；currentStep为空时从第一步开始，没有下一步时结束任务
     */
    public void nextStep() {
        // The previous step's timeout is removed before moving on; the step tag in
        // handleWorkMessage also drops any timeout already queued.
        stopTimeout();
        if (!state.isActive()) {
            return;
        }
        // A null currentStep starts at steps[0]. An empty chain, or a last step whose next is
        // null, finishes the task at once.
        BleConfigStep next = currentStep == null ? (steps.length > 0 ? steps[0] : null) : currentStep.next;
        if (next == null) {
            finish();
            return;
        }
        currentStep = next;
        runCurrentStep();
    }

    public void moveToNextStep() {
        nextStep();
    }

    public void onStepSuccess() {
        moveToNextStep();
    }

    /**
     * 当前步骤完成（名字不符时忽略）
     */
    public void completeStep(MideaConfigStepName stepName) {
        // Late or repeated completions are ignored; for example, a connection event that arrives
        // during the token step does not skip the token step.
        if (currentStep != null && currentStep.getStepName() == stepName) {
            onStepSuccess();
        }
    }

    public void postProgress(final BleConfigStep step) {
        // The callback is copied into a local before posting, so the runnable uses the callback
        // that was set when the report was made.
        final MideaProgressCallback<MideaDevice, DeviceConfigStep> cb = callback;
        if (cb != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onProgressUpdate(step);
                }
            });
        }
    }

    public void startTimeout(long timeoutMs) {
        Handler handler = workHandler;
        if (handler != null) {
            // Only one timeout is pending at a time, and it is tagged with the step that was
            // current when it was armed.
            handler.removeMessages(MSG_STEP_TIMEOUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_STEP_TIMEOUT, currentStep), timeoutMs);
        }
    }

    public void stopTimeout() {
        Handler handler = workHandler;
        if (handler != null) {
            handler.removeMessages(MSG_STEP_TIMEOUT);
        }
    }

    public void cancelTimeout() {
        stopTimeout();
    }

    public void onStepTimeout(BleConfigStep step) {
        // A timeout always stops the task (wait is false); it is never left waiting for
        // resumeConfig.
        handleError(new MideaErrorMessage(ErrorCode.CODE_AP_STEP_TIMEOUT, "step timeout: " + step.getStepName()), false, false);
    }

    /**
     * 报告错误。wait为true时任务停在等待状态，resumeConfig从当前步骤继续；否则任务结束。
     * 第三个参数（立即重试）由子类按自己的重试次数处理。
     */
    public synchronized void handleError(MideaErrorMessage error, boolean wait, boolean retryStep) {
        // Returns early unless the state is active, so after the task has stopped or failed, later
        // errors are dropped.
        if (!state.isActive()) {
            return;
        }
        stopTimeout();
        LogUtils.i("ConfigTask", "step " + (currentStep == null ? null : currentStep.getStepName()) + " error " + error + (wait ? " (waiting)" : ""));
        // A waiting task keeps its work thread and current step for resumeConfig; a failed one is
        // cancelled, which quits the thread.
        state = wait ? TaskState.STATE_WAITING : TaskState.STATE_FAILED;
        postError(error);
        if (!wait) {
            cancelConfig();
        }
    }

    public synchronized void onError(MideaErrorMessage error, boolean wait, boolean immediate) {
        handleError(error, wait, immediate);
    }

    public void postError(final MideaErrorMessage error) {
        final MideaProgressCallback<MideaDevice, DeviceConfigStep> cb = callback;
        if (cb != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(error);
                }
            });
        }
    }

    /**
     * 从等待状态继续：重新执行出错的步骤
     */
    public void resumeConfig() {
        // Runs the same step again; its message passes the check in handleWorkMessage because
        // currentStep did not change.
        if (state == TaskState.STATE_WAITING) {
            state = TaskState.STATE_RUNNING;
            runCurrentStep();
        }
    }

    public void onConnectionReset() {
        startFromConnect();
    }

    /**
     * 回到第一步（连接）重新开始
     */
    public void startFromConnect() {
        // Jumps back to the first step without rebuilding the chain, so step numbers and links
        // stay as startConfig set them.
        if (state.isActive() && steps != null && steps.length > 0) {
            state = TaskState.STATE_RUNNING;
            currentStep = steps[0];
            runCurrentStep();
        }
    }

    public void onDisconnected() {
        onDisconnect();
    }

    public void onDisconnect() {
        handleDisconnected();
    }

    /**
     * On its own, a lost link here is only logged and does not end the task; any further handling
     * comes from the subclass.
     */
    public void handleDisconnected() {
        LogUtils.i("ConfigTask", "link lost, state " + state);
    }

    public void onBleData(byte type, byte[] data) {
        onDataReceived(type, data);
    }

    public void onDataReceived(byte type, byte[] data) {
        LogUtils.d("ConfigTask", "unhandled data " + type);
    }

    public void finish() {
        onFinish();
    }

    /**
     * 成功结束：在主线程回调onComplete(device)，然后释放任务
     */
    public synchronized void onFinish() {
        // Returns early unless the state is active, so onComplete is posted at most once. The
        // state is set to finished before cancelConfig, so stop sees the finished state.
        if (!state.isActive()) {
            return;
        }
        stopTimeout();
        state = TaskState.STATE_FINISHED;
        final MideaProgressCallback<MideaDevice, DeviceConfigStep> cb = callback;
        final MideaDevice result = device;
        if (cb != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onComplete(result);
                }
            });
        }
        cancelConfig();
    }

    public void stopConfig() {
        cancelConfig();
    }

    public void cancelConfig() {
        stop();
    }

    /**
     * 停止任务并释放工作线程；已结束的任务保持结束状态
     */
    public synchronized void stop() {
        // The state becomes canceled only when it is active or idle; otherwise it is left
        // unchanged.
        if (state.isActive() || state == TaskState.STATE_IDLE) {
            state = TaskState.STATE_CANCELED;
        }
        Handler handler = workHandler;
        if (handler != null) {
            // Pending steps and timeouts are removed first. quitSafely then ends the looper, and
            // the workHandler field still points at that looper, which refuses any message sent
            // afterwards.
            handler.removeCallbacksAndMessages(null);
        }
        if (workThread != null) {
            workThread.quitSafely();
        }
    }
}
