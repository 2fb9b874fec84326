package com.dravanex.qnble.demo.ble.callback;

/**
 * 错误回调; its listeners override nothing.
 */
public interface ErrorCallback {
}
