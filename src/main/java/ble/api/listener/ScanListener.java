/*
 * Receives the start, results, failure and end of a scan.
 */
package ble.api.listener;

import ble.api.BleDevice;

/**
 * 扫描监听, raised by app.ble.receiver.DeviceScanReceiver.
 */
public interface ScanListener {
    void onStartScan();

    void onDeviceDiscovered(BleDevice device);

    /**
     * code is passed through as an int.
     */
    void onScanFail(int code);

    void onStopScan();
}
