/*
 * Receives platform scan results for MarshmallowScanManager. Each hit's raw advertisement is
 * parsed into a ScanRecord on the calling thread, and MarshmallowScanDispatchTask then carries it
 * to the manager's main-thread handler, where the listener gets it. Failures skip the handler and
 * reach the listener directly.
 */
package com.dravanex.qnble.scanner;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Marshmallow scan callback. It parses the record on the callback thread and then hands delivery
 * to the manager's handler.
 */
class MarshmallowScanCallback extends ScanCallback {
    final MarshmallowScanManager manager;

    MarshmallowScanCallback(MarshmallowScanManager manager) {
        this.manager = manager;
    }

    @Override
    @TargetApi(21)
    public void onScanResult(int callbackType, ScanResult scanResult) {
        // Parsing happens before the post, so the main thread only builds the BleScanResult. The
        // dispatch task checks the listener again when it runs.
        this.manager.handler.post(new MarshmallowScanDispatchTask(this, scanResult, ScanRecord.parseFromBytes(scanResult.getScanRecord().getBytes())));
    }

    /**
     * The platform's failure codes (2 registration failed, 4 unsupported, 5 no hardware
     * resources, 6 scanning too frequently) go to the listener, which maps them to check codes.
     */
    @Override
    public void onScanFailed(int errorCode) {
        // A failure that arrives after a stop has cleared the listener is dropped here.
        if (this.manager.listener != null) {
            this.manager.listener.onScanFailed(errorCode);
        }
    }
}
