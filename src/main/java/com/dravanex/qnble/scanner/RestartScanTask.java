/*
 * Restarts the owning service's scan with the service's current useFilter value.
 */
package com.dravanex.qnble.scanner;

class RestartScanTask implements Runnable {
    final ScanReceiver owner;

    RestartScanTask(ScanReceiver receiver) {
        this.owner = receiver;
    }

    @Override
    public void run() {
        this.owner.service.startScanInternal(this.owner.service.useFilter);
    }
}
