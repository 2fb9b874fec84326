/*
 * Starts and stops a non-connectable BLE advertisement whose only payload is a service UUID built
 * from a mac, a model id and an index, with an empty scan response. One shared instance is created
 * lazily through a holder class. Each getInstance call overwrites a static Startable listener, and
 * AdvertiseStatusCallback reports the start outcome to whichever listener was set last. Both
 * public methods return false when there is no adapter or no advertiser. A true result only means
 * the request was handed to the system; the real outcome arrives later through the callback.
 */
package com.dravanex.scale.measure.broadcast;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import app.scale.protocol.Startable;
import app.scale.util.UuidUtils;

import ble.util.BleLogger;
import ble.util.BluetoothUtils;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AdvertiseManager {

    /**
     * Static, so it is shared by every caller of the single instance. It is null until getInstance
     * has run, and AdvertiseStatusCallback reads it directly.
     */
    static Startable listener;

    private AdvertiseManager() {
    }

    /**
     * The same callback instance is used for start and stop, so stopAdvertising stops the set
     * that startAdvertising began.
     */
    private AdvertiseCallback callback = new AdvertiseStatusCallback(this);

    /**
     * Returns null when UuidUtils cannot build a UUID from the three inputs, and startAdvertising
     * then gives up. The result carries only that UUID, with no device name and no TX power, and
     * it is sent as the advertisement itself rather than as the scan response.
     */
    private AdvertiseData buildScanData(String mac, String model, int index) {
        UUID uuid = UuidUtils.buildUuid(mac, model, index);
        if (uuid == null) {
            BleLogger.debug("QNAdvertiseManager", "buildScanData失败，mac:" + mac + ";modelId:" + model + ";unit:" + index);
            return null;
        }
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        return builder
            .setIncludeDeviceName(false)
            .addServiceUuid(new ParcelUuid(uuid))
            .setIncludeTxPowerLevel(false)
            .build();
    }

    /**
     * Swaps in the listener before returning the shared instance, so a second caller redirects the
     * start results that a first caller expected to receive.
     */
    public static AdvertiseManager getInstance(Startable listener) {
        AdvertiseManager.listener = listener;
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder on its first use, so the instance is built on the first
     * getInstance call and only once.
     */
    private static class InstanceHolder {
        private static AdvertiseManager INSTANCE = new AdvertiseManager();
    }

    /**
     * Timeout 0 means the advertisement runs until stopAdvertising is called. Low-latency mode
     * with high TX power favours being seen quickly and at range.
     */
    private AdvertiseSettings buildSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        return builder.setConnectable(false)
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setTimeout(0)
            .build();
    }

    /**
     * An empty payload that startAdvertising passes as the scan response.
     */
    private AdvertiseData buildDeviceData() {
        AdvertiseData.Builder advertiseDataBuilder = new AdvertiseData.Builder();
        AdvertiseData advertiseData = advertiseDataBuilder
            .setIncludeDeviceName(false)
            .setIncludeTxPowerLevel(false)
            .build();
        return advertiseData;
    }

    /**
     * Returns true once the stop request has been issued, even if no advertisement was running.
     */
    public boolean stopAdvertising(Context context) {
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter(context);
        if (adapter == null) {
            BleLogger.debug("QNAdvertiseManager", "停止广播时，蓝牙adapter为null");
            return false;
        }
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        // 蓝牙关闭时advertiser为null
        if (advertiser == null) {
            return false;
        }
        advertiser.stopAdvertising(callback);
        return true;
    }

    /**
     * The UUID data is built before the advertiser check, so bad mac or model input is logged even
     * while Bluetooth is off. Both failure paths return false without calling the listener.
     */
    public boolean startAdvertising(Context context, String mac, String modelId, int unit) {
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter(context);
        if (adapter == null) {
            BleLogger.debug("QNAdvertiseManager", "发送广播时，蓝牙adapter为null");
            return false;
        }
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();

        AdvertiseSettings settings = buildSettings();

        AdvertiseData scanReply = buildDeviceData();

        AdvertiseData data = buildScanData(mac, modelId, unit);
        if (data == null) {
            BleLogger.debug("QNAdvertiseManager", "发送广播时，构建扫描数据失败");
            return false;
        }
        // 蓝牙关闭时advertiser为null
        if (advertiser == null) {
            return false;
        }
        // data goes out as the advertisement and the empty scanReply as the scan response.
        advertiser.startAdvertising(settings, data, scanReply, callback);

        return true;
    }
}
