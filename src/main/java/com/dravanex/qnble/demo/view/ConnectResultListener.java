/*
 * Reports a BLE connect request's result back to ConnectActivity by logging the message and
 * setting the activity's configSucceeded flag when the library reports success.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

class ConnectResultListener implements BleCallback {
    final ConnectActivity activity;

    ConnectResultListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int code, String msg) {
        Log.d("ConnectActivity", "连接设备返回:" + msg);
        // Only an OK code sets configSucceeded. Any other code leaves the flag as it was, so a
        // failure never clears an earlier success.
        if (code == BleErrorCode.OK.getCode()) {
            this.activity.configSucceeded = true;
        }
    }
}
