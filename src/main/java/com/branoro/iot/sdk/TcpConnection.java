/*
 * Opens a blocking TCP connection to one device over a Wi-Fi-bound socket. After a connect
 * succeeds, a daemon thread runs readLoop and hands each chunk it reads to the listener. When the
 * peer closes or a read fails, it reports onClosed. send writes one frame under the connection's
 * lock. close marks the connection closed for good, so any later connect fails and the reader ends
 * without calling onClosed.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.porting.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * 到设备的TCP连接：阻塞连接，读线程把收到的字节交给监听者；对端关闭或出错时回调onClosed
 */
public class TcpConnection {
    /**
     * connect returns one of these three codes.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_TIMEOUT = -2;

    public final String ip;
    public final int port;
    public volatile ConnectionListener listener;
    public volatile WifiSocket socket;
    /**
     * Set only after a successful connect; cleared by close or when readLoop ends.
     */
    public volatile boolean connected;
    public volatile boolean connecting;
    /**
     * Once set, it stays set: this instance is never connected again.
     */
    public volatile boolean closed;

    public interface ConnectionListener {
        void onDataReceived(TcpConnection connection, byte[] data);

        void onClosed(TcpConnection connection);
    }

    /**
     * 绑定到Wi-Fi网络的套接字
     */
    public static class WifiSocket extends BaseSocket {
        public final SocketBinder binder = new SocketNetworkBinder();

        @Override
        public boolean connectSocket(SocketAddress address, int timeout) throws IOException {
            try {
                // A failed Wi-Fi binding is only logged, and the connect then goes ahead on the
                // default network.
                binder.bindToWifiNetwork(this);
            } catch (IOException e) {
                LogUtils.e("TcpConnection", "bind to wifi failed: " + e);
            }
            connect(address, timeout);
            // Turns off Nagle's algorithm, so small frames are sent at once.
            setTcpNoDelay(true);
            return isConnected();
        }

        @Override
        public void write(byte[] data) throws IOException {
            getOutputStream().write(data);
            // Flushed on every write, so each frame leaves without waiting for the next.
            getOutputStream().flush();
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            // Blocks until data arrives; returns -1 at end of stream.
            return getInputStream().read(buffer);
        }
    }

    public TcpConnection(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * 阻塞连接，0为成功
     */
    public int connect(int timeoutMs) {
        // After close(), connect fails without trying.
        if (closed) {
            return RESULT_FAILED;
        }
        connecting = true;
        WifiSocket s = new WifiSocket();
        try {
            // The socket is published before the blocking connect, so a close() made during it can
            // close this socket.
            socket = s;
            s.connectSocket(new InetSocketAddress(ip, port), timeoutMs);
            connected = true;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so it has to be caught first to
            // report a timeout on its own.
            closeQuietly(s);
            return RESULT_TIMEOUT;
        } catch (IOException e) {
            LogUtils.e("TcpConnection", "connect " + ip + ":" + port + " failed: " + e);
            closeQuietly(s);
            return RESULT_FAILED;
        } finally {
            // Cleared on every path: success, timeout or failure.
            connecting = false;
        }
        // The reader starts only after a successful connect, so readLoop always sees the socket of
        // that connect.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "sdk-tcp-read");
        reader.setDaemon(true);
        reader.start();
        return RESULT_OK;
    }

    public final void readLoop() {
        // Each read gives at most 2048 bytes, and chunk edges do not line up with message edges,
        // so the listener has to reassemble frames itself.
        byte[] buf = new byte[2048];
        WifiSocket s = socket;
        // The loop also ends when close() clears connected, which it does before closing the
        // socket and making the blocked read fail.
        while (connected && s != null) {
            int n;
            try {
                n = s.read(buf);
            } catch (IOException e) {
                // A read error ends the loop just like the peer closing.
                n = -1;
            }
            if (n < 0) {
                break;
            }
            ConnectionListener l = listener;
            if (n > 0 && l != null) {
                // The listener gets a copy of exactly n bytes, because buf is reused on the next
                // read.
                l.onDataReceived(this, Arrays.copyOf(buf, n));
            }
        }
        // onClosed fires only when the loop ended while still connected and close() was not
        // called, i.e. the peer closed or a read failed.
        boolean wasOpen = connected;
        connected = false;
        closeQuietly(s);
        ConnectionListener l = listener;
        if (wasOpen && !closed && l != null) {
            l.onClosed(this);
        }
    }

    public boolean send(byte[] data) {
        WifiSocket s = socket;
        // Returns false rather than throwing when not connected.
        if (!connected || s == null) {
            return false;
        }
        try {
            // The lock stops writes from two threads from interleaving their bytes on the stream.
            synchronized (this) {
                s.write(data);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("TcpConnection", "send failed: " + e);
            return false;
        }
    }

    /**
     * 主动关闭（不回调onClosed）
     */
    public void close() {
        // closed is set first, so readLoop, woken by the socket closing, skips onClosed.
        closed = true;
        connected = false;
        closeQuietly(socket);
    }

    /**
     * Null is allowed, since close() can run before any socket exists.
     */
    private static void closeQuietly(WifiSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
