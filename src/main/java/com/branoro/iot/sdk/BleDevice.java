package com.branoro.iot.sdk;

import com.branoro.iot.sdk.bluetooth.callback.IOTACallback;
import com.branoro.iot.sdk.bluetooth.callback.IReStartCallback;
import com.branoro.iot.sdk.bluetooth.model.ReciverFirmwareDataModel;
import com.branoro.iot.sdk.porting.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An appliance's own BLE module. Everything on its characteristics travels in frames:
 * <pre>
 * 0xAA | kind | type | seq | flags (bit 0: encrypted) | payload length (2, low byte first) | payload | checksum
 * </pre>
 * The checksum makes the bytes from kind to checksum add up to 0. Encrypted payloads use AES-128-CBC
 * (PKCS5) with bytes 0-15 of the 32-byte session key as key and bytes 16-31 as IV; the session key
 * comes from the ECDH exchange of the configuration tasks. Configuration frames go to the
 * configuration task (through the listener's onNotifyData), which holds its own key; appliance
 * data, active reports and firmware frames are decrypted here and go to the BleDeviceCallback.
 */
public class BleDevice extends BaseBleDevice {
    public static final String SERVICE_UUID = "0000ff80-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ff81-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000ff82-0000-1000-8000-00805f9b34fb";

    public static final byte FRAME_HEAD = (byte) 0xAA;
    /**
     * Head: 0xAA, kind, type, seq, flags and a two-byte length; a whole frame is 7 + payload + 1
     * checksum byte.
     */
    public static final int HEAD_LENGTH = 7;
    public static final byte KIND_CONFIG = 0x01;
    public static final byte KIND_TRANSPORT = 0x02;
    public static final byte KIND_NOTIFY = 0x03;
    public static final byte KIND_FIRMWARE = 0x04;
    public static final byte KIND_RESTART = 0x05;
    public static final byte FIRMWARE_QUERY = 0x01;
    public static final byte FIRMWARE_OTA = 0x02;

    public byte[] ecdhKey;
    public String bleToken;
    public String deviceId;
    /**
     * Only the low byte goes into a frame, so the sequence wraps every 256 frames.
     */
    public int seq;
    public IReStartCallback reStartCallback;
    public IOTACallback otaCallback;

    public BleDevice(String mac, BleDeviceCallback callback) {
        super(mac, SERVICE_UUID, WRITE_UUID, READ_UUID, callback);
    }

    public void setEcdhKey(byte[] ecdhKey) {
        this.ecdhKey = ecdhKey;
    }

    public void setBleToken(String bleToken) {
        this.bleToken = bleToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sends appliance data, encrypted with the session key.
     *
     * @return false when the link is down or no session key has been negotiated yet
     */
    public boolean sendData(byte[] data) {
        if (data == null || !isConnected() || ecdhKey == null) {
            return false;
        }
        writeData(buildFrame(KIND_TRANSPORT, (byte) 0, seq++, data, ecdhKey));
        return true;
    }

    public void reStart(IReStartCallback callback) {
        reStartCallback = callback;
        // The link is not checked here; with no key yet the frame is sent plain.
        writeData(buildFrame(KIND_RESTART, (byte) 0, seq++, null, ecdhKey));
    }

    public boolean readFirmwareStatus() {
        if (!isConnected()) {
            return false;
        }
        // With no session key yet the query goes out plain.
        writeData(buildFrame(KIND_FIRMWARE, FIRMWARE_QUERY, seq++, null, ecdhKey));
        return true;
    }

    public boolean startFirmwareOta(String data, IOTACallback callback) {
        if (data == null || !isConnected()) {
            return false;
        }
        otaCallback = callback;
        writeData(buildFrame(KIND_FIRMWARE, FIRMWARE_OTA, seq++, data.getBytes(StandardCharsets.UTF_8), ecdhKey));
        return true;
    }

    /**
     * Tells the listener the current state of an existing link, for a task that starts on it.
     */
    public void notifyConnected(String mac) {
        LogUtils.d(TAG, "notifyConnected " + mac);
        if (listener != null && isConnected()) {
            // Status 0 is GATT_SUCCESS; connectionState is the current state, so a task that
            // starts on a live link still sees STATE_CONNECTED.
            listener.onConnectionStateChange(gatt, 0, connectionState);
        }
    }

    /**
     * Notifications may split a frame; the pieces are collected in readBuffer until the length in
     * the header is reached. Each frame is handled while it is readBuffer[0..readBufferLength).
     */
    @Override
    public synchronized void onDataReceived(String uuid, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // Data that does not start a frame while nothing is buffered is dropped whole.
        if (readBufferLength == 0 && data[0] != FRAME_HEAD) {
            LogUtils.e(TAG, "not a frame start", data);
            return;
        }
        // A piece that would overflow is dropped together with everything already buffered; the
        // next frame must then start a fresh notification.
        if (readBufferLength + data.length > readBuffer.length) {
            readBufferLength = 0;
            return;
        }
        System.arraycopy(data, 0, readBuffer, readBufferLength, data.length);
        readBufferLength += data.length;
        while (readBufferLength >= HEAD_LENGTH) {
            // Example: payload length 16 gives a total of 7 + 16 + 1 = 24 bytes.
            int total = HEAD_LENGTH + payloadLength(readBuffer) + 1;
            if (readBufferLength < total) {
                return;
            }
            int length = readBufferLength;
            readBufferLength = total;
            handleFrame(uuid, Arrays.copyOfRange(readBuffer, 0, total));
            // The count is restored to the bytes left over, which move to the front; parseFrame
            // rejects them later if they do not form a frame.
            readBufferLength = length - total;
            System.arraycopy(readBuffer, total, readBuffer, 0, readBufferLength);
        }
    }

    public void handleFrame(String uuid, byte[] frame) {
        // Configuration frames are passed on still encrypted; the task decrypts them with its own
        // key.
        if (frame[1] == KIND_CONFIG) {
            super.onDataReceived(uuid, frame);
            return;
        }
        byte[] payload = parseFrame(frame, ecdhKey);
        // Data frames need a BleDeviceCallback listener; a listener that is only a
        // BleSecondaryDeviceCallback gets none of them.
        if (payload == null || !(listener instanceof BleDeviceCallback)) {
            LogUtils.e(TAG, "frame dropped", frame);
            return;
        }
        BleDeviceCallback callback = (BleDeviceCallback) listener;
        switch (frame[1]) {
            case KIND_TRANSPORT:
                callback.onReceiveTransportData(uuid, deviceId, payload);
                break;
            case KIND_NOTIFY:
                // Reports are passed on as a rebuilt plain frame with the same type and seq, the
                // decrypted payload, flags 0 and a new checksum.
                callback.onReceiveNotifyData(uuid, deviceId, buildFrame(KIND_NOTIFY, frame[2], frame[3], payload, null));
                break;
            case KIND_FIRMWARE:
                ReciverFirmwareDataModel model = new ReciverFirmwareDataModel();
                // The payload is read as the version text for both the query answer and the OTA
                // answer.
                model.setVersion(new String(payload, StandardCharsets.UTF_8));
                callback.onReceiveFirmwareData(uuid, model);
                if (frame[2] == FIRMWARE_OTA && otaCallback != null) {
                    otaCallback.onSuccess(model.getVersion());
                    // One-shot: the callback is cleared after the first OTA answer.
                    otaCallback = null;
                }
                break;
            case KIND_RESTART:
                if (reStartCallback != null) {
                    // Status 0 means success; an empty payload is reported as -1.
                    if (payload.length > 0 && payload[0] == 0) {
                        reStartCallback.onSuccess(0);
                    } else {
                        reStartCallback.onFail(payload.length > 0 ? payload[0] : -1, "restart refused");
                    }
                    reStartCallback = null;
                }
                break;
            default:
                break;
        }
    }

    public static int payloadLength(byte[] frame) {
        // Low byte first: bytes 10 00 give 16, and 00 01 give 256.
        return (frame[5] & 0xFF) | ((frame[6] & 0xFF) << 8);
    }

    public static byte checksum(byte[] frame) {
        // Bytes from kind up to the one before the checksum are summed and negated. Example: kind
        // 1, type 2 and all else 0 sum to 3, so the checksum is 0xFD.
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) -sum;
    }

    /**
     * @param key session key to encrypt the payload with, or null to send it plain
     */
    public static byte[] buildFrame(byte kind, byte type, int seq, byte[] payload, byte[] key) {
        byte[] body = payload == null ? new byte[0] : payload;
        if (key != null) {
            // With a key, even an empty payload encrypts to one 16-byte block of padding.
            body = crypt(Cipher.ENCRYPT_MODE, key, body);
        }
        byte[] frame = new byte[HEAD_LENGTH + body.length + 1];
        frame[0] = FRAME_HEAD;
        frame[1] = kind;
        frame[2] = type;
        frame[3] = (byte) seq;
        // Bit 0 marks an encrypted payload and is set exactly when a key is given.
        frame[4] = (byte) (key != null ? 1 : 0);
        // Length low byte first; bits above 65535 are lost.
        frame[5] = (byte) body.length;
        frame[6] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, frame, HEAD_LENGTH, body.length);
        // Written last, over everything already in place; the checksum slot itself is left out of
        // the sum.
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /**
     * @return the payload, decrypted when the frame is marked encrypted; null for a broken frame or
     * an encrypted one without a key
     */
    public static byte[] parseFrame(byte[] frame, byte[] key) {
        // The length must match the header exactly: one frame per call, with no trailing bytes.
        if (frame == null || frame.length < HEAD_LENGTH + 1 || frame[0] != FRAME_HEAD
                || frame.length != HEAD_LENGTH + payloadLength(frame) + 1
                || checksum(frame) != frame[frame.length - 1]) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(frame, HEAD_LENGTH, frame.length - 1);
        if ((frame[4] & 0x01) == 0) {
            return body;
        }
        // crypt returns null when decryption fails, for example on a wrong key's padding.
        return key == null ? null : crypt(Cipher.DECRYPT_MODE, key, body);
    }

    public static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key needs at least 32 bytes: 0-15 are the AES key and 16-31 the IV.
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e(TAG, "crypt failed: " + e);
            return null;
        }
    }
}
