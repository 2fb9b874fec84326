/*
 * Logs a check exception code through BleLogger.logToFile, then sends it to in-process receivers
 * as a local broadcast with action ACTION_BLE_CHECK_EXCEPTION and the int under
 * EXTRA_BLE_CHECK_CODE.
 */
package ble.service;

import android.content.Context;
import android.content.Intent;

import android.support.v4.content.LocalBroadcastManager;
import ble.util.BleLogger;

/**
 * 检测到异常后，通过该类发送广播
 */
public class CheckExceptionBroadcaster {

    public static void broadcastCheckException(Context context, int code) {
        BleLogger.logToFile("CheckException", "CheckException code:" + code);
        final Intent broadcast = new Intent("ACTION_BLE_CHECK_EXCEPTION");
        broadcast.putExtra("EXTRA_BLE_CHECK_CODE", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
}
