/*
 * Restarts the platform scan with the service's current filter choice after ScanIntervalTask has
 * stopped a scan period and posted this task.
 */
package com.dravanex.qnble.scanner;

/**
 * Ends the pause between two scan periods.
 */
class PauseScanTask implements Runnable {
    final BleScanService service;

    PauseScanTask(BleScanService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.startScanInternal(this.service.useFilter);
    }
}
