package com.dravanex.qnble.scanner;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ble.service.CheckExceptionBroadcaster;
import ble.util.BleLogger;

/**
 * Turns scanner events into check-exception codes and local broadcasts for BleScanService.
 */
class ScanListener implements ScanListener2 {
    final BleScanService service;

    ScanListener(BleScanService bleScanService) {
        this.service = bleScanService;
    }

    @Override
    public void onScanFailed(int i) {
        BleLogger.logToFile("BleScanService", "扫描失败:" + i);
        // Failure codes not listed here send no check exception but still stop the scan and
        // broadcast the failure.
        switch (i) {
            case 1:
                CheckExceptionBroadcaster.broadcastCheckException(this.service, 1200);
                break;
            case 2:
            case 4:
                CheckExceptionBroadcaster.broadcastCheckException(this.service, 1203);
                break;
            case 5:
                CheckExceptionBroadcaster.broadcastCheckException(this.service, 1202);
                break;
            case 6:
                CheckExceptionBroadcaster.broadcastCheckException(this.service, 1210);
                break;
            case 7:
                CheckExceptionBroadcaster.broadcastCheckException(this.service, 1201);
                break;
        }
        // The addresses are cleared before stopping, so startScanInternal will not restart until
        // new addresses are added.
        this.service.scanAddresses.clear();
        this.service.stopScanInternal();
        Intent intent = new Intent("action_scan_fail");
        intent.putExtra("extra_scan_fail_type", i);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }

    @Override
    public void onDeviceFound(ScanResult2 scanResult2) {
        BleLogger.logToFile("BleScanService", "扫描到设备" + scanResult2);
        // Names are matched ignoring case. Only these three names set foundTargetDevice, which
        // stopScan checks.
        if ("QN-Scale1".equalsIgnoreCase(scanResult2.getDeviceName()) || "QN-Scale".equalsIgnoreCase(scanResult2.getDeviceName()) || "QN-Band".equalsIgnoreCase(scanResult2.getDeviceName())) {
            BleScanService.foundTargetDevice = true;
        }
        BleScanService.deviceFound = true;
        // Any found device, matching or not, cancels the device timeout.
        this.service.handler.removeCallbacks(this.service.deviceTimeoutTask);
        Intent intent = new Intent("action_device_appear");
        intent.putExtra("extra_device_appear", scanResult2);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }
}
