/*
 * Static logging helpers for the BLE code. debug and error write to logcat under one tag only
 * after setEnabled(true). logToFile always joins its arguments and passes them to writeToFile,
 * which appends to a file only when fileLogging is true. Arguments are joined with a space after
 * each, so a null argument prints as null.
 */
package ble.util;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BleLogger {
    /**
     * 日志标签
     */
    private static final String TAG = "qn-ble-log";
    /**
     * Off by default, so debug and error stay silent until setEnabled(true).
     */
    private static boolean enabled = false;

    public static void setEnabled(final boolean isEnable) {
        enabled = isEnable;
    }

    public static void verbose(Object... msgs) {
        // ignored
    }

    public static void error(Object... msgs) {
        if (!enabled) return;

        // A trailing Throwable with at least one argument before it is split off and passed to
        // Log.e so its stack trace is logged. For example, error("a", ex) logs "a " followed by
        // the trace.
        if (msgs.length >= 2 && msgs[msgs.length - 1] instanceof Throwable) {
            final Throwable tr = (Throwable) msgs[msgs.length - 1];
            final Object[] args = new Object[msgs.length - 1];
            System.arraycopy(msgs, 0, args, 0, args.length);
            Log.e(TAG, joinArgs(args), tr);

        } else {
            Log.e(TAG, joinArgs(msgs));
        }
    }

    public static void debug(Object... msgs) {
        if (!enabled) return;
        Log.d(TAG, joinArgs(msgs));
    }

    public static void logToFile(Object... msgs) {
        String data = joinArgs(msgs);
        if (enabled) Log.e(TAG, data);

        writeToFile(data);
    }

    private static String joinArgs(final Object[] msgs) {
        StringBuilder sb = new StringBuilder();
        for (final Object msg : msgs) {
            sb.append(msg).append(' ');
        }
        return sb.toString();
    }

    private static boolean fileLogging = false;//set true while you need debug info to file

    /**
     * Computed once when the class loads, in the root of external storage.
     */
    static String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qn_ble_sdk.log";//Log file path

    /**
     * 将byte数组转换为16进制字符串
     *
     * @param bytes 要转换的byte数组
     * @return 将返回转换后的16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase digits and a space, and negative bytes print unsigned.
        // For example, {0x0A, -1} gives "0A FF " with a trailing space; null or empty input gives
        // "".
        if (bytes == null || bytes.length == 0)
            return "";

        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(String.format("%02X ", aByte));
        }
        return sb.toString();
    }

    public static void writeToFile(String data) {
        if (!fileLogging) return;
        try {
            // Opens the file in append mode and starts each line with a local timestamp and a
            // colon.
            FileWriter wr = new FileWriter(logFilePath, true);
            wr.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + ":" + data + "\n");
            wr.flush();
            wr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
