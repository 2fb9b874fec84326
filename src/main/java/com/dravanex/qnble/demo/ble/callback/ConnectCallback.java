/*
 * Receives measurement frames, each as a hex string, together with the end of a measurement and
 * the loss of the connection.
 */
package com.dravanex.qnble.demo.ble.callback;

/**
 * 测量数据回调
 */
public interface ConnectCallback {
    /** One measuring frame as hex fields; lineCount counts the frames so far. */
    void onDataReceived(String raw, int lineCount);

    /** The result frame as space-separated hex fields. */
    void onRawDataReceived(String raw);

    void onResultReceived(String result);

    void onDetectDataFinish();

    void onConnectionLost(Exception e);
}
