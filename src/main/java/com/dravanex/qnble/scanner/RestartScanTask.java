package com.dravanex.qnble.scanner;

/**
 * Restarts scanning with the service's current useFilter. A restart while a scan is already
 * running does nothing.
 */
class RestartScanTask implements Runnable {
    final ScanReceiver owner;

    RestartScanTask(ScanReceiver scanReceiver) {
        this.owner = scanReceiver;
    }

    @Override
    public void run() {
        this.owner.service.startScanInternal(this.owner.service.useFilter);
    }
}
