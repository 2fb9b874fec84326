/*
 * Holds the one process-wide ScanIntervalConfig, written by ScanConfigHolder and read through
 * getConfig.
 */
package com.dravanex.qnble.scanner;

/**
 * The scan timings BleScanService reads; null means the builder's defaults.
 */
public class ScanConfigProvider {
    private static final ScanConfigProvider INSTANCE = new ScanConfigProvider();
    /**
     * Package-private so that ScanConfigHolder can assign it. It stays null until set.
     */
    ScanIntervalConfig config;

    public static ScanConfigProvider getInstance() {
        return INSTANCE;
    }

    public ScanIntervalConfig getConfig() {
        return config;
    }
}
