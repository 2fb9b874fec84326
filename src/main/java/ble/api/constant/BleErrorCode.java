/*
 * Lists the SDK's result codes, each a number and a Chinese message passed together to
 * BleCallback.onResult. The codes are grouped by their first digit: 1xxx for setup and
 * registration, 2xxx for Bluetooth and connecting, 3xxx for user data.
 */
package ble.api.constant;

/**
 * SDK错误码. OK is 0, the code the app's callbacks test for success.
 */
public enum BleErrorCode {
    OK(0, "成功"),
    ERROR_NOT_INIT_SDK(1001, "SDK未初始化"),
    ERROR_INVALIDATE_APP_ID(1002, "appId无效"),
    ERROR_PACKAGE_NAME(1003, "包名不在允许的范围内"),
    ERROR_FIRST_DATA_FILE_URI(1004, "初始化文件地址错误"),
    ERROR_INIT_FILE(1005, "初始化文件数据异常"),
    ERROR_ILLEGAL_ARGUMENT(1006, "参数错误"),
    ERROR_START_SERVICE_BACKGROUND(1007, "后台服务启动失败"),
    ERROR_REGISTER_DEVICE(1008, "注册设备失败"),
    ERROR_BLUETOOTH_UNSUPPORTED(2001, "不支持蓝牙BLE"),
    ERROR_BLUETOOTH_CLOSED(2002, "蓝牙未开启"),
    ERROR_LOCATION_PERMISSION(2003, "没有定位权限"),
    ERROR_MISS_DISCOVERY_LISTENER(2004, "没有设置扫描监听"),
    ERROR_MISS_DATA_LISTENER(2005, "没有设置数据监听"),
    ERROR_CONNECT_WHEN_CONNECTING(2006, "设备正在连接中"),
    ERROR_CONNECT_WHEN_HAS_CONNECTED(2007, "设备已经连接"),
    ERROR_BLE_CONNECT_OVERTIME(2008, "连接超时"),
    ERROR_DEVICE_TYPE(2009, "设备类型不支持"),
    ERROR_WIFI_PARAMS(2010, "WiFi参数错误"),
    ERROR_USER_ID_EMPTY(3001, "用户id为空"),
    ERROR_USER_HEIGHT(3002, "用户身高错误"),
    ERROR_USER_GENDER(3003, "用户性别错误"),
    ERROR_USER_BIRTHDAY(3004, "用户生日错误"),
    ERROR_USER_ATHLETE_TYPE(3005, "用户运动员类型错误"),
    ERROR_USER_SHAPE_GOAL_TYPE(3006, "用户体型和目标设置错误");

    /**
     * The number the app compares against 0 for success.
     */
    private final int code;
    private final String message;

    BleErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
