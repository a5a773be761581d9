/*
 * Tracks the phone's current Wi-Fi network through a system network callback; getWifiNetwork() can
 * fall back to querying the system only after startMonitoring() has stored the
 * ConnectivityManager.
 */
package com.branoro.iot.sdk.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.branoro.iot.sdk.porting.LogUtils;

/**
 * 网络监听：记住当前的Wi-Fi网络，供套接字绑定
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public ConnectivityManager connectivityManager;
    public final WiFiNetworkMonitor wifiNetworkMonitor = new WiFiNetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void startMonitoring(Context context) {
        // Runs only once: after the first call with a non-null context the manager is set, so
        // later calls return early even if registration failed.
        if (connectivityManager != null || context == null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), wifiNetworkMonitor);
        } catch (RuntimeException e) {
            LogUtils.e("NetworkMonitor", "register network callback failed: " + e);
        }
    }

    public WiFiNetworkMonitor getWiFiNetworkMonitor() {
        return wifiNetworkMonitor;
    }

    /**
     * Wi-Fi网络的可用/丢失
     */
    public class WiFiNetworkMonitor extends ConnectivityManager.NetworkCallback {
        /**
         * Volatile because callback threads write it and other threads read it; onAvailable()
         * overwrites it with the latest network.
         */
        public volatile Network wifiNetwork;

        @Override
        public void onAvailable(Network network) {
            wifiNetwork = network;
        }

        @Override
        public void onLost(Network network) {
            // Only the tracked network is cleared; losing some other Wi-Fi network leaves it in
            // place.
            if (network.equals(wifiNetwork)) {
                wifiNetwork = null;
            }
        }

        /**
         * 当前Wi-Fi网络；回调还没来时从系统已有网络中找
         */
        public Network getWifiNetwork() {
            Network network = wifiNetwork;
            ConnectivityManager cm = connectivityManager;
            // A network found by this scan is returned but not cached, so each call repeats the
            // scan until onAvailable() fires; the result is null if no network has Wi-Fi
            // transport.
            if (network == null && cm != null) {
                for (Network n : cm.getAllNetworks()) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(n);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return n;
                    }
                }
            }
            return network;
        }
    }
}
