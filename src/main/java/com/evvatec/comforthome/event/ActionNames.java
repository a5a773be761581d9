/*
 * Action name strings for logout and device counts; the fields are not final.
 */
package com.evvatec.comforthome.event;

public class ActionNames {
    public static String ACTION_LOGOUT="logout";
    public static String ACTION_DEVICE_COUNT="device_count";
    public static String ACTION_MY_DEVICE_COUNT="my_device_count";
}
