/*
 * Static helpers for connectivity and request signing: a form signature built with RequestSigner,
 * a coarse network type, and the current Wi-Fi's SSID and security. getCurrentSecurity builds on
 * getCurrentSsid and matches the cleaned SSID against the latest scan results. Both accept a null
 * WifiManager and then fetch one from the application context.
 */
package com.evvatec.comforthome.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.net.RequestSigner;

import java.util.List;
import java.util.Map;

public class WifiUtils {

    /**
     * The mapp signature of a form: path + the sorted "k=v&..." pairs + the API key, digested.
     */
    public static String buildSignedQuery(Map<String, String> params, String path) {
        // The path goes in as the prefix and the API key as the suffix; each map entry is added in
        // the map's own iteration order before sign() produces the string.
        RequestSigner.SignBuilder builder = RequestSigner.newBuilder().setPrefix(path).setSuffix(AppConfig.getApiKey());
        for (String key : params.keySet()) {
            builder.addParam(key, params.get(key));
        }
        return builder.sign();
    }

    /** 1 when the active network is Wi-Fi, 0 for another network, -1 for none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null manager, no active network, or a network that is not yet connected all count as
        // no network (-1).
        if (info == null || !info.isConnected()) return -1;
        // Example: a connected Wi-Fi network gives 1; a connected mobile network gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /** SSID of the current Wi-Fi without quotes, or "". */
    public static String getCurrentSsid(Context context, WifiManager wifiManager) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The framework reports "<unknown ssid>" when the name cannot be read; that case, like a
        // null info or SSID, yields the empty string.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) return "";
        String ssid = info.getSSID();
        // Strips one pair of surrounding quotes, so "\"Home\"" becomes "Home"; the length check
        // keeps a lone quote character from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The scan capabilities (e.g. "[WPA2-PSK-CCMP][ESS]") of the current Wi-Fi, or "". */
    public static String getCurrentSecurity(Context context, WifiManager wifiManager) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        String ssid = getCurrentSsid(context, wifiManager);
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // The first scan entry whose SSID equals the unquoted name wins, so when several
                // access points share a name, the capabilities of whichever is listed first are
                // returned.
                if (ssid.equals(result.SSID)) return result.capabilities;
            }
        }
        return "";
    }
}
