/*
 * Logs every result code and message under the ScanActivity tag. Only when the code is not OK does
 * it also show a toast in the form code:message.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

import com.dravanex.qnble.demo.util.ToastUtil;

class ScanErrorCallback implements BleCallback {
    final ScanActivity activity;

    ScanErrorCallback(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        Log.d("ScanActivity", "code:" + code + ";msg:" + data);
        if (code != BleErrorCode.OK.getCode()) {
            ToastUtil.showToast(this.activity, code + ":" + data);
        }
    }
}
