/*
 * SystemLeScanCallback passes this to buildDevice. It logs the message of any non-OK result under
 * the LeScanCallback tag and ignores OK results.
 */
package com.dravanex.qnble.demo.view;

import ble.util.BleLogger;
import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

class LeScanErrorCallback implements BleCallback {
    final SystemLeScanCallback owner;

    LeScanErrorCallback(SystemLeScanCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String data) {
        if (code != BleErrorCode.OK.getCode()) {
            BleLogger.debug("LeScanCallback", data);
        }
    }
}
