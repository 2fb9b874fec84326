/*
 * Turns scan-service local broadcasts into state changes on the owning ScaleBroadcastService. Each
 * action is first mapped to a code from 0 to 3, and the code is then handled. Scan start and stop
 * events count only when they carry BROADCAST_SCAN_ID, while failure events and sightings are not
 * filtered by id. A start arms a five-second stopTask. Each sighting of the configured scale
 * starts measuring, re-arms the timer and passes the raw record to the DataHandler, so the service
 * stops five seconds after the scan start or the last record.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ble.service.CheckExceptionBroadcaster;
import ble.util.BleLogger;

import com.dravanex.qnble.scanner.BleScanResult;

class ScanEventReceiver extends BroadcastReceiver {

    final ScaleBroadcastService service;

    ScanEventReceiver(ScaleBroadcastService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Unknown actions keep -1 and reach the default branch, which does nothing.
        int status = -1;
        switch (action) {
            case "action_start_scan":
                status = 0;
                break;
            case "action_stop_scan":
                status = 1;
                break;
            case "action_scan_fail":
                status = 2;
                break;
            case "action_device_appear":
                status = 3;
                break;
            default:
                break;
        }
        switch (status) {
            case 0: {
                String scanId = intent.getStringExtra("extra_scan_id");
                if (scanId == null || !scanId.equals("BROADCAST_SCAN_ID")) {
                    // 不是广播称的发起的扫描
                    return;
                }
                service.scanning = true;
                service.onStatus(5);
                // Stops the service if no record from the scale arrives within 5000 ms.
                service.handler.postDelayed(service.stopTask, 5000L);
                return;
            }
            case 1: {
                String scanId = intent.getStringExtra("extra_scan_id");
                if (scanId == null || !scanId.equals("BROADCAST_SCAN_ID")) {
                    // 不是广播称的发起的扫描
                    return;
                }
                service.scanning = false;
                // A stop before any matching sighting leaves the service running; the timeout
                // armed at scan start can still stop it.
                if (!service.measuring) {
                    // 尚未开始测量
                    return;
                }
                service.stopMeasure();
                return;
            }
            case 2: {
                service.scanning = false;
                int scanFailType = intent.getIntExtra("extra_scan_fail_type", 0);
                // Type 0, which is also the default when the extra is missing, only clears
                // scanning and reports no error.
                if (scanFailType == 0) {
                    return;
                }
                service.onScanError("扫描广播秤失败", scanFailType);
                return;
            }
            case 3: {
                BleScanResult result = intent.getParcelableExtra("extra_device_appear");
                if (result == null) {
                    return;
                }
                if (!service.scanning) {
                    return;
                }
                // A scale without a model is treated as broken state: check-exception code 1212 is
                // broadcast and the service ends.
                if (service.scale == null || TextUtils.isEmpty(service.scale.getModel())) {
                    BleLogger.logToFile("ScaleBroadcastService", "广播秤中的当前设备信息异常");
                    CheckExceptionBroadcaster.broadcastCheckException(context, 1212);
                    service.stopSelf();
                    return;
                }
                if (!result.getMac().equals(service.scale.getModel())) {
                    return;
                }
                // Runs before the empty-record check, so a matching sighting with no bytes still
                // starts measuring but does not extend the timeout.
                service.startMeasure();
                byte[] scanData = result.getScanRecord().getBytes();
                if (scanData == null || scanData.length <= 0) {
                    return;
                }
                // Removing before reposting leaves a single pending timeout, due 5000 ms after
                // this record.
                service.handler.removeCallbacks(service.stopTask);
                service.handler.postDelayed(service.stopTask, 5000L);
                // dataHandler is created in onStartCommand before the scan is requested.
                service.dataHandler.onScaleData(scanData);
                return;
            }
            default:
                break;
        }
    }
}
