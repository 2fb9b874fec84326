/*
 * Singleton front end for a Bluetooth scale SDK: it checks an app id and a data file, then builds
 * devices and users, runs scans and starts the service that talks to a chosen scale. initSdk
 * queues InitTask, which reads the file through loadFirstData and parseDataFile, may fetch fresh
 * data in fetchRemoteData, and ends in completeInit, which sets the shared ready flag.
 * buildDevice, buildUser, startScan, connectDevice and disconnectDevice check that flag before
 * doing anything. Status reaches callers through BleCallback.onResult, mostly with the code and
 * message of the static lastError, which each failing check overwrites. Scan, data and connection
 * events arrive as local broadcasts at three receivers that the listener setters register, and
 * connectDevice pushes the chosen device and user into them before starting a scale service.
 */
package ble.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ble.service.BleProfileService;
import ble.util.BleLogger;
import ble.util.BluetoothUtils;
import ble.util.ServiceUtils;
import app.scale.registry.ScaleDataRegistry;
import ble.api.model.FileData;
import ble.api.config.ConfigFactory;
import ble.api.config.UnitMapper;
import ble.api.constant.BleCoreApi;
import ble.api.constant.BleErrorCode;
import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;
import ble.api.listener.BleApiContract;
import ble.api.listener.BleCallback;
import ble.api.listener.BleEventListener;
import ble.api.listener.DataListener;
import ble.api.listener.ScanListener;
import ble.api.util.ApiRequest;
import ble.api.util.AsyncTaskBase;
import ble.api.util.CacheStore;
import ble.api.util.DateUtils;
import ble.api.util.FileParser;
import ble.api.util.FileStore;
import ble.api.util.SdkConfig;
import ble.api.util.ShapeGoalUtils;
import ble.api.util.WeightFormatter;
import app.ble.receiver.BleEventReceiver;
import app.ble.receiver.DataEventReceiver;
import app.ble.receiver.DeviceScanReceiver;
import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfigHolder;
import com.dravanex.qnble.scanner.ScanConfigProvider;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.PacketConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both API interfaces; the constructor is private, so the only instance comes from
 * getInstance.
 */
public class BleApi implements BleApiContract, BleCoreApi {
    /**
     * Static, so it outlives single calls; each failing check writes it before calling back, and
     * the not-ready paths and stopScan report whatever it holds at that moment, which before any
     * initSdk is the not-initialised code.
     */
    static BleErrorCode lastError = BleErrorCode.ERROR_NOT_INIT_SDK;  // 错误码
    /**
     * Set false at the start of every verifyAppId and true only at the end of completeInit once
     * the app id passes.
     */
    static boolean ready; // SDK是否初始化完成
    Context appContext; // 应用的Application Context
    /**
     * Set by connectDevice once the user converts; stopConnection compares its MAC with the one
     * asked to disconnect.
     */
    BleDevice connectedDevice; // 当前连接的设备
    private CacheStore cacheStore; // 缓存

    /**
     * Written together with connectedDevice in connectDevice; a new DataEventReceiver made in
     * setDataListener is given its current value.
     */
    private UserInfo currentUser; // 当前连接使用的用户
    private String appId; // 初始化时传入的appId
    /**
     * Rebuilt from the data file's comma-separated package list; when empty, verifyAppId applies
     * no package restriction.
     */
    private List<String> allowedPackages = new ArrayList<>(); // 允许的包名
    /**
     * Handed to RegisterDeviceTask; registerDevice answers OK without a request when a device's
     * MAC is already in it.
     */
    private List<String> registeredDevices = new ArrayList<>(); // 已注册的设备
    /**
     * startScan needs both this and scanReceiver to be non-null before it will scan.
     */
    private ScanListener scanListener; // 扫描监听
    /**
     * Held only while InitTask runs: the task reads it in doInBackground and clears it in
     * onPostExecute.
     */
    private BleCallback initCallback; // 初始化回调
    private DeviceScanReceiver scanReceiver;
    private DataEventReceiver dataReceiver; // 设置的数据监听
    /**
     * Created once by registerConnectionReceiver; its connection state decides whether
     * connectDevice may proceed.
     */
    private BleEventReceiver connectionReceiver;
    /**
     * Used to run DisconnectTask and StartScanTask 200 ms after they are posted.
     */
    private CallbackHandler handler;

    @SuppressLint("StaticFieldLeak")
    private static class ApiHolder {
        /**
         * Created on the first initInstance call; later calls keep that instance whatever context
         * they pass.
         */
        private static BleApi instance;

        private static void initInstance(Context context) {
            if (instance == null) {
                instance = new BleApi(context);
            }
        }
    }

    /**
     * 单例模式
     */
    private BleApi(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.appContext = context.getApplicationContext();
        // Handler's no-argument constructor binds to the Looper of the current thread, so the
        // thread that first calls getInstance must have one, and the delayed tasks run on it.
        this.handler = new CallbackHandler(context.getApplicationContext());
        this.cacheStore = CacheStore.create(context.getApplicationContext());
        // Installs a default QnConfig, which getSettings and connectDevice later read through
        // ConfigFactory.
        ConfigFactory.getInstance().setConfig(new QnConfig());
    }

    /**
     * Each call goes through initInstance, which builds the instance only on the first call.
     */
    public static BleApi getInstance(Context context) {
        ApiHolder.initInstance(context.getApplicationContext());
        return ApiHolder.instance;
    }

    /*
     *  验证AppId
     *  */
    private void verifyAppId(String respId) {
        ready = false;  // 无论appid是否正确, 初始化状态都先置为false
        // The id is compared with SdkConfig.appIdRequired, not with the appId field; a null respId
        // fails the same way as a mismatch.
        String signId = SdkConfig.appIdRequired;
        if (null == respId || !respId.equals(signId)) {
            lastError = BleErrorCode.ERROR_INVALIDATE_APP_ID;
            return;
        }
        // The package check runs only when a data file supplied names; an entry must equal the
        // running package exactly.
        if (!allowedPackages.isEmpty()) {
            String packageName = appContext.getPackageName();
            boolean hasName = false;
            for (String str : allowedPackages) {
                if (str.equals(packageName)) {
                    hasName = true;
                    break;
                }
            }
            if (!hasName) {
                lastError = BleErrorCode.ERROR_PACKAGE_NAME;  // 不在允许的包名中
                return;
            }
        }
        // Reaching here means both checks passed; completeInit reads this value to decide whether
        // to set ready.
        lastError = BleErrorCode.OK;
    }

    private void stopConnection(String disAddr, BleCallback callback) {
        // With no connected device the disconnect counts as done and reports OK without touching
        // any service.
        if (null == connectedDevice) {  // 断开时还没有设置连接设备
            BleLogger.error("QNBleApi", "还没有设置连接设备就调用断开连接");
            lastError = BleErrorCode.OK;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return;
        }
        // Only the MAC that connectDevice stored can be disconnected; any other address leaves the
        // services running and reports an illegal argument.
        if (!disAddr.equals(connectedDevice.getMac())) {
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            BleLogger.error("QNBleApi", "设置断开的设备不是当前连接的设备");
            return;
        }
        // Both services are stopped whatever the device type, because connectDevice may have
        // started either one.
        ScaleBleService.stop(appContext);
        ScaleBroadcastService.stop(appContext);

        // 停止服务之后延时回调
        handler.postDelayed(new DisconnectTask(this, callback), 200L);
    }

    /**
     * 文件数据解析处理
     * */
    private void parseDataFile(String code, boolean isLocal, BleCallback callback) {
        // The text read from a file or returned by the server goes through EncryptUtils.decrypt,
        // then FileParser turns it into FileData; a null result ends init with ERROR_INIT_FILE.
        String decodeFileData = EncryptUtils.decrypt(code);
        BleLogger.verbose("QNBleApi", "decodeFileData：" + decodeFileData);
        FileData fileData = FileParser.parse(decodeFileData);
        if (fileData == null) {
            BleLogger.logToFile("QNBleApi", "解析出来的数据异常：" + decodeFileData);
            lastError = BleErrorCode.ERROR_INIT_FILE;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return;
        }

        BleLogger.verbose("QNBleApi", "fileData：" + fileData);
        // 本地文件版本低于SDK版本或appId不一致时直接完成初始化
        if (isLocal && (SdkConfig.sdkVersion > fileData.getVersion()
                || !SdkConfig.appIdRequired.equals(fileData.getAppId()))) {
            // A local file whose version is below SdkConfig.sdkVersion, or whose app id differs
            // from SdkConfig.appIdRequired, is ignored and completeInit still runs its own app id
            // check. For example a local file of version 1 under an SDK version of 2 skips every
            // check below.
            completeInit(callback);
            return;
        }
        // The file's app id must equal the id passed to initSdk, ignoring case.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            lastError = BleErrorCode.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return;
        }
        // This package check is a substring search on the raw comma-separated text; an empty list
        // means no restriction.
        if (!TextUtils.isEmpty(fileData.getPackageNames()) && !fileData.getPackageNames()
                .contains(appContext.getPackageName())) {
            lastError = BleErrorCode.ERROR_PACKAGE_NAME;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return;
        }

        // From here the file is accepted: its settings go to SdkConfig and its package list
        // replaces allowedPackages.
        SdkConfig.applyFileData(fileData);
        // 非本地文件且forceInit为0时请求远程数据
        boolean needUpdate = fileData.getForceInit() == 0 && !isLocal;
        // Cleared first so names from an earlier init do not survive into this one.
        allowedPackages.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNames())) {
            allowedPackages.addAll(
                    Arrays.asList(fileData.getPackageNames().split(",")));
        }
        // Only a non-local file with forceInit 0 asks the server; fetched data is reloaded with
        // isLocal true, so this branch is not reached again in that chain and the recursion ends.
        if (needUpdate) {
            fetchRemoteData(appId, callback);
        } else {
            completeInit(callback);
        }
    }

    // 注册连接监听: 蓝牙开关变化, 连接状态, 错误, 服务发现, 设备就绪, 连接超时
    private void registerConnectionReceiver() {
        // Registered once: a later initSdk keeps the receiver, with its listener and device.
        if (connectionReceiver != null) {
            return;
        }
        // The same receiver later carries the listener from setConnectionListener and the WiFi
        // config from connectWithWifi.
        connectionReceiver = new BleEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED"); // 蓝牙开关发生了变化
        intentFilter.addAction(
                "com.dravanex.ble.BROADCAST_CONNECTION_STATE"); // 连接状态发生了变化
        intentFilter.addAction(
                "com.dravanex.ble.BROADCAST_ERROR");
        intentFilter.addAction(
                "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.dravanex.ble.DEVICE_READY"); // 设备准备好了
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, intentFilter); // 广播的注册
    }

    // 远程请求初始化数据
    private void fetchRemoteData(String appId, BleCallback callback) {
        // 30分钟内请求过则直接读取本地文件
        if (System.currentTimeMillis() - cacheStore.getLong(appId, 0L)
                < 1800000L) {
            // 1800000 ms is 30 minutes. For example a fetch stored 10 minutes ago gives 600000,
            // below the limit, so the local file is parsed and the server is not asked.
            loadFirstData(FileStore.getLocalFilePath(appContext), true, callback);
        } else {
            try {
                // The still-encrypted response is what later gets written to disk, so the stored
                // file has the same form as the one given to initSdk and parseDataFile can decrypt
                // it again.
                String result = ApiRequest.request(appId);  // 这里的结果是未解密的
                String jsonStr = EncryptUtils.decrypt(result);
                BleLogger.verbose("QNBleApi", "请求结果:", jsonStr);
                // A missing code or text that is not JSON throws, and the catch below handles it
                // like any other failure.
                String errorCode12 = (new JSONObject(jsonStr)).getString("code");
                // Code 50000 ends init with an invalid app id; unlike the other failures it does
                // not fall back to a cached file.
                if (errorCode12.equalsIgnoreCase("50000")) {
                    lastError = BleErrorCode.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(lastError.getCode(), lastError.getMessage());
                    return;
                } else if (errorCode12.equalsIgnoreCase("20001")) {
                    BleLogger.logToFile("QNBleApi", "请求服务器数据时，服务器提示频繁");
                    // Thrown only to reach the catch block and its fallback to cached data.
                    throw new Exception("请求服务器数据时，服务器提示频繁");
                } else {

                    // The time is stored per appId, which opens the 30-minute reuse window checked
                    // above.
                    cacheStore.putLong(appId,
                            System.currentTimeMillis());

                    // 写入文件
                    if (!FileStore.writeFile(appContext, result)) {
                        BleLogger.logToFile("QNBleApi", "写文件到本地时出错");
                        throw new Exception("写文件到本地时出错");
                    }
                    // Reloaded with isLocal true, so parseDataFile completes init without another
                    // fetch.
                    loadFirstData(FileStore.getLocalFilePath(appContext), true, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BleLogger.logToFile("QNBleApi", "请求异常" + e.getLocalizedMessage());
                // With no cached file init still completes and ready rests on the built-in app id
                // check alone; with a cached file that file is parsed instead.
                if (!FileStore.hasCachedData(appContext)) {
                    BleLogger.debug("QNBleApi", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());

                    this.completeInit(callback);
                } else {
                    this.loadFirstData(FileStore.getLocalFilePath(appContext), true, callback);
                }
            }
        }
    }

    // 文件数据读取处理
    private void loadFirstData(String firstDataFilePath, boolean isLocal, BleCallback callback) {
        // A missing file, an unreadable file and empty contents all end at
        // ERROR_FIRST_DATA_FILE_URI; only non-empty contents go on to parseDataFile.
        String fileDataStr = null;

        // 文件是否存在
        if (!FileStore.exists(appContext, firstDataFilePath)) {
            BleLogger.error("QNBleApi",
                    "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
        } else {
            fileDataStr = FileStore.readFile(appContext, firstDataFilePath);
            BleLogger.debug("QNBleApi",
                    "initSdk--初始化文件读取数据:" + fileDataStr + "；isLocal：" + isLocal);
            if (fileDataStr == null) {
                BleLogger.error("QNBleApi",
                        "initSdk--初始化文件地址错误");
            } else {
                if (!fileDataStr.isEmpty()) {
                    parseDataFile(fileDataStr, isLocal, callback);
                    return;
                }
                BleLogger.error("QNBleApi",
                        "initSdk--初始化文件读取数据异常,数据为空");
            }
        }

        lastError = BleErrorCode.ERROR_FIRST_DATA_FILE_URI;  // 错误处理
        callback.onResult(lastError.getCode(), lastError.getMessage());
    }

    // 注册数据回调的广播接收
    private void registerDataReceiver() {
        // Expects dataReceiver to be set already; setDataListener assigns it just before calling
        // here. The four actions cover real-time weight, real-time data, stored data and battery
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(
                        "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intentFilter.addAction(
                "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intentFilter.addAction(
                "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intentFilter.addAction(
                "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * 蓝牙所需条件检查处理
     * */
    private boolean checkBleEnvironment(BleCallback callback) {
        // The checks run in this order and the first failure sets lastError and calls back, so
        // with Bluetooth off the permission error is never reported.
        if (!BluetoothUtils.isBleSupported(appContext)) {
            lastError = BleErrorCode.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            BleLogger.error("QNBleApi", "不支持蓝牙BLE");
            return false;
        } else if (!BluetoothUtils.isBluetoothEnabled(appContext)) {
            lastError = BleErrorCode.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            BleLogger.error("QNBleApi", "没有开启蓝牙");
            return false;
        } else if (!BluetoothUtils.hasLocationPermission(appContext)) {
            lastError = BleErrorCode.ERROR_LOCATION_PERMISSION;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            BleLogger.error("QNBleApi", "没有定位权限");
            return false;
        } else {
            // Location being off is only logged; the method still returns true and the caller goes
            // on.
            if (!BluetoothUtils.isLocationEnabled(appContext)) {
                BleLogger.error("QNBleApi", "没有开启定位功能，可能导致扫描不到设备");
            }

            return true;
        }
    }

    /**
     * Last step of init, reached from parseDataFile and fetchRemoteData; the parameter shadows the
     * initCallback field, and with a null callback ready is still set but nothing is reported.
     */
    private void completeInit(BleCallback initCallback) {
        // SDK初始化的最后的工作
        verifyAppId(appId); // appid 验证
        if (!lastError.equals(BleErrorCode.OK)) {
            ready = false;
            if (null == initCallback) {
                return;
            }
            initCallback.onResult(lastError.getCode(), lastError.getMessage());
            return;
        }

        // The scan configuration is copied into ScanConfigHolder before the scan service is
        // started.
        ScanConfigHolder.getInstance().setConfig(ScanConfigProvider.getInstance().getConfig());

        boolean isOk = BleScanService.startScanService(appContext);
        // A failed start is only logged; ready still becomes true, and startScan tries to start
        // the service again when it finds it not running.
        if (!isOk) {
            BleLogger.logToFile("QNBleApi", "初始化之后,启动扫描服务失败");
        }

        ready = true;
        if (null == initCallback) {
            return;
        }
        initCallback.onResult(lastError.getCode(), lastError.getMessage());
    }

    // 构建设备
    public BleDevice buildDevice(BluetoothDevice device, int rssi, byte[] scanRecord,
            BleCallback callback) {

        // Parses the scan record into a new BleDevice and returns it; the connectedDevice field is
        // not changed, since a local variable of the same name shadows it.
        if (null == callback) {
            BleLogger.logToFile("QNBleApi", "buildUser--callback==null");
            return null;
        }
        if (!ready) {  // api 环境初始化检查
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        }

        if (device == null || scanRecord == null) {
            BleLogger.logToFile("QNBleApi", "buildDevice--参数为null");
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        }

        BleDevice connectedDevice =
                (new BleDevice()).parse(device, rssi, scanRecord);
        // A null from parse means the advertisement data could not be read.
        if (connectedDevice == null) {
            BleLogger.logToFile("QNBleApi", "buildDevice--广播数据异常");
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        } else {
            return connectedDevice;
        }
    }

    // 获取参数配置, 没有时返回默认配置
    public QnConfig getSettings() {
        // Falls back to a fresh QnConfig when none is installed; that fallback is not stored back
        // into ConfigFactory.
        QnConfig config =
                ConfigFactory.getInstance().getConfig();
        return config == null ? new QnConfig() : config;
    }

    // 构建用户
    public UserInfo buildUser(String userId, int height, String sex, Date birthDay,
            int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight,
            BleCallback callback) {
        // Checks run in a fixed order and stop at the first failure, which sets lastError and
        // calls back; every failure returns null.
        if (callback == null) {
            BleLogger.logToFile("QNBleApi", "buildUser--callback==null");
            return null;
        } else if (!ready) { // api 环境初始化检查
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        } else if (userShape == null) {
            BleLogger.error("QNBleApi", "buildUser--userShape==null");
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        } else if (userGoal == null) {
            BleLogger.error("QNBleApi", "buildUser--userGoal==null");
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        } else if (userId == null) {
            BleLogger.error("QNBleApi", "buildUser--userId==null");
            lastError = BleErrorCode.ERROR_USER_ID_EMPTY;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        } else if (height >= 40 && height <= 240) {  // 身高
            String userGender;
            // Gender must be exactly male or female in lower case; other text or null gives
            // ERROR_USER_GENDER.
            if (sex != null && (sex.equals("male") || sex.equals("female"))) {
                userGender = sex;
                // A negative age is rejected; ages outside 3 to 80 are clamped instead of
                // rejected.
                int age = DateUtils.getAge(birthDay);
                if (age < 0) { // 错误的生日
                    BleLogger.error("QNBleApi",
                            "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDate(birthDay));
                    lastError = BleErrorCode.ERROR_USER_BIRTHDAY;
                    callback.onResult(lastError.getCode(), lastError.getMessage());
                    return null;
                } else {
                    int userAge;
                    Date bdayDate = birthDay;
                    // 年龄限制在3到80岁之间
                    if (age < 3) {
                        BleLogger.error("QNBleApi",
                                "buildUser--age<3;birthDay:" + DateUtils.formatDate(birthDay));
                        // For age 1, userAge becomes 3 and the birthday is replaced by one for age
                        // 3; only the birthday reaches UserInfo, userAge just feeds the check
                        // below.
                        userAge = 3;
                        bdayDate = DateUtils.birthdayForAge(userAge);
                    } else {
                        userAge = age;
                    }

                    // For age 85, userAge stays 85 but the birthday is swapped for one matching
                    // age 80.
                    if (userAge > 80) {
                        BleLogger.error("QNBleApi",
                                "buildUser--age>80;birthDay:" + DateUtils.formatDate(bdayDate));
                        bdayDate = DateUtils.birthdayForAge(80);
                    }

                    // athleteType accepts only 0 or 1.
                    if (athleteType != 0 && athleteType != 1) {
                        lastError = BleErrorCode.ERROR_USER_ATHLETE_TYPE;
                        callback.onResult(lastError.getCode(), lastError.getMessage());
                        return null;
                    } else {
                        // A shape and goal pair that ShapeGoalUtils cannot map gives -1 and is
                        // rejected; connectDevice repeats this mapping.
                        int shapeGoalType =
                                ShapeGoalUtils.getShapeGoalType(userShape, userGoal);
                        if (shapeGoalType == -1) {
                            BleLogger.error("QNBleApi",
                                    "buildUser--userShape:" + userShape.getValue() + ";userGoal:"
                                            + userGoal.getValue());
                            lastError = BleErrorCode.ERROR_USER_SHAPE_GOAL_TYPE;
                            callback.onResult(lastError.getCode(), lastError.getMessage());
                            return null;
                        } else if (clothesWeight < 0.0D) {  // 衣服的重量
                            BleLogger.error("QNBleApi", "buildUser--clothesWeight:" + clothesWeight);
                            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
                            callback.onResult(lastError.getCode(), lastError.getMessage());
                            return null;
                        } else {
                            UserInfo qnUser = new UserInfo();
                            // Receives the possibly clamped birthday, not the one passed in.
                            qnUser.init(userId, height, userGender, bdayDate, athleteType, userShape,
                                    userGoal,
                                    clothesWeight);
                            BleLogger.debug("QNBleApi", "构建用户:" + qnUser);
                            return qnUser;
                        }
                    }
                }
            } else {
                BleLogger.error("QNBleApi", "buildUser--设置gender异常;gender:" + sex);
                lastError = BleErrorCode.ERROR_USER_GENDER;
                callback.onResult(lastError.getCode(), lastError.getMessage());
                return null;
            }
        } else {
            lastError = BleErrorCode.ERROR_USER_HEIGHT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return null;
        }
    }

    // 按传入的单位格式化重量
    public String formatWeight(double weight, int unit) {
        // The caller's unit code is mapped to the formatter's unit type first, the same mapping
        // connectDevice applies to the configured unit.
        int unitType = UnitMapper.toUnitType(unit);

        return WeightFormatter.format(weight, unitType);
    }

    /*
     * 设置连接相关的监听
     * */
    public void setConnectionListener(BleEventListener listener) {
        // A null listener is only logged; the receiver and its earlier listener stay registered.
        if (listener == null) {
            BleLogger.debug("QNBleApi",
                    "setBleConnectionChangeListener--listener==null");
        } else {
            if (this.connectedDevice == null) {
                BleLogger.debug("QNBleApi", "还没有设置连接设备,就先设置了连接设备的状态监听");
            }

            // The device is captured as it is now. connectDevice calls setDevice again when a new
            // device is accepted. Before initSdk the receiver is registered here.
            this.registerConnectionReceiver();
            // Registration above is skipped when the receiver already exists, so this replaces its
            // listener and device in place.
            this.connectionReceiver.setListener(listener);
            this.connectionReceiver.setDevice(this.connectedDevice);
        }
    }

    /*
     * 设置扫描设备的监听
     * */
    public void setScanListener(ScanListener listener) {
        // Null stops scanning and unregisters the receiver; scanListener keeps its old value, but
        // startScan also needs scanReceiver, which is now null.
        if (listener == null) {
            if (scanReceiver != null) {
                scanReceiver.stopScanning();

                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scanReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                scanReceiver = null;
            }

            return;
        }

        // An existing receiver is unregistered before the new one is created, so only one receiver
        // gets scan events.
        if (scanReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scanReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        scanListener = listener;

        // The receiver holds the listener; the four actions cover a device found, scan start, scan
        // stop and scan failure.
        scanReceiver = new DeviceScanReceiver(listener, appContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scanReceiver, intentFilter);
    }

    /*
     * 设置收到数据时的监听
     * */
    public void setDataListener(DataListener listener) {
        // Null unregisters and drops the receiver, after which connectDevice refuses with
        // ERROR_MISS_DATA_LISTENER.
        if (listener == null) {
            BleLogger.debug("QNBleApi", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
        } else {
            if (connectedDevice == null) {
                BleLogger.debug("QNBleApi", "还没有设置连接设备,就先设置了调用数据监听");
            }

            // The receiver captures connectedDevice and currentUser as they are now. connectDevice
            // later updates them through setDevice and setUser. The previous receiver is
            // unregistered first, so only one receiver delivers data events.
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
            }
            dataReceiver =
                    new DataEventReceiver(connectedDevice, currentUser, listener);
            registerDataReceiver();
        }
    }

    /*
     * 开始扫描设备
     * */
    public void startScan(BleCallback callback) {
        // Needs a finished initSdk and an earlier setScanListener call with a listener.
        if (callback == null) {
            BleLogger.logToFile("QNBleApi", "startBleDeviceDiscovery--callback为null");
        } else if (!ready) {
            callback.onResult(lastError.getCode(), lastError.getMessage());
        } else if (this.scanListener != null && this.scanReceiver != null) {
            if (!checkBleEnvironment(callback)) { // 检查蓝牙相关的配置
                return;
            }
            // If the service is already running the condition below is false and scanning goes
            // ahead; if not, it is false only when startScanService succeeds.
            boolean runningService = ServiceUtils.isServiceRunning(appContext,  // 扫描服务是否已在运行
                    BleScanService.class.getName());
            // 扫描服务未运行时尝试启动, 启动失败则报错
            if (!runningService ? !BleScanService.startScanService(
                    appContext) : !runningService) {
                lastError = BleErrorCode.ERROR_START_SERVICE_BACKGROUND;
                callback.onResult(lastError.getCode(), lastError.getMessage());
                return;
            }
            // StartScanTask runs 200 ms later on the handler and receives the callback.
            this.handler.postDelayed(new StartScanTask(this, callback),
                    200L);
        } else {
            lastError = BleErrorCode.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            BleLogger.error("QNBleApi", "startBleDeviceDiscovery--但是没有设置扫描监听");
        }
    }

    /*
     * 断开指定设备
     * */
    public void disconnectDevice(BleDevice device, BleCallback callback) {
        // Passes only the MAC on; stopConnection decides whether it matches the connected device.
        if (callback == null) {
            BleLogger.logToFile("QNBleApi", "disconnectDevice--callback==null");
        } else if (!ready) {
            callback.onResult(lastError.getCode(), lastError.getMessage());
        } else if (device == null) {// 缺少参数
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
            BleLogger.error("QNBleApi", "设置断开的设备为Null");
        } else {
            stopConnection(device.getMac(), callback);
        }
    }

    /**
     * 连接设备
     * */
    public void connectDevice(BleDevice device, UserInfo user, BleCallback callback) {
        // Order of checks: callback, ready, non-empty MAC, user, data listener, connection state,
        // Bluetooth environment, gender conversion, then shape and goal.
        if (callback == null) {
            BleLogger.logToFile("QNBleApi", "connectDevice--callback==null");
            return;
        }

        if (!ready) {
            callback.onResult(lastError.getCode(), lastError.getMessage());
            return;
        }

        if (device != null && device.getMac() != null && !device.getMac().isEmpty()) {
            if (user == null) {
                BleLogger.error("QNBleApi", "connectDevice--qnUser==null");
                lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastError.getCode(), lastError.getMessage());
            } else if (this.dataReceiver == null) {
                BleLogger.error("QNBleApi", "connectDevice--mDataEventReceiver==null");
                lastError = BleErrorCode.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastError.getCode(), lastError.getMessage());
            } else {
                // Without a connection receiver, when none of initSdk, setConnectionListener or
                // connectWithWifi has run, the state check is skipped and the old device stays
                // until the new one is accepted.
                if (null != this.connectionReceiver) { // 连接状态检查
                    int connectionState = this.connectionReceiver.getConnectionState();
                    if (connectionState == BleProfileService.STATE_CONNECTING) {
                        BleLogger.error("QNBleApi", "connectDevice--STATE_CONNECTING");
                        lastError = BleErrorCode.ERROR_CONNECT_WHEN_CONNECTING;
                        callback.onResult(lastError.getCode(), lastError.getMessage());
                        return;
                    }

                    if (connectionState == BleProfileService.STATE_CONNECTED) {
                        BleLogger.error("QNBleApi", "connectDevice--STATE_CONNECTED");
                        lastError = BleErrorCode.ERROR_CONNECT_WHEN_HAS_CONNECTED;
                        callback.onResult(lastError.getCode(), lastError.getMessage());
                        return;
                    }

                    // Any other state lets the connect go ahead. The old device is
                    // cleared before the environment checks, so a failed check leaves no connected
                    // device.
                    this.connectedDevice = null;
                }

                if (this.checkBleEnvironment(callback)) {
                    // toBleUser returning null is reported as a bad gender.
                    BleUser qnUser = user.toBleUser(user);
                    if (qnUser == null) {
                        BleLogger.error("QNUser", "connectDevice--qnUser中的性别设置异常");
                        lastError = BleErrorCode.ERROR_USER_GENDER;
                        callback.onResult(lastError.getCode(), lastError.getMessage());
                    } else {
                        // Device and user are stored and pushed to both receivers before the shape
                        // and goal check, so they stay set even if that check fails.
                        this.connectedDevice = device;
                        this.currentUser = user;
                        if (this.connectionReceiver != null) {
                            this.connectionReceiver.setDevice(device);
                        }

                        if (null != this.dataReceiver) {
                            this.dataReceiver.setDevice(device);
                            this.dataReceiver.setUser(user);
                        }
                        QnConfig settings = ConfigFactory.getInstance().getConfig();
                        // With no config installed unit code 0 is mapped.
                        int unitType = UnitMapper.toUnitType(settings != null ? settings.getUnit() : 0);
                        PacketConfig packetConfig = new PacketConfig();
                        packetConfig.setMode(unitType); // 设置单位
                        ScaleDataRegistry.getInstance().setPacketConfig(packetConfig);


                        DeviceInfo deviceInfo = new DeviceInfo();
                        int shapeGoalType =
                                ShapeGoalUtils.getShapeGoalType(user.getUserShape(),
                                        user.getUserGoal());
                        if (shapeGoalType == -1) {
                            lastError = BleErrorCode.ERROR_USER_SHAPE_GOAL_TYPE;
                            callback.onResult(lastError.getCode(), lastError.getMessage());
                        } else {

                            // A shapeGoalType of 0 or 10 falls back to the device's own version;
                            // any other value replaces it. For example type 10 sends
                            // device.getVersion() while type 3 sends 3.
                            deviceInfo.setVersion(shapeGoalType != 0 && shapeGoalType != 10 ? shapeGoalType : device.getVersion());
                            // The model slot carries the MAC, which the services read; the mac
                            // slot carries the internal model that a broadcast scale's UUID needs.
                            deviceInfo.setModel(device.getMac());
                            // The type is copied as is and also picks the service below.
                            deviceInfo.setType(device.getType());
                            deviceInfo.setMac(device.getModel());
                            boolean isSuccess;
                            // 类型120和121的设备走广播服务, 其余走蓝牙连接服务
                            if (device.getType() != 120 && device.getType() != 121) {
                                // Types 120 and 121 start ScaleBroadcastService and every other
                                // type starts ScaleBleService, both with the same DeviceInfo and
                                // BleUser.
                                isSuccess = ScaleBleService.start(this.appContext, deviceInfo, qnUser);
                            } else {
                                isSuccess = ScaleBroadcastService.start(this.appContext, deviceInfo, qnUser);
                            }

                            // OK here reflects only whether the service start returned true.
                            lastError = isSuccess ? BleErrorCode.OK :
                                    BleErrorCode.ERROR_START_SERVICE_BACKGROUND;
                            callback.onResult(lastError.getCode(), lastError.getMessage());
                        }
                    }
                }
            }
        } else {
            // A null device, a null MAC and an empty MAC all end here.
            BleLogger.error("QNBleApi", "connectDevice--device==null");
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
        }
    }

    /**
     * 连接支持WiFi的设备(类型130)
     * */
    public void connectWithWifi(BleDevice device, UserInfo user, ScaleConfig config,
            BleCallback callback) {
        // Only type 130 is accepted; these errors come straight from BleErrorCode and leave
        // lastError unchanged. device and config are dereferenced, so neither may be null.
        if (device.getType() != 130) {
            callback.onResult(BleErrorCode.ERROR_DEVICE_TYPE.getCode(),
                    BleErrorCode.ERROR_DEVICE_TYPE.getMessage());
        } else if (config.isSsidValid() && config.isPasswordValid()) { // 入参检查
            // The receiver is created if needed so the WiFi config is attached before
            // connectDevice runs its own checks, including ready.
            this.registerConnectionReceiver();
            this.connectionReceiver.setScaleConfig(config);
            this.connectDevice(device, user, callback);
        } else {
            callback.onResult(BleErrorCode.ERROR_WIFI_PARAMS.getCode(),
                    BleErrorCode.ERROR_WIFI_PARAMS.getMessage());
        }
    }


    /**
     * Carries the data-file load for initSdk; it reaches BleApi through AsyncTaskBase and takes
     * the callback from the target's initCallback field rather than as a parameter.
     */
    private static class InitTask extends AsyncTaskBase<String, Integer, Void, BleApi> {
        public InitTask(BleApi target) {
            super(target);
        }

        @Override
        protected void onPreExecute(BleApi target) {
        }

        @Override
        protected Void doInBackground(BleApi target, String... params) {
            // params[0] is the path initSdk passed; an empty path or a missing callback is only
            // logged, and the caller's callback then gets no answer.
            String firstDataFilePath = params[0];

            if (!TextUtils.isEmpty(firstDataFilePath) && target.initCallback != null) {
                target.loadFirstData(params[0], false, target.initCallback);
                return null;
            }

            BleLogger.logToFile("QNAsyncTask",
                    "doInBackground中数据异常:" + firstDataFilePath);
            return null;
        }

        @Override
        protected void onPostExecute(BleApi target, Void result) {
            // Cleared after the work, so each initSdk sets it again before queuing the task.
            target.initCallback = null;
        }
    }

    /**
     * Checks callback, appId and file path for null, stores appId for parseDataFile and
     * completeInit, then queues InitTask; the result arrives later through the callback.
     */
    public void initSdk(String appId, String firstDataFile, BleCallback callback) {
        if (callback == null) {
            BleLogger.logToFile("QNBleApi", "initSdk--callback为null");
        } else if (appId == null) {
            BleLogger.error("QNBleApi", "initSdk--appId为null");
            lastError = BleErrorCode.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastError.getCode(), lastError.getMessage());
        } else if (firstDataFile == null) {
            BleLogger.error("QNBleApi", "initSdk--firstDataFile为null");
            lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastError.getCode(), lastError.getMessage());
        } else {
            this.appId = appId;

            try {
                // Set before execute because InitTask reads it from the target.
                this.initCallback = callback;
                (new InitTask(this)).execute(new String[]{firstDataFile});
            } catch (Exception e) {
                e.printStackTrace();
                BleLogger.logToFile("QNBleApi", "读取文件数据异常：" + e.toString());
                lastError = BleErrorCode.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastError.getCode(), lastError.getMessage());
            }

            // Registered as soon as the task is queued, not after init finishes, and only the
            // first time.
            this.registerConnectionReceiver(); // 注册连接相关的广播
        }
    }

    /**
     * Stops the receiver's scan if one exists, then reports the current lastError, whatever it is,
     * rather than a fresh status.
     */
    public void stopScan(BleCallback callback) {
        if (scanReceiver != null) {
            scanReceiver.stopScanning();
        }

        if (callback == null) {
            BleLogger.debug("QNBleApi",
                    "stopBleDeviceDiscovery--callback==null");
        } else {
            callback.onResult(lastError.getCode(), lastError.getMessage());
        }
    }


    /*
     * 注册设备
     * */
    public void registerDevice(BleDevice device, BleCallback callback) {

        // Only type 130 devices are registered; device and callback are dereferenced, so neither
        // may be null.
        if (device.getType() != 130) {
            callback.onResult(BleErrorCode.ERROR_DEVICE_TYPE.getCode(),
                    BleErrorCode.ERROR_DEVICE_TYPE.getMessage());
        } else if (this.registeredDevices.size() > 0 && this.registeredDevices.contains(device.getMac())) { // 已经注册过该设备
            // A MAC already in the list is answered OK without a request.
            lastError = BleErrorCode.OK;
            callback.onResult(lastError.getCode(), lastError.getMessage());
        } else {
            // The task gets appId, MAC and name as parameters, plus the callback and the list
            // itself.
            try {
                (new RegisterDeviceTask(this, callback, this.registeredDevices)).execute(new String[]{this.appId, device.getMac(), device.getName()});
            } catch (Exception e) {
                e.printStackTrace();
                BleLogger.logToFile("QNBleApi", "注册请求异常：" + e.toString());
                lastError = BleErrorCode.ERROR_REGISTER_DEVICE;
                callback.onResult(lastError.getCode(), lastError.getMessage());
            }
        }
    }


    /**
     * Used only for postDelayed runnables, which Handler runs directly without going through
     * handleMessage.
     */
    private static class CallbackHandler extends Handler {
        /**
         * The context is held only weakly, so the handler does not keep it alive.
         */
        private final WeakReference<Context> contextRef;

        public CallbackHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context target = contextRef.get();

            if (null == target) {

            }

        }
    }


}
