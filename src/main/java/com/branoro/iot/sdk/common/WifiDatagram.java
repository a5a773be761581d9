/*
 * Builds and parses the little-endian LAN frames described below: request() assigns a process-wide
 * message ID, toBytes() writes the header, body and checksum, and parseDataBytes() accepts only an
 * array that holds exactly one valid frame.
 */
package com.branoro.iot.sdk.common;

import com.branoro.iot.sdk.common.utils.Util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 局域网报文（TCP与UDP共用），多字节整数小端：
 * <pre>
 * 0-1   0x5A 0x5A
 * 2     版本 1
 * 3     保留
 * 4-5   总长度（含头与校验）
 * 6-7   消息类型（应答 = 请求 | 0x8000，心跳应答0x807B）
 * 8-11  消息ID
 * 12-19 时间戳毫秒
 * 20-27 设备ID
 * 28-39 保留
 * 40..  消息体
 * 最后1字节 校验：前面所有字节和的补码
 * </pre>
 */
public class WifiDatagram {
    public static final int HEADER_LENGTH = 40;
    public static final short TYPE_HEARTBEAT = 0x007B;
    public static final short TYPE_HEARTBEAT_REPLY = (short) 0x807B;
    public static final short TYPE_DISCOVER = 0x007A;
    public static final short TYPE_QUERY_SN = 0x0063;
    public static final short TYPE_WIFI_INFO = 0x0069;
    public static final short REPLY_FLAG = (short) 0x8000;

    /**
     * Shared by every thread that calls request(); it starts at 1 and each call takes the next
     * value atomically, so concurrent requests get distinct IDs.
     */
    private static final AtomicInteger MSG_ID = new AtomicInteger(1);

    public final short msgType;
    public final int msgID;
    public final long timestamp;
    public final long deviceId;
    public final byte[] body;

    public WifiDatagram(short msgType, int msgID, long deviceId, byte[] body) {
        this(msgType, msgID, System.currentTimeMillis(), deviceId, body);
    }

    public WifiDatagram(short msgType, int msgID, long timestamp, long deviceId, byte[] body) {
        this.msgType = msgType;
        this.msgID = msgID;
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        // A null body is stored as an empty array, so toBytes() and the length math need no null
        // check.
        this.body = body == null ? new byte[0] : body;
    }

    /**
     * 新请求（分配消息ID）
     */
    public static WifiDatagram request(short msgType, long deviceId, byte[] body) {
        return new WifiDatagram(msgType, MSG_ID.getAndIncrement(), deviceId, body);
    }

    public short getMsgType() {
        return msgType;
    }

    public int getMsgID() {
        return msgID;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isReplyOf(short requestType) {
        // The cast keeps the comparison in 16 bits: for TYPE_HEARTBEAT 0x007B only 0x807B matches,
        // which is the value of TYPE_HEARTBEAT_REPLY.
        return msgType == (short) (requestType | REPLY_FLAG);
    }

    public byte[] toBytes() {
        // Header plus body plus one checksum byte, e.g. a 10-byte body gives 51, written to bytes
        // 4-5 as 0x33 0x00.
        int len = HEADER_LENGTH + body.length + 1;
        byte[] out = new byte[len];
        out[0] = 0x5A;
        out[1] = 0x5A;
        out[2] = 1;
        System.arraycopy(Util.shortToBytes((short) len), 0, out, 4, 2);
        System.arraycopy(Util.shortToBytes(msgType), 0, out, 6, 2);
        System.arraycopy(Util.intToBytes(msgID), 0, out, 8, 4);
        putLong(out, 12, timestamp);
        putLong(out, 20, deviceId);
        System.arraycopy(body, 0, out, HEADER_LENGTH, body.length);
        out[len - 1] = checksum(out, len - 1);
        return out;
    }

    /**
     * 解析一个完整报文；格式、长度或校验不对时返回null
     */
    public static WifiDatagram parseDataBytes(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH + 1 || data[0] != 0x5A || data[1] != 0x5A) {
            return null;
        }
        int len = Util.byteToShort(new byte[]{data[4], data[5]}) & 0xffff;
        // The length field must equal the array length, so an array with extra trailing bytes or
        // with two frames in it is rejected rather than split.
        if (len != data.length || checksum(data, len - 1) != data[len - 1]) {
            return null;
        }
        byte[] body = new byte[len - HEADER_LENGTH - 1];
        System.arraycopy(data, HEADER_LENGTH, body, 0, body.length);
        return new WifiDatagram(Util.byteToShort(new byte[]{data[6], data[7]}), Util.bytesToInt(data, 8),
                getLong(data, 12), getLong(data, 20), body);
    }

    public static byte checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += data[i] & 0xff;
        }
        // This is the two's complement of the byte sum, so all bytes including this one add up to
        // a multiple of 256; e.g. a sum of 0x1F3 gives 0x0D.
        return (byte) (~sum + 1);
    }

    private static void putLong(byte[] out, int offset, long v) {
        for (int i = 0; i < 8; i++) {
            out[offset + i] = (byte) (v >> (8 * i));
        }
    }

    private static long getLong(byte[] data, int offset) {
        long v = 0;
        // Reads from the highest-offset byte down, so the byte at offset is the least significant,
        // which matches putLong.
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (data[offset + i] & 0xff);
        }
        return v;
    }
}
