/*
 * Turns a discovery reply into a device record. parse rejects anything that is not a reply to
 * TYPE_DISCOVER or whose body is too short, then slices fixed fields by offset. The caller
 * supplies the sender's IP.
 */
package com.branoro.iot.sdk.local.broadcast;

import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.common.utils.Util;

import java.nio.charset.StandardCharsets;

/**
 * 设备对发现探测的应答。消息体：SN(32字节ASCII) 随机码(16) 校验码(8字节ASCII) 设备类型(1) TCP端口(2)
 */
public class DeviceScanResult {
    /**
     * That is 59 bytes; bytes after the port are ignored.
     */
    public static final int BODY_LENGTH = 32 + 16 + 8 + 1 + 2;

    public String deviceID;
    public String deviceSN;
    public String randomCode;
    public String verificationCode;
    public String deviceType;
    public String ip;
    public int port;

    /**
     * 不是发现应答或消息体太短时返回null
     */
    public static DeviceScanResult parse(WifiDatagram datagram, String ip) {
        if (datagram == null || !datagram.isReplyOf(WifiDatagram.TYPE_DISCOVER) || datagram.getBody().length < BODY_LENGTH) {
            return null;
        }
        byte[] body = datagram.getBody();
        DeviceScanResult r = new DeviceScanResult();
        // The ID comes from the datagram header, not the body.
        r.deviceID = String.valueOf(datagram.getDeviceId());
        r.deviceSN = ascii(body, 0, 32);
        byte[] code = new byte[16];
        System.arraycopy(body, 32, code, 0, 16);
        r.randomCode = Util.bytesToHexString(code);
        r.verificationCode = ascii(body, 48, 8);
        // The type byte becomes two uppercase hex digits, e.g. 0x0A gives "0A".
        r.deviceType = String.format("%02X", body[56] & 0xff);
        // Bytes 57 and 58; masking makes the port unsigned, so a short of -1 becomes 65535.
        r.port = Util.byteToShort(new byte[]{body[57], body[58]}) & 0xffff;
        r.ip = ip;
        return r;
    }

    /**
     * Stops at the first zero byte, so zero padding is dropped, while a field with no zero keeps
     * all len bytes.
     */
    private static String ascii(byte[] b, int offset, int len) {
        int end = offset;
        while (end < offset + len && b[end] != 0) {
            end++;
        }
        return new String(b, offset, end - offset, StandardCharsets.US_ASCII);
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
