/*
 * Runnable that DeviceScanReceiver posts with the scan timeout; when it fires, it calls
 * stopScanning on that receiver.
 */
package app.ble.receiver;

/**
 * 延时停止扫描任务，当设定的扫描时长到之后停止扫描
 *
 */
class ScanStopTask implements Runnable {

    final DeviceScanReceiver receiver;

    ScanStopTask(DeviceScanReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.stopScanning();
    }
}
