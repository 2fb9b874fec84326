package com.dravanex.qnble.scanner;

/**
 * Ends the pause between two scan periods.
 */
class PauseScanTask implements Runnable {
    final BleScanService service;

    PauseScanTask(BleScanService bleScanService) {
        this.service = bleScanService;
    }

    @Override
    public void run() {
        this.service.startScanInternal(this.service.useFilter);
    }
}
