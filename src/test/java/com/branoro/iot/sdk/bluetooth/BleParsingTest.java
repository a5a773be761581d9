/*
 * Checks the rules the BLE jobs depend on, without any GATT connection. BleDevice and
 * BaseBleDevice get bytes fed straight into onDataReceived, using frames made with
 * BleDevice.buildFrame, and an Events collector records what reaches the callback. Advert parsing
 * and the filters of ScanMideaDeviceObserver are driven by handing raw scan records to the shadow
 * adapter's LE scan callback. setUp enables the shadow adapter and sets the name prefix; tearDown
 * releases the shared manager.
 */
package com.branoro.iot.sdk.bluetooth;

import static com.branoro.iot.sdk.bluetooth.BleTestRig.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.branoro.iot.sdk.BaseBleDevice;
import com.branoro.iot.sdk.BleDevice;
import com.branoro.iot.sdk.BleDeviceCallback;
import com.branoro.iot.sdk.MideaSDK;
import com.branoro.iot.sdk.bluetooth.ienum.BLEModuleType;
import com.branoro.iot.sdk.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.bluetooth.model.ReciverFirmwareDataModel;
import com.branoro.iot.sdk.bluetooth.obsever.ScanMideaDeviceObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame and advert rules the BLE jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleParsingTest {
    private BleBluetoothManager manager;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // No BleTestRig appliance is built here, and that is what enables the adapter in
        // BleJobsTest, so the advert test has to enable it itself.
        shadowOf(adapter).setEnabled(true);
        MideaSDK.getInstance().setBleNamePrefix("standin");
        manager = BleBluetoothManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /** Collects what a BleDevice hands its callback. */
    private static class Events implements BleDeviceCallback {
        /**
         * Only decrypted transport payloads land here.
         */
        final List<byte[]> transport = new ArrayList<>();
        /**
         * Raw notifications land here, whole and unopened: configuration frames, or whatever a
         * BaseBleDevice receives.
         */
        final List<byte[]> config = new ArrayList<>();

        @Override
        public void onReceiveTransportData(String uuid, String deviceId, byte[] data) {
            transport.add(data);
        }

        @Override
        public void onReceiveNotifyData(String uuid, String deviceId, byte[] data) {
        }

        @Override
        public void onReceiveFirmwareData(String uuid, ReciverFirmwareDataModel model) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
        }

        @Override
        public void onNotifyData(String uuid, byte[] data) {
            config.add(data);
        }

        @Override
        public void onWriteData(String uuid, byte[] data, boolean isSuccess) {
        }

        @Override
        public void onRssiChanged(int rssi) {
        }
    }

    @Test
    public void splitFramesAreJoinedCheckedAndDecrypted() {
        byte[] key = new byte[32];
        // The same key builds the frames and is set on the device, so transport frames built with
        // it decrypt.
        Arrays.fill(key, (byte) 7);
        Events events = new Events();
        BleDevice device = new BleDevice("C8:47:8C:00:00:01", events);
        device.setEcdhKey(key);
        byte[] payload = "{\"power\":\"on\"}".getBytes(StandardCharsets.UTF_8);
        byte[] frame = BleDevice.buildFrame(BleDevice.KIND_TRANSPORT, (byte) 0, 3, payload, key);

        // a notification that does not start a frame is dropped; the rest arrives in 20-byte pieces
        device.onDataReceived(BleDevice.READ_UUID, new byte[]{0x11, 0x22});
        // Feeds the frame in pieces of at most 20 bytes, with Math.min clipping the last one; a
        // 45-byte frame, for example, would arrive as 20, 20 and 5 bytes.
        for (int off = 0; off < frame.length; off += 20) {
            device.onDataReceived(BleDevice.READ_UUID, Arrays.copyOfRange(frame, off, Math.min(frame.length, off + 20)));
        }
        assertEquals(1, events.transport.size());
        assertArrayEquals(payload, events.transport.get(0));

        // a broken checksum, or an encrypted frame that the key does not open, is dropped
        byte[] broken = frame.clone();
        // Incrementing the last byte must be enough to make the frame fail its check.
        broken[broken.length - 1]++;
        device.onDataReceived(BleDevice.READ_UUID, broken);
        byte[] otherKey = new byte[32];
        // A well-formed frame built with a different key must also be dropped rather than reported
        // as garbage.
        device.onDataReceived(BleDevice.READ_UUID, BleDevice.buildFrame(BleDevice.KIND_TRANSPORT, (byte) 0, 4, payload, otherKey));
        assertEquals(1, events.transport.size());

        // configuration frames pass through whole, for the configuration task to open
        byte[] config = BleDevice.buildFrame(BleDevice.KIND_CONFIG, (byte) 0x63, 5, new byte[]{1, 2}, key);
        device.onDataReceived(BleDevice.READ_UUID, config);
        assertArrayEquals(config, events.config.get(0));
        // parseFrame with no key gives null for this configuration frame; the device passes such
        // frames to onNotifyData as received.
        assertTrue(BleDevice.parseFrame(config, null) == null);
    }

    /** A device's notification reaches its listener as it came, and the default MTU leaves 20-byte chunks. */
    @Test
    public void notificationsReachTheListenerAndChunksFitTheMtu() {
        Events events = new Events();
        // The three nulls leave the device with no GATT, so only receiving and the MTU callback
        // are exercised.
        BaseBleDevice device = new BaseBleDevice("C8:47:8C:00:00:07", null, null, null, events) {
        };
        device.onDataReceived(BleDevice.READ_UUID, new byte[]{0x31, 0x32});
        assertArrayEquals(new byte[]{0x31, 0x32}, events.config.get(0));

        // An MTU of 23 minus the 3-byte ATT header gives the 20-byte chunk size.
        device.gattCallback.onMtuChanged(null, 23, BluetoothGatt.GATT_SUCCESS);
        assertEquals(20, device.getPackageSize());
    }

    private void advertise(String mac, String name, byte[] record) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // The RSSI of -70 is checked on the parsed result at the end of the advert test.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -70, record);
    }

    /** First advert format: type from the name, one manufacturer block with status bits, sub type and SN8. */
    private static byte[] firstFormat(int status) {
        // Index 0 is the 0xFF AD type of manufacturer-specific data; index 4 holds the status
        // bits, 5 and 6 the sub type, and 7 to 14 the ASCII SN8.
        byte[] block = new byte[15];
        block[0] = (byte) 0xFF;
        block[3] = 1;
        block[4] = (byte) status;
        block[5] = 0x39;
        block[6] = 0x30;
        System.arraycopy("Q1B88C00".getBytes(StandardCharsets.US_ASCII), 0, block, 7, 8);
        byte[] record = new byte[block.length + 1];
        // A scan record is a list of length-prefixed AD structures; this one holds a single
        // 15-byte structure, so the record is 16 bytes.
        record[0] = (byte) block.length;
        System.arraycopy(block, 0, record, 1, block.length);
        return record;
    }

    @Test
    public void firstAdvertFormatAndTheObserversFilters() throws Exception {
        final List<BleScanInfo> found = new ArrayList<>();
        // Filters on type "ac" and the TI module type; of the five adverts below, only the one
        // from ...:02 passes every filter and parses.
        manager.registerObserver(new ScanMideaDeviceObserver(null, "ac", BLEModuleType.TI) {
            @Override
            public void onDataChange(BleScanInfo info) {
                found.add(info);
            }
        });
        manager.startScan(30);

        advertise("C8:47:8C:00:00:03", "standin_AC_0002", firstFormat(0b00000110)); // aloc module
        advertise("C8:47:8C:00:00:04", "standin_FD_0003", firstFormat(0b00001001)); // other type
        // Cut to 9 bytes, the block ends before the sub type and SN8, so this advert must yield
        // nothing.
        advertise("C8:47:8C:00:00:05", "standin_AC_0004", Arrays.copyOf(firstFormat(1), 9)); // cut short
        advertise("C8:47:8C:00:00:06", "other_AC_0005", firstFormat(1)); // other name
        advertise("C8:47:8C:00:00:02", "standin_AC_0001", firstFormat(0b00001001)); // ti, can transport
        await(() -> !found.isEmpty());
        // Waits on an empty task on the manager's executor and then idles the looper, so that work
        // queued for earlier adverts gets to finish before found is counted; a late wrong match
        // would otherwise slip past the size check.
        manager.getExecutorService().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        BleScanInfo info = found.get(0);
        assertEquals("C8:47:8C:00:00:02", info.getMac());
        assertEquals("AC", info.getDeviceType());
        assertEquals("12345", info.getDeviceSubType());
        assertEquals("Q1B88C00", info.getSn8());
        assertEquals(1, info.getProVersion());
        assertEquals(1, info.getDeviceBletype());
        assertTrue(info.isCanBleTranport());
        assertEquals(0, info.getWifiConfiged());
        assertFalse(info.isAuth());
        assertEquals(-70, info.getRssi());
    }
}
