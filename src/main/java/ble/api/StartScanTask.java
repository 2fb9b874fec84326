/*
 * Starts the scan on the main thread and reports success. The scan is tagged with the fixed id
 * "qn-sdk-scan".
 */
package ble.api;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

import com.dravanex.qnble.scanner.BleScanService;

/**
 * Posted by startScan once the scan service is up: starts the scan under the SDK's scan id, which
 * DeviceScanReceiver listens for, and answers the callback.
 */
class StartScanTask implements Runnable {
    final BleApi api;
    final BleCallback callback;

    StartScanTask(BleApi api, BleCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void run() {
        BleScanService.startScan(this.api.appContext, "qn-sdk-scan");
        // The result is stored in the shared lastError before the callback, so both agree.
        BleApi.lastError = BleErrorCode.OK;
        this.callback.onResult(BleApi.lastError.getCode(), BleApi.lastError.getMessage());
    }
}
