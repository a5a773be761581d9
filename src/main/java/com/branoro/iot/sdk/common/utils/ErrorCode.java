/*
 * Gathers the SDK's error codes as int constants with no logic: codes for configuring a device
 * through its hotspot sit on the outer class in the 1140xx range, and Bluetooth configuration
 * codes sit on the nested class in the 1130xx range. Every value shown is distinct. The outer
 * values are sparse: 114002-114003 and 114010-114035 are not used here, and 114050 shares the
 * range while it describes commands and status rather than a hotspot step.
 */
package com.branoro.iot.sdk.common.utils;

/**
 * SDK错误码。AP配网为1140xx；其中114004、114009、114036为可恢复错误：任务停在等待状态，
 * 调用方处理后调用resumeConfigureDevice继续
 */
public class ErrorCode {
    /** 配网参数错误 */
    public static final int CODE_AP_PARAMS_ERROR = 114001;
    /** 连接设备失败（可恢复） */
    public static final int CODE_AP_CONNECT_DEVICE_FAILED = 114004;
    /** 设备未回复或拒绝查询SN */
    public static final int CODE_AP_GET_SN_FAILED = 114005;
    /** 发送配网信息失败 */
    public static final int CODE_AP_SEND_WIFIINFO_FAILED = 114006;
    /** 设备拒绝配网信息 */
    public static final int CODE_AP_WIFIINFO_REJECTED = 114007;
    /** 不支持的配网方式 */
    public static final int CODE_AP_CONFIG_TYPE_UNSUPPORTED = 114008;
    /** 手机未连接设备热点（可恢复） */
    public static final int CODE_AP_NOT_CONNECT_DEVICE_AP = 114009;
    /** 手机未回到路由器网络（可恢复） */
    public static final int CODE_AP_RECONNECT_ROUTER_FAILED = 114036;
    /** 在路由器网络中找不到设备 */
    public static final int CODE_AP_FIND_DEVICE_TIMEOUT = 114037;
    /** 步骤超时 */
    public static final int CODE_AP_STEP_TIMEOUT = 114038;
    /** 设备指令或状态不是合法的JSON */
    public static final int CODE_COMMAND_FORMAT_ERROR = 114050;

    /**
     * 蓝牙配网错误码
     */
    public static class BLEConfigErrorCode {
        /**
         * Values run from 113001 to 113042 without gaps, one per constant, in ASCII order of the
         * names; e.g. CODE_BLE_SEND__SECOND_WIFIINFO_FAILED sorts after
         * CODE_BLE_SEND_WIFIINFO_PARAM_ERROR because '_' comes after 'W'.
         */
        public static final int CODE_BLE_ADS_DOMAIN_LENGTH_ERROR = 113001;
        public static final int CODE_BLE_CHANNELLIST_ERROR = 113002;
        public static final int CODE_BLE_CONNECT_SERVICE_ERROR = 113003;
        public static final int CODE_BLE_COUNTCODE_ERROR = 113004;
        public static final int CODE_BLE_DEVICE_ANALY_DNS_FAILED = 113005;
        public static final int CODE_BLE_DEVICE_FIND_WIFI_FAILED = 113006;
        public static final int CODE_BLE_DEVICE_HEART_FAILED = 113007;
        public static final int CODE_BLE_DEVICE_MODULE_RESTART = 113008;
        public static final int CODE_BLE_DEVICE_MODULE_RESTART_OTHER = 113009;
        public static final int CODE_BLE_DEVICE_SDK_FAILED = 113010;
        public static final int CODE_BLE_DEVICE_SEND_DATA_FAILED = 113011;
        public static final int CODE_BLE_DEVICE_SERVICE_CLOSE = 113012;
        public static final int CODE_BLE_DEVICE_SST_FAILED = 113013;
        public static final int CODE_BLE_DEVICE_TCP_FAILED = 113014;
        public static final int CODE_BLE_DEVICE_UNKOWN_ERROR = 113015;
        public static final int CODE_BLE_DISCONNECT = 113016;
        public static final int CODE_BLE_FIND_DEVICE_IN_WAN_TIMEOUT = 113017;
        public static final int CODE_BLE_HAVED_BIND = 113018;
        public static final int CODE_BLE_MODULE_FUNTIONTYPE_ERROR = 113019;
        public static final int CODE_BLE_MODULE_REGIONID_ERROR = 113020;
        public static final int CODE_BLE_MODULE_SERVER_DOMAIN_ERROR = 113021;
        public static final int CODE_BLE_MODULE_SERVER_PORT_ERROR = 113022;
        public static final int CODE_BLE_NOT_SUPPORT_5G = 113023;
        public static final int CODE_BLE_PASSWORD_ERROR = 113024;
        public static final int CODE_BLE_ROUTER_5G_1 = 113025;
        public static final int CODE_BLE_ROUTER_5G_2 = 113026;
        public static final int CODE_BLE_ROUTER_5G_3 = 113027;
        public static final int CODE_BLE_ROUTER_5G_4 = 113028;
        public static final int CODE_BLE_ROUTER_5G_5 = 113029;
        public static final int CODE_BLE_ROUTER_5G_6 = 113030;
        public static final int CODE_BLE_ROUTER_AUTH_ERROR = 113031;
        public static final int CODE_BLE_ROUTER_CONNECT_ERROR = 113032;
        public static final int CODE_BLE_ROUTER_DCP_ERROR = 113033;
        public static final int CODE_BLE_ROUTER_RSSI_WEAK = 113034;
        public static final int CODE_BLE_SEND_COUNTCODE_FAILED = 113035;
        public static final int CODE_BLE_SEND_LICENSE_KEY_ERROR = 113036;
        public static final int CODE_BLE_SEND_WIFIINFO_FAILED = 113037;
        public static final int CODE_BLE_SEND_WIFIINFO_PARAM_DIF = 113038;
        public static final int CODE_BLE_SEND_WIFIINFO_PARAM_ERROR = 113039;
        public static final int CODE_BLE_SEND__SECOND_WIFIINFO_FAILED = 113040;
        public static final int CODE_BLE_TIMEZONE_ERROR = 113041;
        public static final int CODE_BLE__DEVICE_TASK_TIMEOUT = 113042;
    }
}
