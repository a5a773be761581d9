package com.branoro.iot.sdk.bluetooth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.evvatec.comforthome.stub.BleApplianceStandIn;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Puts the stand-in appliance on Robolectric's Bluetooth shadows: its name and type on the
 * device, its service on every new GATT, its radio-side callback in front of the SDK's, and a
 * connection a moment after connectGatt.
 */
final class BleTestRig {
    static final int RSSI = -55;

    private BleTestRig() {
    }

    static BleApplianceStandIn appliance(String mac, String name, String sn, String token, String deviceId) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final BleApplianceStandIn appliance = new BleApplianceStandIn(mac, name, sn, token, deviceId);
        ShadowBluetoothDevice device = shadowOf(appliance.getDevice());
        device.setName(appliance.getName());
        // The device is marked LE-only, the type a BLE scan and GATT connection expect.
        device.setType(BluetoothDevice.DEVICE_TYPE_LE);
        device.setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(appliance.getService());
            shadow.allowCharacteristicNotification(appliance.getReadCharacteristic());
            shadow.setRssi(RSSI);
            shadow.setGattCallback(appliance.attach(gatt, shadow.getGattCallback()));
            // The connection is posted, not called, so it only comes when the main looper next
            // runs. By then connectGatt has returned, and a disConnect made right after connect
            // still finds it connecting.
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
        });
        return appliance;
    }

    /** Runs the main looper in 20 ms steps (the task's worker thread runs on its own) until done. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // This also advances the looper's clock, so delayed tasks such as scan timeouts fire.
            // The 15 s deadline is real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // The interrupt flag is kept, and the loop goes on until done or the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }
}
