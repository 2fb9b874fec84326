/*
 * Reads a file given either as an android_asset URL or as a plain path, and writes a fixed file in
 * the app's private files directory. The prefix picks the source: an asset path has the prefix
 * stripped and is opened through AssetManager. Read and write failures are logged and answered
 * with null or false.
 */
package ble.api.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import ble.util.BleLogger;

/**
 * Reads the first-data file (an android_asset URL or a file path) and keeps the server's copy.
 */
public final class FileStore {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static String getLocalFilePath(Context context) {
        // One fixed name in internal storage, so every writeFile replaces the previous copy.
        return new File(context.getFilesDir(), "first_data.qn").getAbsolutePath();
    }

    public static boolean hasCachedData(Context context) {
        // A missing file has length 0, so this is false both when the file is absent and when it
        // is empty.
        return new File(getLocalFilePath(context)).length() > 0;
    }

    public static boolean exists(Context context, String path) {
        if (path.startsWith(ASSET_PREFIX)) {
            // The asset is only opened to test that it exists; try-with-resources closes it again.
            try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // isFile is false for a directory, so a folder path does not count as present.
        return new File(path).isFile();
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String readFile(Context context, String path) {
        try (InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are gathered fully before decoding, so a multi-byte character split across two
            // reads is decoded whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            BleLogger.logToFile("FileStore", "读取文件异常:" + e);
            return null;
        }
    }

    public static boolean writeFile(Context context, String data) {
        // FileOutputStream truncates the file first. A null data throws inside the try and ends as
        // false.
        try (FileOutputStream out = new FileOutputStream(getLocalFilePath(context))) {
            out.write(data.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            BleLogger.logToFile("FileStore", "写文件异常:" + e);
            return false;
        }
    }
}
