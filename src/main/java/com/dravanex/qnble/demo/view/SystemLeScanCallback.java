/*
 * Turns raw Android LE scan results into BleDevice entries for SystemScanActivity. The activity's
 * macs collection keeps one entry per MAC address, and the adapter is refreshed after each new
 * entry.
 */
package com.dravanex.qnble.demo.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import ble.util.BleLogger;
import ble.api.BleDevice;

class SystemLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final SystemScanActivity activity;

    SystemLeScanCallback(SystemScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        BleDevice bleDevice = this.activity.scanner.buildDevice(device, rssi, scanRecord, new LeScanErrorCallback(this));
        // Skips a null build result. The MAC check drops repeat advertisements, so each address
        // appears once however often it is seen.
        if (bleDevice != null && !this.activity.macs.contains(bleDevice.getMac())) {
            BleLogger.debug("LeScanCallback", bleDevice.getMac());
            this.activity.macs.add(bleDevice.getMac());
            this.activity.devices.add(bleDevice);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
