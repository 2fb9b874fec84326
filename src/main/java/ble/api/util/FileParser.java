/*
 * Reads the first-data JSON into a FileData, returning null instead of throwing.
 */
package ble.api.util;

import org.json.JSONObject;

import ble.api.model.FileData;
import ble.util.BleLogger;

/**
 * Parses the decrypted first-data text, the same JSON the licence server returns:
 * {"appId": "...", "version": 1, "packageNames": "a,b", "forceInit": 0}.
 */
public final class FileParser {

    /**
     * Returns null for null or malformed text, or text without an appId.
     */
    public static FileData parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A text without appId is rejected even if it is valid JSON.
            if (!json.has("appId")) {
                return null;
            }
            FileData data = new FileData();
            data.setAppId(json.getString("appId"));
            // optInt and optString give 0 and an empty string for missing keys, so only appId is
            // required.
            data.setVersion(json.optInt("version"));
            data.setPackageNames(json.optString("packageNames"));
            data.setForceInit(json.optInt("forceInit"));
            return data;
        } catch (Exception e) {
            BleLogger.logToFile("FileParser", "解析文件数据异常:" + e);
            return null;
        }
    }
}
