package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanResult;

/**
 * Runs on the manager's handler thread. It delivers a single scan hit to the current listener.
 */
class ScanDispatchTask implements Runnable {
    final ScanResultCallback owner;
    final ScanResult result;
    final ScanRecord record;

    ScanDispatchTask(ScanResultCallback scanResultCallback, ScanResult scanResult, ScanRecord scanRecord) {
        this.owner = scanResultCallback;
        this.result = scanResult;
        this.record = scanRecord;
    }

    @Override
    public void run() {
        // The listener is nulled by internalStopScan. A task posted before a stop therefore drops
        // its result here.
        if (this.owner.manager.listener != null) {
            this.owner.manager.listener.onDeviceFound(new ScanResult2(this.result.getDevice(), this.record, this.result.getRssi()));
        }
    }
}
