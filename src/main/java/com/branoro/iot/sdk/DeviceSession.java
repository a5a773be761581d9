/*
 * Keeps a TCP link to one device alive. start launches a daemon single-thread scheduler that calls
 * check once a second, and onSend and onReceive stamp the activity times that check compares
 * against. When nothing has been received for RECEIVE_TIMEOUT ms, check stops the timer and
 * reports one session error. Otherwise, when nothing has been sent for HEARTBEAT_INTERVAL ms, it
 * sends a heartbeat datagram. The caller must feed onReceive and onSend from the connection for
 * these stamps to mean anything.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.porting.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * TCP链路保活：空闲时发心跳，长时间收不到任何数据时报会话错误
 */
public class DeviceSession {
    /**
     * Checked only on the one-second tick, so the real gap before a heartbeat can reach about 11
     * s.
     */
    public static final long HEARTBEAT_INTERVAL = 10000;
    /**
     * Example: lastReceive at 0 and a tick at now = 30000 gives 30000 >= 30000, so the session
     * errors.
     */
    public static final long RECEIVE_TIMEOUT = 30000;

    public final TcpConnection connection;
    public final String deviceId;
    public volatile String key;
    public volatile SessionCallback callback;
    public volatile long lastSend;
    public volatile long lastReceive;
    public ScheduledExecutorService timer;

    public interface SessionCallback {
        void onSessionError(String reason);
    }

    public DeviceSession(TcpConnection connection, String deviceId, String key) {
        this.connection = connection;
        this.deviceId = deviceId;
        this.key = key;
    }

    public void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public synchronized void start() {
        // Both stamps are reset so a fresh start is not judged against old activity times and does
        // not time out at once.
        lastSend = lastReceive = System.currentTimeMillis();
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sdk-session-" + deviceId);
                t.setDaemon(true);
                return t;
            }
        });
        // Fixed delay: the first check runs 1 s after start, and each later one runs 1 s after the
        // previous check ends.
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                check(System.currentTimeMillis());
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    public void onReceive(byte[] data) {
        lastReceive = System.currentTimeMillis();
    }

    public void onSend(byte[] data) {
        lastSend = System.currentTimeMillis();
    }

    /**
     * 定时检查：超时报错，空闲发心跳
     */
    public final void check(long now) {
        if (now - lastReceive >= RECEIVE_TIMEOUT) {
            LogUtils.e("DeviceSession", "no data from device " + deviceId + " for " + (now - lastReceive) + "ms");
            // The callback is read before stop; stop runs on this timer thread, where shutdownNow
            // cancels later ticks and only interrupts this one, so the callback below still runs
            // once.
            SessionCallback cb = callback;
            stop();
            if (cb != null) {
                cb.onSessionError("receive timeout");
            }
        } else if (now - lastSend >= HEARTBEAT_INTERVAL) {
            // Stays 0 when deviceId is not numeric.
            long id = 0;
            try {
                id = Long.parseLong(deviceId);
            } catch (NumberFormatException ignored) {
                // device id is not numeric before discovery
            }
            // lastSend moves only when the write succeeded, so a failed heartbeat is retried on
            // the next tick.
            if (connection.send(WifiDatagram.request(WifiDatagram.TYPE_HEARTBEAT, id, null).toBytes())) {
                lastSend = now;
            }
        }
    }
}
