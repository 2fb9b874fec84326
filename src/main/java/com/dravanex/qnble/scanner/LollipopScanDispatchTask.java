/*
 * Carries one Lollipop scan hit from the callback thread to the manager's main-thread handler.
 * There it becomes a BleScanResult, built from the platform result's device and RSSI and the
 * record parsed beforehand.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanResult;

/**
 * Runs on the manager's handler thread. It delivers a single scan hit to the current listener.
 */
class LollipopScanDispatchTask implements Runnable {
    final LollipopScanCallback owner;
    final ScanResult result;
    final ScanRecord record;

    LollipopScanDispatchTask(LollipopScanCallback callback, ScanResult scanResult, ScanRecord scanRecord) {
        this.owner = callback;
        this.result = scanResult;
        this.record = scanRecord;
    }

    @Override
    public void run() {
        // The listener is nulled by internalStopScan. A task posted before a stop therefore drops
        // its result here.
        if (this.owner.manager.listener != null) {
            // The listener is read at run time, not at post time, so a listener set by a newer
            // start receives a hit posted under the old scan.
            this.owner.manager.listener.onDeviceFound(new BleScanResult(this.result.getDevice(), this.record, this.result.getRssi()));
        }
    }
}
