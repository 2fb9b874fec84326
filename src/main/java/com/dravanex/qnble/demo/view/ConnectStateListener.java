/*
 * Translates BLE connection events into numeric states and passes them to
 * ConnectActivity.updateConnectState. Error and disconnect both post 0, connecting posts 1,
 * disconnecting 2 and connected 3. Service discovery and readiness post nothing.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleEventListener;
import ble.api.BleDevice;

class ConnectStateListener implements BleEventListener {
    final ConnectActivity activity;

    ConnectStateListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onConnecting(BleDevice bleDevice) {
        activity.updateConnectState(1);
    }

    @Override
    public void onScaleStateChange(BleDevice bleDevice, int state) {
        Log.d("ConnectActivity", "蓝牙状态是:" + state);
        // Passes the library's state value straight through, unlike the other callbacks, which
        // post fixed codes.
        activity.updateConnectState(state);
    }

    @Override
    public void onConnected(BleDevice bleDevice) {
        activity.updateConnectState(3);
    }

    /**
     * Service discovery adds no state update either.
     */
    @Override
    public void onServicesDiscovered(BleDevice bleDevice) {
    }

    /**
     * Readiness of services does not post a state either, so the state stays at 3 from
     * onConnected.
     */
    @Override
    public void onServicesReady(BleDevice bleDevice) {
    }

    @Override
    public void onError(BleDevice bleDevice, int errorCode) {
        Log.d("ConnectActivity", "onConnectError:" + errorCode);
        // An error posts the same 0 as a completed disconnect, so the activity cannot tell the two
        // apart from the state alone.
        activity.updateConnectState(0);
    }

    @Override
    public void onDisconnecting(BleDevice bleDevice) {
        activity.updateConnectState(2);
    }

    @Override
    public void onDisconnected(BleDevice bleDevice) {
        activity.updateConnectState(0);
    }
}
