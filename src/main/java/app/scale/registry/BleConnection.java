package app.scale.registry;

/**
 * Sends the Wi-Fi SSID and key, with two config values, to the connected scale.
 */
public interface BleConnection {
    boolean startWifiConfig(String ssid, String key, int configX, int configY);
}
