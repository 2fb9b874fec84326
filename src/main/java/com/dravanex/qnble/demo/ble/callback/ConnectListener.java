/*
 * Follows a connection attempt: start, connecting, success with the address, or failure.
 */
package com.dravanex.qnble.demo.ble.callback;

/**
 * 连接状态回调
 */
public interface ConnectListener {
    void onConnectStart();

    void onConnecting();

    void onConnectSuccess(String mac);

    void onConnectFailed();
}
