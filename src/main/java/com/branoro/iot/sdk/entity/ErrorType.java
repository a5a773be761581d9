/*
 * Labels where an error came from: the SDK or the module.
 */
package com.branoro.iot.sdk.entity;

/**
 * 错误来源
 */
public enum ErrorType {
    SDK, MODULE
}
