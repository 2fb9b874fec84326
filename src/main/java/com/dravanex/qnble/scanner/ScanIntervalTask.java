/*
 * Stops BleScanService's platform scan and queues the service's pauseTask on the same handler, so
 * the restart arrives as a separate message.
 */
package com.dravanex.qnble.scanner;

/**
 * Ends one scan period: the platform scan stops and PauseScanTask starts it again.
 */
class ScanIntervalTask implements Runnable {
    final BleScanService service;

    ScanIntervalTask(BleScanService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.stopScanInternal();
        // Posting instead of calling directly lets this task finish, and lets messages already
        // queued run, before the scan starts again.
        this.service.handler.post(this.service.pauseTask);
    }
}
