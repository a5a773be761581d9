/*
 * Maps a Wi-Fi scan capabilities string to the encryption code sent to the module, by
 * case-insensitive substring checks in a fixed order of priority.
 */
package com.branoro.iot.sdk;

/**
 * 路由器加密方式（ScanResult.capabilities）-> 写给模组的加密类型
 */
public class WifiSecurityUtil {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_WPA2 = 3;
    public static final int SECURITY_WPA_WPA2 = 4;
    public static final int SECURITY_WPA3 = 5;

    public static int getSecurityType(String capabilities) {
        // A null string counts as an open network.
        if (capabilities == null) {
            return SECURITY_NONE;
        }
        String c = capabilities.toUpperCase();
        // WEP is checked first and wins over any WPA mention in the same string.
        if (c.contains("WEP")) {
            return SECURITY_WEP;
        }
        // SAE wins over WPA2, so "[WPA2-PSK-CCMP][RSN-SAE-CCMP]" gives SECURITY_WPA3.
        if (c.contains("SAE")) {
            return SECURITY_WPA3;
        }
        boolean wpa2 = c.contains("WPA2") || c.contains("RSN");
        // "WPA-" does not match "WPA2-", so "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" sets both flags and
        // gives SECURITY_WPA_WPA2.
        boolean wpa = c.contains("WPA-") || c.contains("[WPA]");
        if (wpa2 && wpa) {
            return SECURITY_WPA_WPA2;
        }
        if (wpa2) {
            return SECURITY_WPA2;
        }
        // Any other WPA mention that matched neither flag falls back to plain WPA.
        if (wpa || c.contains("WPA")) {
            return SECURITY_WPA;
        }
        return SECURITY_NONE;
    }
}
