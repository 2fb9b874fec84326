/*
 * Restarts BleScanService's platform scan by an internal stop followed by an internal start,
 * reusing the filter choice the service holds in useFilter.
 */
package com.dravanex.qnble.scanner;

/**
 * No device was seen within the device timeout: the platform scan is restarted.
 */
class DeviceTimeoutTask implements Runnable {
    final BleScanService service;

    DeviceTimeoutTask(BleScanService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.stopScanInternal();
        // useFilter is read when the task runs, so a change made to it since the scan began
        // applies to the restart.
        this.service.startScanInternal(this.service.useFilter);
    }
}
