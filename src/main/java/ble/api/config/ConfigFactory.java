/*
 * Keeps one process-wide QnConfig reachable from anywhere through getInstance.
 */
package ble.api.config;

import ble.api.QnConfig;

/**
 * Holds the SDK's settings (QnConfig) that BleApi installs and the scan receiver reads.
 */
public class ConfigFactory {
    private static final ConfigFactory instance = new ConfigFactory();
    /**
     * Null until setConfig is called, so readers must handle a missing config.
     */
    private QnConfig config;

    public static ConfigFactory getInstance() {
        return instance;
    }

    public QnConfig getConfig() {
        return config;
    }

    public void setConfig(QnConfig config) {
        this.config = config;
    }
}
