/*
 * Receives what a connected scale sends: live weight, battery level, a finished measurement, and
 * stored measurements.
 */
package ble.api.listener;

import ble.api.BleDevice;
import ble.api.MeasuredData;
import ble.api.ScaleStoreData;

import java.util.List;

/**
 * 数据监听, raised by app.ble.receiver.DataEventReceiver.
 */
public interface DataListener {
    void onRealTimeWeight(BleDevice device, double weight);

    void onBatteryLevel(BleDevice device, int level);

    void onMeasuredData(BleDevice device, MeasuredData data);

    /**
     * Stored entries carry no user yet; each needs setUser before generateMeasuredData returns
     * anything.
     */
    void onStoreData(BleDevice device, List<ScaleStoreData> list);
}
