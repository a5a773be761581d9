/*
 * Keeps one TCP link to a device, reassembles the received byte stream into WifiDatagram frames
 * and passes events on to listeners. connect starts a background attempt that finishes in
 * onConnectResult, which reports through onConnected or onConnectFailed. The TcpConnection
 * listener routes received bytes into onBytesReceived and closure into onDisconnected. While
 * autoReconnect is set, a DeviceSession runs on the live connection and sees every byte sent and
 * received, and a session error tears the channel down as a disconnect. Listener callbacks are
 * queued on the task thread pool.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.ThreadCache;
import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.porting.LogUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceChannel {
    public final String deviceId;
    public volatile boolean autoReconnect;
    public volatile boolean connecting;
    /**
     * Copy-on-write sets let listeners be added or removed while events are being delivered on
     * pool threads, and they reject duplicates.
     */
    public final Set<ChannelListener> channelListeners;
    public final Set<DatagramListener> datagramListeners;

    /**
     * Holds the bytes after the last complete frame until more data arrives; it is prefixed to the
     * next read and cleared by close.
     */
    public byte[] pendingBytes;
    public String key;

    /**
     * Passed to TcpConnection.connect on every attempt.
     */
    public int connectTimeout;
    /**
     * Serializes connection attempts in onConnectResult, separately from the channel monitor that
     * the synchronized methods use.
     */
    public final Object lock = new Object();
    public TcpConnection connection;
    public volatile DeviceSession session;

    public String ip;
    public TcpConnection.ConnectionListener connectionCallback = new TcpConnection.ConnectionListener() {

        @Override
        public void onDataReceived(TcpConnection connection, byte[] data) {
            onBytesReceived(data);
        }

        @Override
        public void onClosed(TcpConnection connection) {
            onDisconnected();
        }
    };

    public DeviceSession.SessionCallback sessionCallback = new DeviceSession.SessionCallback() {
        @Override
        public void onSessionError(String reason) {
            // The session is stopped and dropped first, so the close inside onDisconnected does
            // not stop it a second time.
            if (session != null) {
                session.stop();
                session = null;
            }

            onDisconnected();
        }
    };

    public DeviceChannel(String id, String key) {
        this.key = key;
        this.deviceId = id;
        channelListeners = new CopyOnWriteArraySet<>();
        datagramListeners = new CopyOnWriteArraySet<>();

        connectTimeout = 3000;
        autoReconnect = true;
        pendingBytes = new byte[0];
    }

    /**
     * @brief: 获取设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return true表示设备连接成功
     * @brief: 检测设备是否连接成功
     */
    public synchronized boolean isConnected() {
        TcpConnection connection = this.connection;
        return connection != null && connection.isConnected();
    }

    /**
     * Closes the channel before telling listeners, so they see it disconnected along with the
     * result code from TcpConnection.connect.
     */
    public final void onConnectFailed(final int result) {
        close();

        for (final ChannelListener listener : channelListeners) {
            ThreadCache.getTaskThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectFailed(DeviceChannel.this, result);
                }
            });
        }
    }

    public final void onConnected() {
        // Any previous session is stopped first so at most one runs per channel; a new one starts
        // only when autoReconnect is set and the link is up.
        if (session != null) {
            session.stop();
            session = null;
        }

        if (autoReconnect && isConnected()) {
            session = new DeviceSession(connection, deviceId, key);
            session.setCallback(sessionCallback);
            session.start();
        }

        for (final ChannelListener listener : channelListeners) {
            ThreadCache.getTaskThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected(DeviceChannel.this);
                }
            });
        }
    }

    public final void onDisconnected() {
        close();

        for (final ChannelListener listener : channelListeners) {
            ThreadCache.getTaskThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnected(DeviceChannel.this);
                }
            });
        }
    }

    public final void onConnectResult(TcpConnection connection) {
        // Returns at once if close or a newer connect cleared the flag before this background task
        // ran.
        if (!connecting) {
            return;
        }

        synchronized (lock) {
            // A connection that is no longer current, or one already connecting, is closed instead
            // of being connected twice.
            if (this.connection == null || connection != this.connection || this.connection.isConnecting()) {
                connection.close();
                return;
            }

            int result = connection.connect(connectTimeout);
            // Re-checks after the attempt because connect or close may have replaced or cleared
            // the field meanwhile; a superseded connection is closed instead of being reported.
            if (this.connection != null && connection == this.connection) {
                // Holding the channel monitor keeps the flag change and the callback in step with
                // connect, send and close.
                synchronized (this) {
                    connecting = false;
                    if (result == TcpConnection.RESULT_OK) {
                        onConnected();
                    } else {
                        onConnectFailed(result);
                    }
                }
            } else {
                connection.close();
            }
        }
    }

    public void onBytesReceived(byte[] bytes) {
        // The session sees each raw chunk before framing.
        if (session != null) {
            session.onReceive(bytes);
        }

        //合并上次遗留的字节数据
        int totalLen = bytes.length + pendingBytes.length;
        // Example: three leftover bytes and ten new ones form a 13-byte buffer parsed from
        // scratch, so pendingBytes is emptied first and refilled only if a partial frame remains.
        byte[] totalBytes = new byte[totalLen];

        System.arraycopy(pendingBytes, 0, totalBytes, 0, pendingBytes.length);
        System.arraycopy(bytes, 0, totalBytes, pendingBytes.length, bytes.length);

        pendingBytes = new byte[0];
        parseBuffer(totalBytes);
    }

    public final void parseBuffer(byte[] bytes) {
        // Scans for the first byte equal to 90 that is either the last byte or followed by another
        // 90; bytes before it are dropped, and with no match nothing is kept.
        int idx = bytes.length;
        for (int i = 0; i < bytes.length; ++i) {
            if ((bytes[i] == 90)
                    && (i == bytes.length - 1 || bytes[i + 1] == 90)) {
                idx = i;
                break;
            }
        }

        int remainLen = bytes.length - idx;
        byte[] remain = new byte[remainLen];
        if (remainLen > 0) {
            System.arraycopy(bytes, idx, remain, 0, remainLen);
            // The frame length is the unsigned 16-bit value at offsets 4 and 5; a frame is cut
            // only when the header is present and the whole length has arrived, otherwise the
            // remainder waits in pendingBytes.
            if (remainLen >= WifiDatagram.HEADER_LENGTH && (Util.byteToShort(new byte[]{remain[4],
                    remain[4 + 1]}) & 0xffff) <= remainLen) {
                int wifiDataLen = Math.max(2, Util.byteToShort(new byte[]{remain[4],
                        remain[4 + 1]}) & 0xffff);
                byte[] bytesTmp = new byte[wifiDataLen];
                System.arraycopy(bytes, idx, bytesTmp, 0, wifiDataLen);

                final WifiDatagram wifiDatagram = WifiDatagram.parseDataBytes(bytesTmp);
                if (wifiDatagram != null) {
                    // Heartbeat replies are only logged; every other valid frame goes to each
                    // datagram listener on the pool.
                    if (wifiDatagram.getMsgType() == WifiDatagram.TYPE_HEARTBEAT_REPLY) {
                        LogUtils.i("Heartbeat data!");
                    } else {
                        LogUtils.i("Receive device data: " + Util.bytesToHexString(bytesTmp) + "  msg data" + wifiDatagram.getMsgID());
                        for (final DatagramListener listener : datagramListeners) {
                            ThreadCache.getTaskThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDatagram(DeviceChannel.this, wifiDatagram);
                                }
                            });
                        }
                    }
                } else {
                    LogUtils.e("Found invalid wifi datagram: " + Util.bytesToHexString(bytesTmp));
                }

                //递归解析剩下的字节数据
                int otherLen = remainLen - wifiDataLen;
                // Bytes after this frame may hold more frames, so the rest is parsed recursively,
                // one frame per level.
                byte[] other = new byte[otherLen];
                if (otherLen > 0) {
                    System.arraycopy(remain, wifiDataLen, other, 0, otherLen);
                    parseBuffer(other);
                }
            } else {
                pendingBytes = remain;
            }
        }
    }

    /**
     * Only sets the flag; unlike updateAutoReconnect, it neither starts nor stops a session.
     */
    public void setAutoReconnect(boolean reconnect) {
        this.autoReconnect = reconnect;
    }

    public boolean addChannelListener(ChannelListener listener) {
        return (listener != null) && channelListeners.add(listener);
    }

    public boolean removeChannelListener(ChannelListener listener) {
        return (listener != null) && channelListeners.remove(listener);
    }

    /**
     * Acts only on a real change: enabling starts a session if the link is up and none exists, and
     * disabling stops and drops the current one.
     */
    public void updateAutoReconnect(boolean autoReconnect) {
        if (this.autoReconnect != autoReconnect) {
            this.autoReconnect = autoReconnect;
            if (this.autoReconnect) {
                if (isConnected() && session == null) {
                    session = new DeviceSession(connection, deviceId, key);
                    session.setCallback(sessionCallback);
                    session.start();
                }
            } else if (session != null) {
                session.stop();
                session = null;
            }
        }
    }

    public boolean addDatagramListener(DatagramListener listener) {
        return (listener != null) && datagramListeners.add(listener);
    }

    public boolean removeDatagramListener(DatagramListener listener) {
        return (listener != null) && datagramListeners.remove(listener);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        // A running session gets the new key at once.
        if (session != null) {
            session.setKey(key);
        }
    }

    public String getIp() {
        return ip;
    }

    public synchronized void connect(String ip, int port) {
        // A repeat request for the same ip and port is ignored while that connection is up, still
        // connecting or being attempted; any other existing connection is closed first.
        if (connection != null) {
            if (connection.getIp().equals(ip) && connection.getPort() == port
                    && (connection.isConnected() || connection.isConnecting() || connecting)) {
                return;
            }
            connection.close();
            connection = null;
            connecting = false;
        }

        this.ip = ip;
        connection = new TcpConnection(ip, port);
        connection.setListener(connectionCallback);
        connecting = true;

        // The runnable reads the connection field when it runs, not when it is queued.
        ThreadCache.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                onConnectResult(connection);
            }
        });
    }

    //发送报文，返回消息ID，发送失败返回-1
    public synchronized int send(WifiDatagram wifiDatagram) {
        // Returns -1 when the channel is not connected, the datagram is null, it yields no bytes,
        // or TcpConnection.send fails; otherwise returns the datagram's message ID after the
        // session has seen the bytes.
        if (!isConnected() || wifiDatagram == null) return -1;

        byte[] data = wifiDatagram.toBytes();
        if (data != null && connection.send(data)) {
            if (session != null) {
                session.onSend(data);
            }
            LogUtils.i("Send device data: " + Util.bytesToHexString(data)
                    + "  msg id: " + wifiDatagram.getMsgID()
                    + " to:" + connection.getIp()
                    + " isconnect?" + connection.isConnected());
            return wifiDatagram.getMsgID();
        }

        return -1;
    }

    /**
     * Each part is released only if present, so a second call just logs and clears the flag and
     * buffer again.
     */
    public synchronized void close() {
        LogUtils.i("close channel");
        connecting = false;
        if (session != null) {
            session.stop();
            session = null;
        }

        if (connection != null) {
            connection.close();
            connection = null;
        }

        pendingBytes = new byte[0];
    }

    public interface ChannelListener {
        void onConnected(DeviceChannel channel);

        void onDisconnected(DeviceChannel channel);

        void onConnectFailed(DeviceChannel channel, int errCode);
    }

    public interface DatagramListener {
        void onDatagram(DeviceChannel channel, WifiDatagram wifiDatagram);
    }
}
