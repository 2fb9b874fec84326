/*
 * Logs the data of an init result under the ScanActivity tag rather than a tag of its own, and
 * ignores the result code.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

class SystemScanInitCallback implements BleCallback {
    final SystemScanActivity activity;

    SystemScanInitCallback(SystemScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        Log.d("ScanActivity", "initData:" + data);
    }
}
