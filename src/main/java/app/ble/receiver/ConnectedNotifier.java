/*
 * Runnable that BleEventReceiver posts after a connection; when it runs, it sends the receiver's
 * stored SSID and password to the scale through the given BleConnection.
 */
package app.ble.receiver;

import app.scale.registry.BleConnection;

/**
 * 连接成功后下发秤的配置
 *
 */
class ConnectedNotifier implements Runnable{

    final BleEventReceiver receiver;
    final BleConnection connection;

    ConnectedNotifier(BleEventReceiver receiver, BleConnection connection) {
        this.receiver = receiver;
        this.connection = connection;
    }

    @Override
    public void run() {
        // send scale config notice
        connection.startWifiConfig(receiver.scaleConfig.getSsid(),
                receiver.scaleConfig.getPassword(), 3, 4);
    }
}
