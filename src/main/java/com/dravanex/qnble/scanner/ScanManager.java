/*
 * Chooses and drives the platform scanner for the running Android version. create returns the
 * Marshmallow manager from API 23 and the Lollipop one below that, and both implement the internal
 * start and stop behind the public startScan and stopScan. The adapter is looked up once at
 * construction, and the handler is bound to the main looper, which is where scan hits reach the
 * listener.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import ble.util.BluetoothUtils;

/**
 * Base of the platform scanners. Results are delivered on the main thread through handler.
 */
public abstract class ScanManager {
    BluetoothAdapter bluetoothAdapter;
    /**
     * Both scan callbacks post their hits to this handler, so listeners see hits on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    ScanManager(Context context) {
        this.bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(context);
    }

    public static ScanManager create(Context context) {
        // VERSION_CODES.M is API 23, so API 21 and 22 get the Lollipop manager.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new MarshmallowScanManager(context) : new LollipopScanManager(context);
    }

    public void startScan(ScanResultListener listener, boolean useFilter) {
        internalStartScan(listener, useFilter);
    }

    public void stopScan(ScanResultListener listener) {
        internalStopScan();
    }

    abstract void internalStartScan(ScanResultListener listener, boolean useFilter);

    abstract void internalStopScan();
}
