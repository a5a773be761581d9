/*
 * Names the provisioning steps: five for the AP path, six for the Bluetooth path, and one for
 * finding the device over the WAN.
 */
package com.branoro.iot.sdk.entity;

/**
 * 配网步骤名
 */
public enum MideaConfigStepName {
    /** AP配网：确认手机已连上设备热点 */
    CHECK_DEVICE_AP,
    /** AP配网：经热点网关与设备建立TCP连接 */
    CONNECT_DEVICE,
    /** AP配网：查询设备SN */
    GET_DEVICE_SN,
    /** AP配网：把路由器与模组参数写给设备 */
    SEND_WIFI_INFO,
    /** AP配网：等待手机回到路由器网络 */
    RECONNECT_ROUTER,
    BLE_CONNECT,
    BLE_PRIVATEKEY,
    BLE_PUBLICKEY,
    BLE_SENDTOKEN,
    BLE_GET_SN,
    BLE_SEND_WIFI_INFO,
    FIND_DEVICE_IN_WAN
}
