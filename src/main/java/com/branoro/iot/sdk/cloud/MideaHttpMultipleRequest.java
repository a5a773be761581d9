package com.branoro.iot.sdk.cloud;

/**
 * 多部分（文件）请求
 */
public class MideaHttpMultipleRequest {
}
