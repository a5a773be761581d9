/*
 * Binds sockets to the current Wi-Fi network on API 21 and later, and offers static helpers that
 * render bytes as uppercase hex.
 */
package com.branoro.iot.sdk;

import android.net.Network;
import android.os.Build;

import com.branoro.iot.sdk.common.network.NetworkMonitor;

import java.io.IOException;
import java.net.Socket;

public class SocketNetworkBinder extends SocketBinder {

    public static String byteToHex(byte b) {
        // Masking with 15 after the shift keeps the nibble in 0 to 15 despite sign extension: byte
        // 0xA7 (-89) gives high 10 and low 7, so "A7".
        byte high = (byte) (b >> 4 & 15);
        byte low = (byte) (b & 15);
        return String.format("%s%s", "0123456789ABCDEF".charAt(high), "0123456789ABCDEF".charAt(low));
    }

    public static String bytesToHexString(byte[] bytes) {
        // Null and empty arrays both return null rather than a string.
        if (bytes != null && bytes.length != 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);

            for (byte aByte : bytes) {
                stringBuilder.append(byteToHex(aByte));
            }

            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    @Override
    public boolean isSupported(String method) {
        // Reports every method as unsupported.
        return false;
    }

    @Override
    public void bindToWifiNetwork(Socket socket) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network network = NetworkMonitor.getInstance().getWiFiNetworkMonitor().getWifiNetwork();
            // Without a Wi-Fi network, or below API 21, the socket is left unbound and no error is
            // raised.
            if (network != null) {
                network.bindSocket(socket);
            }
        }
    }

}
