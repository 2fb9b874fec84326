/*
 * Immutable scan timings made through Builder, which starts from its own defaults. The values are
 * copied out of the builder at build time, so a built config never changes afterwards.
 */
package com.dravanex.qnble.scanner;

/**
 * Timings of the scan service, in milliseconds: the length of one scan period before it is
 * restarted, and how long a scan may go without any device before it is restarted. 0 switches
 * either off.
 */
public class ScanIntervalConfig {
    private final long scanInterval;
    private final long deviceTimeout;

    /**
     * Both values are copied out of the builder here, so one builder can build several independent
     * configs.
     */
    private ScanIntervalConfig(Builder builder) {
        this.scanInterval = builder.scanInterval;
        this.deviceTimeout = builder.deviceTimeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getScanInterval() {
        return scanInterval;
    }

    public long getDeviceTimeout() {
        return deviceTimeout;
    }

    public static class Builder {
        /**
         * The defaults are a 30 s scan period and a 10 s device timeout.
         */
        private long scanInterval = 30000L;
        private long deviceTimeout = 10000L;

        public ScanIntervalConfig build() {
            return new ScanIntervalConfig(this);
        }
    }
}
