/*
 * Holds the settings an app hands the SDK before scanning. It is a plain holder with no checks:
 * any int is kept for unit and timeout.
 */
package ble.api;

/**
 * SDK的设置: 单位, 扫描时是否重复回调, 是否过滤设备, 扫描超时(毫秒, 0不自动停止).
 * Unit values: 0 kg, 1 lb, 2 斤, 3 st (see config.UnitMapper).
 */
public class QnConfig {
    /**
     * With the Java defaults, a new QnConfig is unit 0, no duplicate callbacks, no filtering and a
     * timeout of 0.
     */
    private int unit;
    private boolean allowDuplicates;
    private boolean filterEnabled;
    private int scanTimeout;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }
}
