/*
 * Runs 100 ms after a type-18 packet from a 0x20 or charging scale; it logs and tells the callback
 * to start reading.
 */
package app.scale.protocol.decoder;

import ble.util.BleLogger;

/** 延迟发送读取命令的任务 */
class ReadTask implements Runnable {
    final QNDecoder owner;

    ReadTask(QNDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BleLogger.debug("QNDecoderImpl", "发送读取命令");
        owner.wifiCallback.onStart();
    }
}
