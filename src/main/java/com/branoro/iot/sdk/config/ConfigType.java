/*
 * Names the four ways a device can be put onto the network.
 */
package com.branoro.iot.sdk.config;

/**
 * 配网方式
 */
public enum ConfigType {
    TYPE_AP, TYPE_BLE_WIFI, TYPE_BLE_LIGHT, TYPE_BLE_SECOND
}
