/*
 * Holds the fields read from the first-data file or the licence server. FileParser fills it, and
 * SdkConfig.applyFileData takes its appId.
 */
package ble.api.model;

/**
 * 初始化文件的数据: appId, 文件版本, 允许的包名(逗号分隔), forceInit(0时会请求服务器).
 */
public class FileData {
    private String appId;
    private int version;
    /**
     * One string of comma-separated names; splitting is left to the reader.
     */
    private String packageNames;
    /**
     * FileParser sets 0 when the key is missing.
     */
    private int forceInit;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(String packageNames) {
        this.packageNames = packageNames;
    }

    public int getForceInit() {
        return forceInit;
    }

    public void setForceInit(int forceInit) {
        this.forceInit = forceInit;
    }

    @Override
    public String toString() {
        // Prints every field, meant for logging.
        return "FileData{appId='" + appId + "', version=" + version + ", packageNames='"
                + packageNames + "', forceInit=" + forceInit + '}';
    }
}
