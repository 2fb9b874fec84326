/*
 * Sends a time command built from the decoder's deviceType and lastSyncTime as they stand when the
 * task runs, not when it was posted.
 */
package app.scale.protocol.decoder;

import app.scale.protocol.CommandBuilder;

/** 延迟发送时间指令的任务 */
class CommandTask implements Runnable {
    final QNDecoder owner;

    CommandTask(QNDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        byte[] data = CommandBuilder.buildTimeCommand(owner.deviceType, owner.lastSyncTime);
        owner.wifiCallback.onSendCommand(data);
    }
}
