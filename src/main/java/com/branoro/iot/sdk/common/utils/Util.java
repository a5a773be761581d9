/*
 * Byte-level helpers: little-endian conversions for 16-bit and 32-bit values, MAC string parsing
 * and a lookup of the local MAC; hex formatting is delegated to SocketNetworkBinder.
 */
package com.branoro.iot.sdk.common.utils;

import com.branoro.iot.sdk.SocketNetworkBinder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 字节工具：多字节整数一律小端
 */
public class Util {

    public static String bytesToHexString(byte[] bytes) {
        return SocketNetworkBinder.bytesToHexString(bytes);
    }

    public static short byteToShort(byte[] b) {
        // Low byte first, e.g. {0x34, 0x12} gives 0x1234; the result is signed, so a length needs
        // masking with 0xffff, as WifiDatagram does.
        return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
    }

    public static byte[] shortToBytes(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public static int bytesToInt(byte[] b, int offset) {
        return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8) | ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
    }

    public static byte[] intToBytes(int i) {
        return new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }

    /**
     * "AA:BB:CC:DD:EE:FF" -> 6字节
     */
    public static byte[] getMacBytes(String mac) {
        byte[] ret = new byte[6];
        // Accepts ':' or '-' as separators; with fewer than six parts the remaining bytes stay
        // zero, extra parts are ignored, and a part that is not hex throws NumberFormatException.
        String[] parts = mac.split("[:-]");
        for (int i = 0; i < 6 && i < parts.length; i++) {
            ret[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return ret;
    }

    /**
     * 本机第一个IPv4网卡的MAC地址，取不到时为null
     */
    public static String getLocalMacAddressFromIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Loopback interfaces and those without a 6-byte hardware address are skipped; the
                // first one in enumeration order that has an IPv4 address wins, formatted as
                // uppercase colon-separated hex.
                if (mac == null || mac.length != 6 || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
