/*
 * Handles a connect that ran past its time limit. It sends a local broadcast carrying the device
 * address, then tears the manager down. It then makes sure callbacks still hear of a disconnect.
 */
package ble.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Posted when a connect starts and removed once the services are discovered. When it runs, the
 * connect timed out: the timeout is broadcast and the connection given up.
 */
class ConnectTimeoutTask implements Runnable {
    final ConnectionManager<?> manager;

    ConnectTimeoutTask(ConnectionManager<?> manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A local broadcast reaches only receivers in this app.
        Intent broadcast = new Intent("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        broadcast.putExtra(BleProfileService.EXTRA_DEVICE_ADDRESS, manager.address);
        LocalBroadcastManager.getInstance(manager.context).sendBroadcast(broadcast);
        // Read before destroy, which may reset the flag, so it reflects the state at the moment of
        // the timeout.
        boolean wasConnected = manager.connected;
        manager.destroy();
        // destroy() reports the end of an open connection; one that never opened is ended here.
        if (!wasConnected) {
            manager.callbacks.onDeviceDisconnected();
        }
    }
}
