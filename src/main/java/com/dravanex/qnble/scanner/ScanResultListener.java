/*
 * The callback a ScanManager reports to. Hits come through the manager's main-thread handler, and
 * failures come straight from the scan callback.
 */
package com.dravanex.qnble.scanner;

/**
 * Receives what a ScanManager finds, or the code of a failed scan.
 */
public interface ScanResultListener {
    void onScanFailed(int errorCode);

    void onDeviceFound(BleScanResult scanResult);
}
