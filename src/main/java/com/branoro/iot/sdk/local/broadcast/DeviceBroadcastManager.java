/*
 * One UDP socket on a system-chosen port both sends discovery probes and receives replies.
 * startListenReceivePort opens it with broadcast enabled and starts a daemon reader thread. The
 * reader parses each datagram and passes valid results to every listener on that thread.
 * stopListenReceivePort closes the socket, which ends the reader; a later start opens a fresh
 * socket and thread.
 */
package com.branoro.iot.sdk.local.broadcast;

import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.porting.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 局域网发现：一个UDP套接字发出探测并接收设备应答（设备回给探测的来源端口）
 */
public class DeviceBroadcastManager {
    /** 设备监听探测的端口，可用系统属性branoro.iot.discovery.port改 */
    public static final int DEFAULT_DISCOVERY_PORT = 6445;

    private static final DeviceBroadcastManager INSTANCE = new DeviceBroadcastManager();

    public final CopyOnWriteArraySet<ScanResultListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Volatile because sendProbe reads it without the lock and must see start's and stop's writes.
     */
    public volatile DatagramSocket socket;

    public interface ScanResultListener {
        void onScanResult(DeviceScanResult result);
    }

    public static DeviceBroadcastManager getInstance() {
        return INSTANCE;
    }

    public static int getDiscoveryPort() {
        return Integer.getInteger("branoro.iot.discovery.port", DEFAULT_DISCOVERY_PORT);
    }

    public synchronized void startListenReceivePort() {
        // A start while a socket is open does nothing, so each socket has exactly one reader.
        if (socket != null) {
            return;
        }
        try {
            final DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            socket = s;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reader gets the local socket, not the field. After a stop and restart,
                    // an old reader exits on its own closed socket instead of reading the new one.
                    receiveLoop(s);
                }
            }, "sdk-udp-receive");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            LogUtils.e("DeviceBroadcastManager", "open udp socket failed: " + e);
        }
    }

    public synchronized void stopListenReceivePort() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void addListener(ScanResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScanResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * 向target的发现端口发一个探测，返回是否发出
     */
    public boolean sendProbe(String target, WifiDatagram probe) {
        // The field is read once, so a concurrent stop cannot null it between the check and the
        // send. Before start this returns false.
        DatagramSocket s = socket;
        if (s == null) {
            return false;
        }
        try {
            byte[] data = probe.toBytes();
            // An unknown host name throws UnknownHostException, which is an IOException, so it
            // ends in false too.
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(target), getDiscoveryPort()));
            return true;
        } catch (IOException e) {
            LogUtils.e("DeviceBroadcastManager", "send probe failed: " + e);
            return false;
        }
    }

    public final void receiveLoop(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                // receive blocks until a packet arrives. Closing the socket makes it throw, which
                // ends the loop.
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            // The buffer is reused, so only this packet's length is copied before parsing.
            // Datagrams over 1024 bytes arrive truncated.
            WifiDatagram datagram = WifiDatagram.parseDataBytes(Arrays.copyOf(packet.getData(), packet.getLength()));
            DeviceScanResult result = DeviceScanResult.parse(datagram, packet.getAddress().getHostAddress());
            if (result == null) {
                LogUtils.e("DeviceBroadcastManager", "invalid discovery reply from " + packet.getAddress());
                continue;
            }
            for (ScanResultListener l : listeners) {
                l.onScanResult(result);
            }
        }
    }
}
