/*
 * Sends discover probes to a LAN target from run until a reply matches, the task is cancelled, or
 * the timeout passes. Replies come in through onScanResult and are filtered by matches. A match
 * sets found and releases the done latch, so run's wait ends early. The setters chain and must be
 * called before run. run listens only while it runs, and it reports a timeout through the callback
 * only if nothing was found and the task was not cancelled.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.common.utils.ErrorCode;
import com.branoro.iot.sdk.common.utils.WifiInfoUtil;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.local.broadcast.DeviceBroadcastManager;
import com.branoro.iot.sdk.local.broadcast.DeviceScanResult;
import com.branoro.iot.sdk.porting.LogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 在局域网中找刚配好网的设备：每隔一段时间发探测，直到应答符合条件或超时。
 * 回调在扫描线程上。
 */
public class DeviceScanTask implements Runnable, DeviceBroadcastManager.ScanResultListener {
    /**
     * Gap between probes, and also the longest single wait in run's loop.
     */
    public static final long PROBE_INTERVAL = 2000;

    public final boolean probeOnce;
    /**
     * Default scan duration in ms.
     */
    public int timeout = 60000;
    public String randomCode;
    public boolean useRandomCode;
    public String deviceSN;
    public String scanTarget;
    /**
     * When false, every match is reported but the loop runs until the deadline, and the timeout
     * error then also fires because found stays false.
     */
    public boolean stopOnFound = true;
    public StaticIpResolver.GetStaticIPAddressListener staticIpListener;
    public DeviceScanStopPolicy.DeviceScanStopInterceptor stopInterceptor;
    public MideaDataCallback<Object> callback;

    /**
     * The flags are volatile because cancel and onScanResult set them while run's loop reads them.
     */
    public volatile boolean cancelled;
    public volatile boolean found;
    /**
     * Count 1: the first cancel or match releases it. Each flag is set before countDown, so the
     * woken loop sees why it woke.
     */
    public final CountDownLatch done = new CountDownLatch(1);

    /**
     * @param probeOnce true只发一次探测后等待应答，false在超时前反复探测
     */
    public DeviceScanTask(boolean probeOnce) {
        this.probeOnce = probeOnce;
    }

    public DeviceScanTask setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
        return this;
    }

    public DeviceScanTask setRandomCode(String randomCode) {
        this.randomCode = randomCode;
        return this;
    }

    public DeviceScanTask setUseRandomCode(boolean useRandomCode) {
        this.useRandomCode = useRandomCode;
        return this;
    }

    public DeviceScanTask setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
        return this;
    }

    public DeviceScanTask setScanTarget(String scanTarget) {
        this.scanTarget = scanTarget;
        return this;
    }

    public DeviceScanTask setStopOnFound(boolean stopOnFound) {
        this.stopOnFound = stopOnFound;
        return this;
    }

    public DeviceScanTask setStaticIpListener(StaticIpResolver.GetStaticIPAddressListener listener) {
        this.staticIpListener = listener;
        return this;
    }

    public DeviceScanTask setStopInterceptor(DeviceScanStopPolicy.DeviceScanStopInterceptor interceptor) {
        this.stopInterceptor = interceptor;
        return this;
    }

    public DeviceScanTask setCallback(MideaDataCallback<Object> callback) {
        this.callback = callback;
        return this;
    }

    public void cancel() {
        // Set before countDown, so run exits and skips the timeout error.
        cancelled = true;
        done.countDown();
    }

    @Override
    public void run() {
        DeviceBroadcastManager manager = DeviceBroadcastManager.getInstance();
        // Registered before the first probe so that an early reply is not missed.
        manager.addListener(this);
        try {
            String target = scanTarget;
            if (TextUtils.isEmpty(target)) {
                // Falls back to the limited broadcast address when the SDK has no context.
                target = MideaSDK.getInstance().mContext == null ? "255.255.255.255"
                        : WifiInfoUtil.getBroadcastAddress(MideaSDK.getInstance().getContext());
            }
            long deadline = System.currentTimeMillis() + timeout;
            boolean sent = false;
            while (!cancelled && !found && System.currentTimeMillis() < deadline) {
                // With probeOnce only the first pass sends a probe; later passes just wait.
                if (!probeOnce || !sent) {
                    manager.sendProbe(target, WifiDatagram.request(WifiDatagram.TYPE_DISCOVER, 0, null));
                    sent = true;
                }
                // The wait is the shorter of 2 s and the time left, and at least 1 ms. With a
                // 90000 ms timeout that is about 45 probes; with 500 ms left the last wait is 500
                // ms.
                done.await(Math.min(PROBE_INTERVAL, Math.max(1, deadline - System.currentTimeMillis())), TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; since neither flag is set, the timeout error is still
            // reported.
            Thread.currentThread().interrupt();
        } finally {
            // Always deregistered, so no reply reaches this task after run ends.
            manager.removeListener(this);
        }
        if (!found && !cancelled && callback != null) {
            callback.onError(new MideaErrorMessage(ErrorCode.CODE_AP_FIND_DEVICE_TIMEOUT, "device not found in lan"));
        }
    }

    /**
     * 应答是否就是要找的设备：SN（或拦截器）与随机码都符合
     */
    public boolean matches(DeviceScanResult result) {
        // The random code is compared, ignoring case, only when enabled and non-empty.
        if (useRandomCode && !TextUtils.isEmpty(randomCode) && !randomCode.equalsIgnoreCase(result.getRandomCode())) {
            return false;
        }
        if (stopInterceptor != null) {
            // An interceptor replaces the SN check entirely.
            return stopInterceptor.shouldStop(result);
        }
        // An empty SN accepts any device.
        return TextUtils.isEmpty(deviceSN) || deviceSN.equalsIgnoreCase(result.getDeviceSN());
    }

    @Override
    public void onScanResult(DeviceScanResult result) {
        if (cancelled || found) {
            return;
        }
        if (!matches(result)) {
            LogUtils.d("DeviceScanTask", "ignore device " + result.getDeviceSN());
            return;
        }
        if (stopOnFound) {
            // found is set before countDown so the loop exits when it wakes.
            found = true;
            done.countDown();
        }
        if (staticIpListener != null) {
            // Called for every accepted reply, whether or not stopOnFound is set.
            staticIpListener.onGetStaticIPAddress(result.getDeviceID(), result.getIp());
        }
        if (callback != null) {
            // Runs on the thread that delivered the reply, not on run's thread.
            callback.onComplete(result);
        }
    }
}
