/*
 * Holds the listener through which a found device's LAN address is reported.
 */
package com.branoro.iot.sdk;

/**
 * 设备IP的获知
 */
public class StaticIpResolver {

    /**
     * 找到设备时告知其局域网地址，默认不处理
     */
    public interface GetStaticIPAddressListener {
        /**
         * Empty by default, so implementers override it only if they need the IP.
         */
        default void onGetStaticIPAddress(String deviceId, String ip) {
        }
    }
}
