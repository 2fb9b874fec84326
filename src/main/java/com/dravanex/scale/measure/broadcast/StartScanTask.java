/*
 * Posted by startBleScan. It asks BleScanService to start a scan tagged BROADCAST_SCAN_ID, the id
 * that ScanEventReceiver filters on.
 */
package com.dravanex.scale.measure.broadcast;

import com.dravanex.qnble.scanner.BleScanService;

class StartScanTask implements Runnable {

    final ScaleBroadcastService service;

    StartScanTask(ScaleBroadcastService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BleScanService.startScan(service, "BROADCAST_SCAN_ID");
    }
}
