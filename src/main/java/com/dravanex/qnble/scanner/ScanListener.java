/*
 * Receives scan failures and found devices for BleScanService and forwards each as a local
 * broadcast. A failure is mapped to a check-exception code, clears the scan ids and stops the
 * scan. A found device updates the service's static found flags and cancels the pending device
 * timeout.
 */
package com.dravanex.qnble.scanner;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ble.service.CheckExceptionBroadcaster;
import ble.util.BleLogger;

class ScanListener implements ScanResultListener {
    final BleScanService service;

    ScanListener(BleScanService service) {
        this.service = service;
    }

    @Override
    public void onScanFailed(int errorCode) {
        BleLogger.logToFile("BleScanService", "扫描失败:" + errorCode);
        // Codes 2 and 4 both map to 1203. Codes with no case, such as 3, broadcast no check
        // exception but still stop the scan.
        switch (errorCode) {
            case 1:
                // Code 1 also arrives from startScanInternal when Bluetooth is off.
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
        // Clearing scanIds makes later startScanInternal calls do nothing until ids are added
        // again, so a restart cannot resume a failed scan.
        this.service.scanIds.clear();
        this.service.stopScanInternal();
        Intent intent = new Intent("action_scan_fail");
        // The broadcast carries the raw failure code and not the mapped check-exception code.
        intent.putExtra("extra_scan_fail_type", errorCode);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }

    @Override
    public void onDeviceFound(BleScanResult scanResult) {
        BleLogger.logToFile("BleScanService", "扫描到设备" + scanResult);
        // The name match ignores case and uses three fixed names. Any other name still counts as a
        // found device below.
        if ("QN-Scale1".equalsIgnoreCase(scanResult.getDeviceName()) || "QN-Scale".equalsIgnoreCase(scanResult.getDeviceName()) || "QN-Band".equalsIgnoreCase(scanResult.getDeviceName())) {
            BleScanService.foundTargetDevice = true;
        }
        BleScanService.deviceFound = true;
        // Any device cancels the pending device timeout, even one whose name is not a target.
        this.service.handler.removeCallbacks(this.service.deviceTimeoutTask);
        Intent intent = new Intent("action_device_appear");
        intent.putExtra("extra_device_appear", scanResult);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }
}
