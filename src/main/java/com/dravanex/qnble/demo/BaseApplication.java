/*
 * Runs once when the app process starts: turns off BleLogger output, then initialises the BleApi
 * singleton with an app key, a bundled asset config and an AppBleCallback.
 */
package com.dravanex.qnble.demo;

import android.app.Application;

import ble.util.BleLogger;
import ble.api.BleApi;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BleLogger.setEnabled(false);
        // 用 app key 和本地配置文件初始化 SDK
        String appKey = "123456789";
        String jsonUrl = "file:///android_asset/123456789.qn";
        BleApi.getInstance(this).initSdk(appKey, jsonUrl, new AppBleCallback(this));
    }

}
