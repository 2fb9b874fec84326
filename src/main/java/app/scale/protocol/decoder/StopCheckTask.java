/*
 * Moves state 6 to 7 once 1.5 s pass without a new streaming packet, provided a nonzero weight was
 * seen.
 */
package app.scale.protocol.decoder;

/** 延迟检查体重是否已稳定的任务 */
class StopCheckTask implements Runnable {
    final QNDecoder owner;

    StopCheckTask(QNDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.stableWeight != 0 && owner.wifiCallback != null
                && owner.state == 6) {
            owner.setState(7);
        }
    }
}
