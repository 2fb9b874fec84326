package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanResult;

/**
 * Same as ScanDispatchTask, but for the Marshmallow manager. A null listener means the scan was
 * stopped, so the result is dropped.
 */
class ScanDispatchTask2 implements Runnable {
    final ScanResultCallback2 owner;
    final ScanResult result;
    final ScanRecord record;

    ScanDispatchTask2(ScanResultCallback2 scanResultCallback2, ScanResult scanResult, ScanRecord scanRecord) {
        this.owner = scanResultCallback2;
        this.result = scanResult;
        this.record = scanRecord;
    }

    @Override
    public void run() {
        if (this.owner.manager.listener != null) {
            this.owner.manager.listener.onDeviceFound(new ScanResult2(this.result.getDevice(), this.record, this.result.getRssi()));
        }
    }
}
