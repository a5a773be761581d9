/*
 * Binds a socket to the Wi-Fi network, as chosen by the concrete platform subclass.
 */
package com.branoro.iot.sdk;

import java.io.IOException;
import java.net.Socket;

/**
 * 把套接字绑定到Wi-Fi网络（手机连着设备热点而无外网时，系统可能走移动网络）
 */
public abstract class SocketBinder {
    public abstract boolean isSupported(String method);

    /**
     * Must be called before the socket connects.
     */
    public abstract void bindToWifiNetwork(Socket socket) throws IOException;
}
