/*
 * Resets sentIndex, sends start command 96 with the SSID chunk count and reposts itself every 400
 * ms until a type-97 reply cancels it. With 3 retries, sends happen at 0, 400 and 800 ms, and
 * failure state 21 follows at 1200 ms.
 */
package app.scale.protocol.decoder;

import app.scale.protocol.CommandBuilder;

import ble.util.BleLogger;

/** 重新下发启动 Wi-Fi 配网命令的任务 */
class RetryStartTask implements Runnable {
    final WifiDecoder owner;

    RetryStartTask(WifiDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.retryCount <= 0) {
            BleLogger.error("已经发送了三次启动wifi配网的命令了");
            owner.setState(21);
            return;
        }
        owner.sentIndex = 0;
        byte[] data = CommandBuilder.buildPacket(96, owner.ssidChunks.size());
        owner.wifiCallback.onSendBytes(data);
        owner.retryCount--;
        owner.handler.postDelayed(owner.retryTask, 400);
    }
}
