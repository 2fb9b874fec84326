/*
 * Reports the outcome of one SDK call.
 */
package ble.api.listener;

/**
 * 操作结果回调, code 0 (BleErrorCode.OK) is success.
 */
public interface BleCallback {
    /**
     * msg is the BleErrorCode message for the same code.
     */
    void onResult(int code, String msg);
}
