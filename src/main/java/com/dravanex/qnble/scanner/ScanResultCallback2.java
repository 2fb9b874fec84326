package com.dravanex.qnble.scanner;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Marshmallow scan callback. It parses the record on the callback thread and then hands delivery
 * to the manager's handler.
 */
class ScanResultCallback2 extends ScanCallback {
    final MarshmallowScanManager manager;

    ScanResultCallback2(MarshmallowScanManager marshmallowScanManager) {
        this.manager = marshmallowScanManager;
    }

    @Override
    @TargetApi(21)
    public void onScanResult(int i, ScanResult scanResult) {
        this.manager.handler.post(new ScanDispatchTask2(this, scanResult, ScanRecord.parseFromBytes(scanResult.getScanRecord().getBytes())));
    }
}
