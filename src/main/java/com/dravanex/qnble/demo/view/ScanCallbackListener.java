/*
 * Passes scanner events to ScanActivity. It sets the activity's scanning flag on start and clears
 * it on failure or stop, with a log and a toast in both cases. It also appends each discovered
 * device to the shared list and then tells the adapter to redraw.
 */
package com.dravanex.qnble.demo.view;

import android.widget.Toast;

import ble.util.BleLogger;
import ble.api.listener.ScanListener;
import ble.api.BleDevice;

import com.dravanex.qnble.demo.util.ToastUtil;

class ScanCallbackListener implements ScanListener {
    final ScanActivity activity;

    ScanCallbackListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartScan() {
        BleLogger.debug("ScanActivity", "onStartScan");
        this.activity.scanning = true;
    }

    @Override
    public void onDeviceDiscovered(BleDevice bleDevice) {
        // Nothing checks for duplicates here, so a device reported twice is listed twice.
        // SystemLeScanCallback, by contrast, filters by MAC.
        this.activity.devices.add(bleDevice);
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onScanFail(int code) {
        this.activity.scanning = false;
        BleLogger.debug("ScanActivity", "onScanFail:" + code);
        Toast.makeText(this.activity, "扫描异常，请重启手机蓝牙!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStopScan() {
        BleLogger.debug("ScanActivity", "onStopScan");
        this.activity.scanning = false;
        ToastUtil.showToast(this.activity, "已经停止扫描");
    }
}
