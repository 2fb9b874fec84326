/*
 * Lets setup code replace the scan timings that BleScanService reads. It writes straight into the
 * shared ScanConfigProvider instance and keeps no state of its own.
 */
package com.dravanex.qnble.scanner;

/**
 * Installs the scan timings before the scan service starts; they are read through
 * ScanConfigProvider.
 */
public class ScanConfigHolder {
    private static final ScanConfigHolder INSTANCE = new ScanConfigHolder();

    public static ScanConfigHolder getInstance() {
        return INSTANCE;
    }

    public void setConfig(ScanIntervalConfig config) {
        // Overwrites any earlier config, so the last call wins, including a call with null.
        ScanConfigProvider.getInstance().config = config;
    }
}
