/*
 * Runs on MarshmallowScanManager's main-thread handler and builds the BleScanResult there from the
 * platform device, its RSSI and the ScanRecord parsed on the callback thread.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanResult;

/**
 * Same as LollipopScanDispatchTask, but for the Marshmallow manager. A null listener means the scan was
 * stopped, so the result is dropped.
 */
class MarshmallowScanDispatchTask implements Runnable {
    final MarshmallowScanCallback owner;
    final ScanResult result;
    final ScanRecord record;

    MarshmallowScanDispatchTask(MarshmallowScanCallback callback, ScanResult scanResult, ScanRecord scanRecord) {
        this.owner = callback;
        this.result = scanResult;
        this.record = scanRecord;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it was posted, so whichever listener
        // is current at that moment decides.
        if (this.owner.manager.listener != null) {
            this.owner.manager.listener.onDeviceFound(new BleScanResult(this.result.getDevice(), this.record, this.result.getRssi()));
        }
    }
}
