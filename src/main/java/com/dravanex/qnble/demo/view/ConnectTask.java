/*
 * Wraps ConnectActivity.connectDevice in a Runnable so the connect call can be posted or run
 * later.
 */
package com.dravanex.qnble.demo.view;

class ConnectTask implements Runnable {
    final ConnectActivity activity;

    ConnectTask(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void run() {
        this.activity.connectDevice();
    }
}
