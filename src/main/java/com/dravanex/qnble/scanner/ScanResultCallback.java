package com.dravanex.qnble.scanner;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Lollipop scan callback. It parses the raw record on the callback thread and then moves delivery
 * to the manager's handler.
 */
class ScanResultCallback extends ScanCallback {
    final LollipopScanManager manager;

    ScanResultCallback(LollipopScanManager lollipopScanManager) {
        this.manager = lollipopScanManager;
    }

    @Override
    @TargetApi(21)
    public void onScanResult(int i, ScanResult scanResult) {
        this.manager.handler.post(new ScanDispatchTask(this, scanResult, ScanRecord.parseFromBytes(scanResult.getScanRecord().getBytes())));
    }
}
