/*
 * Receives the BLE library's result callback and only logs the message under the BaseApplication
 * tag, ignoring the code argument.
 */
package com.dravanex.qnble.demo;

import android.util.Log;

import ble.api.listener.BleCallback;

class AppBleCallback implements BleCallback
{
    final BaseApplication application;

    AppBleCallback(BaseApplication application){
        this.application=application;
    }

    @Override
    public void onResult(int code, String msg) {
        Log.d("BaseApplication","初始化文件" + msg);
    }
}
