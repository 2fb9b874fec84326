/*
 * Acts on the Wi-Fi dialog for one chosen device. Save opens ConnectActivity with that device, the
 * current scanning flag and a ScaleConfig built from the SSID and password, then dismisses the
 * dialog. Cancel does nothing.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.BleDevice;
import ble.api.ScaleConfig;

import com.dravanex.qnble.demo.picker.WifiSetDialog;

class SsidPickListener implements WifiSetDialog.WifiSetListener {
    final SystemScanActivity activity;
    final BleDevice device;

    SsidPickListener(SystemScanActivity activity, BleDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onSave(String ssid, String pw) {
        Log.e(this.activity.tag, "ssid：" + ssid);
        this.activity.startActivity(ConnectActivity.newIntent(this.activity, this.activity.scanning, this.device, new ScaleConfig(ssid, pw)));
        this.activity.wifiSetDialog.dismiss();
    }

    @Override
    public void onCancel() {
    }
}
