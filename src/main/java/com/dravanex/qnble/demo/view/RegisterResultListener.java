/*
 * Logs the result of a device registration and then hands the code to RegisterResultToastTask on
 * the UI thread, which shows the outcome as a toast.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

class RegisterResultListener implements BleCallback {
    final ConnectActivity activity;

    RegisterResultListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int code, String msg) {
        Log.e("ConnectActivity", "注册结果" + code + ",msg:" + msg);
        // The toast is shown through runOnUiThread, so it appears on the UI thread whichever
        // thread delivers this result.
        this.activity.runOnUiThread(new RegisterResultToastTask(this, code));
    }
}
