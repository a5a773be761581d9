// Stand-in for an appliance's BLE module (the peripheral the IoT SDK's BLE stack talks to). It
// advertises, offers the module's GATT service and answers the SDK's frames: key exchange, token,
// auth status, SN/state query, Wi-Fi info, appliance data, firmware and restart. Its licence answer
// carries a code of its own, which the SDK's licence check refuses.
package com.evvatec.comforthome.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The test side connects it to Robolectric's Bluetooth shadows: add {@link #getService()} as the
 * GATT's discoverable service, hand the SDK's callback to {@link #attach} and let the GATT use the
 * callback it returns. That callback delivers every GATT event a moment later on the main looper,
 * as a radio does, and passes what the phone writes to this module.
 * <p>
 * Frames: 0xAA, kind, type, seq, flags (bit 0 encrypted), length (2, low byte first), payload,
 * checksum (bytes from kind to checksum add up to 0). Encrypted payloads: AES-128-CBC/PKCS5, key =
 * bytes 0-15 of SHA-256(ECDH secret), IV = bytes 16-31.
 */
public class BleApplianceStandIn {
    public static final UUID SERVICE = UUID.fromString("0000ff80-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff81-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000ff82-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int NOTIFY_SIZE = 20;

    private final BluetoothDevice device;
    private final String name;
    private final String sn;
    private final String token;
    private final String deviceId;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic readChar;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private byte[] inBuffer = new byte[0];
    private byte[] key;
    private int seq;
    private JSONObject applianceState = new JSONObject();
    private String firmware = "1.0.0";

    /** What the module was told, for the test to look at. */
    public final List<Integer> commands = new ArrayList<>();
    public String routerSsid;
    public String routerPassword;
    public boolean licenceSent;

    public BleApplianceStandIn(String mac, String name, String sn, String token, String deviceId) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        this.name = name;
        this.sn = sn;
        this.token = token;
        this.deviceId = deviceId;
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        readChar = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        readChar.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeChar);
        service.addCharacteristic(readChar);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getReadCharacteristic() {
        return readChar;
    }

    /** The appliance's properties, as the SDK's device manager encodes them (JSON). */
    public JSONObject getApplianceState() {
        return applianceState;
    }

    /**
     * Advert with the manufacturer data block (company A8 06: protocol version, SN8, type, last
     * four of the SN) and the scan response block (status bits, pro RSSI, Wi-Fi MAC low byte first).
     */
    public byte[] advert() {
        byte[] first = new byte[18];
        first[0] = (byte) 0xFF;
        first[1] = (byte) 0xA8;
        first[2] = 0x06;
        first[3] = 2;
        System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 9, first, 4, 8);
        System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 4, first, 12, 2);
        System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), sn.length() - 4, first, 14, 4);
        byte[] second = new byte[13];
        second[0] = (byte) 0xFF;
        second[1] = (byte) 0xA8;
        second[2] = 0x06;
        second[4] = (byte) 0b01010001; // ti module, Wi-Fi configurable, can transport
        second[5] = 0b00001100; // region and function set enabled
        second[6] = 60;
        byte[] wifiMac = {0x66, 0x55, 0x44, 0x33, 0x22, 0x11};
        System.arraycopy(wifiMac, 0, second, 7, 6);
        byte[] record = new byte[2 + first.length + second.length + 3];
        record[0] = (byte) first.length;
        System.arraycopy(first, 0, record, 1, first.length);
        record[1 + first.length] = (byte) second.length;
        System.arraycopy(second, 0, record, 2 + first.length, second.length);
        record[record.length - 3] = 2; // flags AD structure
        record[record.length - 2] = 0x01;
        record[record.length - 1] = 0x06;
        return record;
    }

    public void advertise(BluetoothAdapter.LeScanCallback callback, int rssi) {
        callback.onLeScan(device, rssi, advert());
    }

    /**
     * @param sdkCallback the callback the SDK gave connectGatt
     * @return the callback the GATT is to call: it forwards every event later on the main looper
     * and passes the phone's writes to this module
     */
    public BluetoothGattCallback attach(final BluetoothGatt gatt, final BluetoothGattCallback sdkCallback) {
        this.gatt = gatt;
        this.phone = sdkCallback;
        inBuffer = new byte[0];
        key = null;
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                radio.post(() -> sdkCallback.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                radio.post(() -> sdkCallback.onServicesDiscovered(g, status));
            }

            @Override
            public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
                radio.post(() -> sdkCallback.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
                radio.postDelayed(() -> sdkCallback.onReadRemoteRssi(g, rssi, status), 50);
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                radio.post(() -> sdkCallback.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                final byte[] chunk = c.getValue().clone();
                radio.post(() -> {
                    c.setValue(chunk);
                    sdkCallback.onCharacteristicWrite(g, c, status);
                });
                radio.post(() -> received(chunk));
            }
        };
    }

    /** Active report of the appliance (for example after a key press on it). */
    public void report(byte[] data) {
        send((byte) 0x03, (byte) 0, data, key);
    }

    private void received(byte[] chunk) {
        byte[] all = Arrays.copyOf(inBuffer, inBuffer.length + chunk.length);
        System.arraycopy(chunk, 0, all, inBuffer.length, chunk.length);
        inBuffer = all;
        while (inBuffer.length >= 8) {
            if (inBuffer[0] != (byte) 0xAA) {
                inBuffer = new byte[0];
                return;
            }
            int total = 7 + ((inBuffer[5] & 0xFF) | (inBuffer[6] & 0xFF) << 8) + 1;
            if (inBuffer.length < total) {
                return;
            }
            byte[] frame = Arrays.copyOf(inBuffer, total);
            inBuffer = Arrays.copyOfRange(inBuffer, total, inBuffer.length);
            int sum = 0;
            for (int i = 1; i < frame.length; i++) {
                sum += frame[i];
            }
            if ((sum & 0xFF) != 0) {
                continue;
            }
            byte[] body = Arrays.copyOfRange(frame, 7, frame.length - 1);
            if ((frame[4] & 1) != 0) {
                body = key == null ? null : crypt(Cipher.DECRYPT_MODE, key, body);
            }
            if (body != null) {
                handle(frame[1], frame[2], body);
            }
        }
    }

    private void handle(byte kind, byte type, byte[] body) {
        if (kind == 0x02) {
            // appliance data: {"query": {...}} or {"control": {properties}}; the answer is the state
            try {
                JSONObject command = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject control = command.optJSONObject("control");
                if (control != null) {
                    for (Iterator<String> it = control.keys(); it.hasNext(); ) {
                        String property = it.next();
                        applianceState.put(property, control.get(property));
                    }
                }
                send((byte) 0x02, (byte) 0, applianceState.toString().getBytes(StandardCharsets.UTF_8), key);
            } catch (JSONException e) {
                // not a command of this appliance: no answer
            }
            return;
        }
        if (kind == 0x04) {
            if (type == 0x02) {
                firmware = "1.0.1";
            }
            send((byte) 0x04, type, firmware.getBytes(StandardCharsets.US_ASCII), key);
            return;
        }
        if (kind == 0x05) {
            send((byte) 0x05, (byte) 0, new byte[]{0}, key);
            return;
        }
        if (kind != 0x01) {
            return;
        }
        commands.add(type & 0xFF);
        switch (type) {
            case 0x01:
                exchangeKeys(body);
                break;
            case 0x02:
                // the phone proves it has the key; then the module's licence block follows
                send((byte) 0x01, (byte) 0x02, body, key);
                sendLicence();
                break;
            case 0x03:
                boolean ok = token.equals(new String(body, StandardCharsets.UTF_8));
                byte[] answer = ok ? concat(new byte[]{0}, deviceId.getBytes(StandardCharsets.US_ASCII)) : new byte[]{1};
                send((byte) 0x01, type, answer, key);
                break;
            case 0x04:
                send((byte) 0x01, type, new byte[]{body[0], 1}, key);
                break;
            case 0x63:
                send((byte) 0x01, type, body.length > 0 && body[0] == 1 ? new byte[]{1, 1, 0} : snAnswer(), key);
                break;
            case 0x69:
                readWifiInfo(body);
                send((byte) 0x01, type, new byte[]{0}, key);
                break;
            default:
                break;
        }
    }

    private void exchangeKeys(byte[] phonePublicKey) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            PublicKey phoneKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(phonePublicKey));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(pair.getPrivate());
            agreement.doPhase(phoneKey, true);
            byte[] sessionKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            send((byte) 0x01, (byte) 0x01, pair.getPublic().getEncoded(), null);
            key = sessionKey;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Licence block: flag 1, a fresh AES key, and the module's own code encrypted with it. */
    private void sendLicence() {
        try {
            byte[] aesKey = new byte[16];
            random.nextBytes(aesKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
            byte[] code = cipher.doFinal("STANDIN-LICENCE!".getBytes(StandardCharsets.US_ASCII));
            send((byte) 0x01, (byte) 0x05, concat(concat(new byte[]{1}, aesKey), code), key);
            licenceSent = true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SN answer: 0, SN (32), 6 reserved, protocol version length 1, version, 1 reserved, product id (2, low first). */
    private byte[] snAnswer() {
        byte[] answer = new byte[44];
        byte[] snBytes = sn.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(snBytes, 0, answer, 1, Math.min(32, snBytes.length));
        answer[39] = 1;
        answer[40] = 0x03;
        answer[42] = 0x39;
        answer[43] = 0x30;
        return answer;
    }

    private void readWifiInfo(byte[] body) {
        if (body.length < 2 || body.length < 2 + (body[0] & 0xFF)) {
            return;
        }
        int ssidLength = body[0] & 0xFF;
        int passwordLength = body[1 + ssidLength] & 0xFF;
        if (body.length < 2 + ssidLength + passwordLength) {
            return;
        }
        routerSsid = new String(body, 1, ssidLength, StandardCharsets.UTF_8);
        routerPassword = new String(body, 2 + ssidLength, passwordLength, StandardCharsets.UTF_8);
    }

    private void send(byte kind, byte type, byte[] payload, byte[] withKey) {
        byte[] body = withKey == null ? payload : crypt(Cipher.ENCRYPT_MODE, withKey, payload);
        byte[] frame = new byte[8 + body.length];
        frame[0] = (byte) 0xAA;
        frame[1] = kind;
        frame[2] = type;
        frame[3] = (byte) seq++;
        frame[4] = (byte) (withKey == null ? 0 : 1);
        frame[5] = (byte) body.length;
        frame[6] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, frame, 7, body.length);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        for (int off = 0; off < frame.length; off += NOTIFY_SIZE) {
            final byte[] piece = Arrays.copyOfRange(frame, off, Math.min(frame.length, off + NOTIFY_SIZE));
            radio.post(() -> {
                if (phone != null) {
                    readChar.setValue(piece);
                    phone.onCharacteristicChanged(gatt, readChar);
                }
            });
        }
    }

    private static byte[] crypt(int mode, byte[] k, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
