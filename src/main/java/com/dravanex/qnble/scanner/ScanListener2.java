package com.dravanex.qnble.scanner;

/**
 * Receives what a ScanManager finds, or the code of a failed scan.
 */
public interface ScanListener2 {
    void onScanFailed(int errorCode);

    void onDeviceFound(ScanResult2 scanResult2);
}
