/*
 * Logs the data string of an init result under the ScanActivity tag and ignores the code; nothing
 * else is done.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

class ScanInitCallback implements BleCallback {
    final ScanActivity activity;

    ScanInitCallback(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        Log.d("ScanActivity", "initData:" + data);
    }
}
