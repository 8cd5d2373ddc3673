/*
 * Wraps Bluetooth discovery in a process-wide singleton: checkBTAdapter fetches the adapter,
 * openBTAdapter turns it on, searchtBTDevice registers the ACTION_FOUND receiver and starts
 * discovery, and cancleSearchDev stops both. Only checkBTAdapter sets the adapter field, so it
 * must be called first; before that the other methods do nothing. Found devices go to the listener
 * that was set last.
 */
package com.branoro.utils.jinglun;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Searches the Bluetooth devices around and tells its listener of each one found.
 */
public class BTDeviceFinder {
    public interface OnDeviceFoundListener {
        void onDevieFound(BluetoothDevice device);
    }

    private static BTDeviceFinder finder;

    private final Context context;
    private BluetoothAdapter adapter;
    private OnDeviceFoundListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && listener != null) {
                listener.onDevieFound(device);
            }
        }
    };

    private BTDeviceFinder(Context context) {
        // The application context is kept because the singleton outlives any activity that asks
        // for it, and the receiver is registered on that context.
        this.context = context.getApplicationContext();
    }

    public static synchronized BTDeviceFinder getFinder(Context context) {
        if (finder == null) {
            finder = new BTDeviceFinder(context);
        }
        return finder;
    }

    public void setClientListener(OnDeviceFoundListener listener) {
        this.listener = listener;
    }

    /** Whether the device has Bluetooth. */
    public boolean checkBTAdapter() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public void openBTAdapter() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public void searchtBTDevice() {
        if (adapter == null) {
            return;
        }
        // The flag stops repeated searches from registering the receiver twice, and lets cancel
        // unregister only a registered receiver, since unregisterReceiver throws on an unknown
        // one.
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registered = true;
        }
        adapter.startDiscovery();
    }

    public void cancleSearchDev() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
