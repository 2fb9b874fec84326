/*
 * Reacts to three broadcasts for BleScanService: adapter state changes, and the start and stop
 * actions that carry an extra_scan_id. The ids are kept in the service's scanIds, so the platform
 * scan stops only when the last holder leaves, and a Bluetooth restart resumes it for the holders
 * that remain.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BleScanService's receiver. Each start action adds its scan id and each stop action removes it;
 * the platform scan runs while any id is left. Bluetooth turning off stops the platform scan and
 * turning on restarts it for the ids still held.
 */
class ScanReceiver extends BroadcastReceiver {
    final BleScanService service;

    ScanReceiver(BleScanService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored rather than matched against the cases.
        if (action == null) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing state extra yields ERROR, which matches neither branch and changes
                // nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    // Turning on is handled by posting RestartScanTask to the service handler
                    // instead of starting here. STATE_TURNING_ON and any other state are ignored.
                    this.service.handler.post(new RestartScanTask(this));
                } else if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    // Stopping already at TURNING_OFF ends the scan before the adapter is fully
                    // off.
                    this.service.stopScanInternal();
                }
                break;
            case "action_start_scan": {
                String id = intent.getStringExtra("extra_scan_id");
                // A start without an id is ignored. With an id, startScanInternal is called even
                // when other ids already hold the scan.
                if (id != null) {
                    this.service.scanIds.add(id);
                    this.service.startScanInternal(this.service.useFilter);
                }
                break;
            }
            case "action_stop_scan": {
                String id = intent.getStringExtra("extra_scan_id");
                // The && chain stops the scan only when the id was held and no ids remain. With a
                // and b held, stopping a leaves b and the scan running, and stopping b then stops
                // it. A missing or unknown id changes nothing.
                if (id != null && this.service.scanIds.remove(id) && this.service.scanIds.isEmpty()) {
                    this.service.stopScanInternal();
                }
                break;
            }
            default:
                break;
        }
    }
}
