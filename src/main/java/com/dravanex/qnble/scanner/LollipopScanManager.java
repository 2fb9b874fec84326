/*
 * Runs a BLE scan with the API 21 BluetoothLeScanner. It keeps the given result listener for the
 * life of the scan and clears it on stop. Filters come from ScanFilterProvider and are converted
 * by ScanFilterFactory, and the scan runs in low-latency mode.
 */
package com.dravanex.qnble.scanner;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ble.util.BleLogger;

@TargetApi(21)
public class LollipopScanManager extends ScanManager {
    private ScanCallback scanCallback = new LollipopScanCallback(this);
    ScanResultListener listener;

    public LollipopScanManager(Context context) {
        super(context);
    }

    @Override
    @TargetApi(21)
    void internalStopScan() {
        BleLogger.logToFile("LollipopScanManager", "internalStopScan");
        // Stopping does nothing on the scanner if the adapter or its LE scanner is missing, but
        // the listener is still cleared.
        if (this.bluetoothAdapter != null && this.bluetoothAdapter.getBluetoothLeScanner() != null) {
            this.bluetoothAdapter.getBluetoothLeScanner().stopScan(this.scanCallback);
        }
        this.listener = null;
    }

    @Override
    @TargetApi(21)
    public void internalStartScan(ScanResultListener listener, boolean useFilter) {
        // The listener is stored before the scan starts, so it is in place when the first result
        // callback arrives.
        this.listener = listener;
        List<ScanFilterConfig> configs = ScanFilterProvider.getInstance().getFilters();
        List<ScanFilter> arrayList = new ArrayList<>();
        // A null or empty config list leaves the filter list empty, and an empty list scans
        // without filtering.
        if (configs != null && !configs.isEmpty()) {
            for (ScanFilterConfig config : configs) {
                arrayList.add(ScanFilterFactory.toScanFilter(config));
            }
        }
        // SCAN_MODE_LOW_LATENCY favours frequent scanning over power use.
        this.bluetoothAdapter.getBluetoothLeScanner().startScan(arrayList, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), this.scanCallback);
        BleLogger.logToFile("LollipopScanManager", "internalStartScan");
    }
}
