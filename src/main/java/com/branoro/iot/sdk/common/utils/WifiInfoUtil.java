/*
 * Reads the phone's current Wi-Fi state from WifiManager through the application context, and
 * turns DHCP's little-endian int addresses into dotted strings.
 */
package com.branoro.iot.sdk.common.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.branoro.iot.sdk.MideaSDK;

import java.util.List;

/**
 * 手机当前Wi-Fi信息
 */
public class WifiInfoUtil {

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的SSID（去掉引号），未连接时为null
     */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // The platform reports UNKNOWN_SSID when the SSID is not available, and that case returns
        // null just like having no connection.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        // Named networks come wrapped in double quotes, which are stripped here; an SSID without
        // the quotes is returned as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * DHCP网关地址（设备热点下就是设备地址），没有时为null
     */
    public static String getGatewayIp(Context context) {
        DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        return intToIp(dhcp.gateway);
    }

    /**
     * 当前子网的广播地址；不知道子网时为255.255.255.255
     */
    public static String getBroadcastAddress(Context context) {
        DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0 || dhcp.netmask == 0) {
            return "255.255.255.255";
        }
        return intToIp(dhcp.ipAddress & dhcp.netmask | ~dhcp.netmask);
    }

    /**
     * 扫描结果中名为ssid的热点
     */
    public static ScanResult findScanResult(Context context, String ssid) {
        List<ScanResult> results = getWifiManager(context).getScanResults();
        if (results != null && ssid != null) {
            for (ScanResult r : results) {
                // The match is exact and case-sensitive; the first entry in the platform's scan
                // list wins.
                if (ssid.equals(r.SSID)) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * DhcpInfo中的小端int -> 点分地址
     */
    public static String intToIp(int ip) {
        // The lowest byte is the first octet, e.g. 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24 & 0xff);
    }

    public static String getCurrentInfo() {
        // Returns an empty string, not null, when no context is set or there is no connection
        // info.
        Context context = MideaSDK.getInstance().mContext == null ? null : MideaSDK.getInstance().getContext();
        if (context == null) {
            return "";
        }
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        if (info == null) {
            return "";
        }
        return "ssid=" + info.getSSID() + ",bssid=" + info.getBSSID() + ",rssi=" + info.getRssi() + ",frequency=" + info.getFrequency();
    }

    public static int getChannelByFrequency(int frequency) {
        // 2.4 GHz channels are 5 MHz apart starting at 2412 for channel 1, with 2484 as channel
        // 14; 5 GHz counts 5 MHz steps from 5000. E.g. 2437 gives 6 and 5180 gives 36; anything
        // else gives -1.
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency < 2484) {
            return (frequency - 2407) / 5;
        } else if (frequency >= 4910 && frequency <= 5885) {
            return (frequency - 5000) / 5;
        }
        return -1;
    }
}
