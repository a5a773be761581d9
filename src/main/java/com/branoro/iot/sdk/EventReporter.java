/*
 * Turns SDK activity into events and hands them to the shared event center. reportDeviceCommand
 * looks the device up in the device pool, derives a label and action strings, and passes them on
 * to reportBuryPoint. reportBuryPoint packs its strings into a Bundle and dispatches it with code
 * 1003. reportLuaEvent builds its own Bundle and dispatches it with code 1000.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.entity.MideaDevice;
import com.branoro.iot.sdk.event.MSmartEvent;
import com.branoro.iot.sdk.event.MSmartEventCenter;
import com.branoro.iot.sdk.internal.DevicePoolManager;

public class EventReporter {

    /**
     * Each argument goes in under a key that matches its name; null values are stored as they are.
     */
    public static void reportBuryPoint(String action_type, String page_name, String sub_action, String action_result,
                                       String iot_device_id, String widget_name, String widget_version, String extra1,
                                       String extra2, String error_code, String error_msg) {

        Bundle bundle = new Bundle();
        bundle.putString("action_type", action_type);
        bundle.putString("page_name", page_name);
        bundle.putString("sub_action", sub_action);
        bundle.putString("action_result", action_result);

        bundle.putString("iot_device_id", iot_device_id);
        bundle.putString("widget_name", widget_name);
        bundle.putString("widget_version", widget_version);

        bundle.putString("extra1", extra1);
        bundle.putString("extra2", extra2);

        bundle.putString("error_code", error_code);
        bundle.putString("error_msg", error_msg);

        MSmartEvent buryPointEvent = new MSmartEvent(1003, "Bury Point", bundle);
        MSmartEventCenter.getInstance().dispatchSDKEvent(buryPointEvent);

    }

    public static void reportDeviceCommand(int msgType, String commandName, String commandParams, String deviceId, String extra1,
                                           int result, String resultMsg) {
        MideaDevice device = DevicePoolManager.getInstance().getDeviceByID(deviceId);

        // Devices missing from the pool are still reported, with this placeholder as both type and
        // serial.
        String deviceType = "not in device pool";
        String sn = "not in device pool";
        if (device != null) {
            deviceType = device.getDeviceType();
            sn = device.getDeviceSN();
        }

        // Serials longer than 17 characters are cut to indices 9 through 16. For example,
        // "ABCDEFGHIJKLMNOPQRSTUV" gives "JKLMNOPQ". The 18-character placeholder is cut too, so a
        // missing device gets the label "not in device pool_vice poo".
        String widget_name = deviceType + "_" + (sn.length() > 17 ? sn.substring(9, 17) : sn);
        // Only 0 counts as binary; any other msgType, including 1 and 2, is reported as JSON.
        String action_type = msgType == 0 ? "binary_transfer" : "json_transfer";
        // msgType 1 is a query, 2 a control command
        String sub_action =
                (msgType == 1 ? "查询|" : (msgType == 2 ? "控制|" : "")) +
                        commandParams;

        // The command name fills the sub_action slot and the prefixed params fill action_result;
        // the result code becomes error_code as a decimal string.
        EventReporter.reportBuryPoint(action_type, "sdk", commandName, sub_action, deviceId, widget_name,
                "", extra1, "", String.valueOf(result), resultMsg);
    }

    public static void reportLuaEvent(int errorCode, String errorDescription, String deviceSN, String deviceType,
                                      String deviceSubType) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorDescription", errorDescription);
        MideaDevice device = DevicePoolManager.getInstance().getDeviceBySN(deviceSN);
        bundle.putString("deviceId",
                device != null ? device.getDeviceID() : null);
        bundle.putString("deviceType", deviceType);
        bundle.putString("deviceSubType", deviceSubType);
        // deviceSN must be non-null and at least 17 characters long, or substring throws before
        // anything is dispatched.
        bundle.putString("deviceSn8", deviceSN.substring(9, 17));

        MSmartEvent luaErrorEvent = new MSmartEvent(1000, "LUA Event", bundle);
        MSmartEventCenter.getInstance().dispatchSDKEvent(luaErrorEvent);
    }

}
