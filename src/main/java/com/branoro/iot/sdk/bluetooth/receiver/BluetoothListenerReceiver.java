/*
 * Broadcast receiver that turns adapter state changes into the on and off calls of its listener.
 * Other actions are ignored, as are intermediate states such as turning on or turning off. A
 * receiver with a null listener does nothing.
 */
package com.branoro.iot.sdk.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.iot.sdk.bluetooth.callback.IBluetoothOpenListener;

/**
 * Tells the listener when the adapter reaches STATE_ON or STATE_OFF.
 */
public class BluetoothListenerReceiver extends BroadcastReceiver {
    public IBluetoothOpenListener listener;

    public BluetoothListenerReceiver(IBluetoothOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other broadcast, and drops events when the listener is null.
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) || listener == null) {
            return;
        }
        // ERROR is the default, so an intent without the extra matches neither branch below.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // STATE_TURNING_ON and STATE_TURNING_OFF fall through, so each transition gives one call.
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onSuccess();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.offSuccess();
        }
    }
}
