package com.branoro.iot.sdk.bluetooth.model;

/**
 * Sent once when a running scan stops. It names no device, so every observer gets it.
 */
public class StopScanModel extends BaseBleModel {
}
