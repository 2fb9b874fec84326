/*
 * Keeps the SDK version and the appId taken from the applied first-data file.
 */
package ble.api.util;

import ble.api.model.FileData;

/**
 * SDK版本, and the appId that a verified first-data file grants. It starts empty, so no appId
 * passes until a file has been applied.
 */
public final class SdkConfig {
    public static final int sdkVersion = 1;
    public static String appIdRequired = "";

    public static void applyFileData(FileData fileData) {
        // A null appId in the FileData is stored as null.
        appIdRequired = fileData.getAppId();
    }
}
