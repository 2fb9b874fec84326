/*
 * Stops the owning service. ScanEventReceiver posts it as a five-second timeout and re-arms it on
 * each record.
 */
package com.dravanex.scale.measure.broadcast;

class StopServiceTask implements Runnable {

    final ScaleBroadcastService service;

    StopServiceTask(ScaleBroadcastService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
