/*
 * Filters scan broadcasts for scales, caches them by MAC address for the length of one scan, and
 * reports them to a ScanListener. A start broadcast carrying the scan id "qn-sdk-scan" sets
 * scanning, clears the cache and arms a timeout that calls stopScanning through ScanStopTask. Stop
 * and failure broadcasts clear the flag, the cache and the timer. Device broadcasts are ignored
 * unless scanning is set, and QnConfig decides whether a scale already cached is reported again
 * and whether its filter applies.
 */
package app.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.scale.util.BleDeviceFilter;
import ble.util.BleLogger;
import ble.api.listener.ScanListener;
import ble.api.config.ConfigFactory;
import ble.api.BleDevice;
import ble.api.QnConfig;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.BleScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描回调广播接收器
 *
 */
public class DeviceScanReceiver extends BroadcastReceiver {
    /**
     * Static, so all receivers share one Handler bound to the looper of the thread that first
     * loads this class. Each receiver removes only its own timeoutTask.
     */
    private static Handler handler;

    private QnConfig config;
    // context用于停止扫描
    private Context context;
    // listener为上层扫描回调接口
    private ScanListener listener;
    // scanning标志位，标志当前是否处于扫描中状态
    private boolean scanning;
    // 当前已经缓存的BLE设备
    private List<BleDevice> devices;
    // 扫描停止定时任务
    private Runnable timeoutTask;

    static {
        handler = new Handler();
    }

    public DeviceScanReceiver(ScanListener listener, Context context) {
        this.devices = new ArrayList<>();
        this.timeoutTask = new ScanStopTask(this);
        this.listener = listener;
        this.context = context;
        // Read once at construction. If it is null, device broadcasts are dropped and scans get no
        // timeout.
        this.config = ConfigFactory.getInstance().getConfig();
    }

    /**
     * 获取缓存集合中指定设备对应的集合位置，如果不存在则返回-1
     */
    private int indexOfDevice(BleDevice device) {
        // Matches on MAC only, so a fresh BleDevice for a scale already seen maps to its cached
        // slot.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMac().equals(device.getMac())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 更新集合中指定位置或者新增，插入集合中的设备信息
     *
     * @param device
     * @param index 设备对应在集合中的位置，为-1时，表示是新增设备，将业务数据插入集合
     */
    private void updateDevice(BleDevice device, int index) {
        if (index > -1) {
            devices.set(index, device);
        } else {
            devices.add(device);
        }
    }

    /**
     * Asks the scan service to stop and cancels the pending timeout. The flag and cache are reset
     * only when the matching stop broadcast is received.
     */
    public void stopScanning() {
        BleScanService.stopScan(context, "qn-sdk-scan");
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "action_device_appear":
                if (!scanning) {
                    return;
                }
                BleScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                if (null == scanResult) {
                    BleLogger.logToFile("DeviceReceiver", "mDeviceReceiver--scanResult==null");
                    return;
                }
                BleDevice device = new BleDevice();
                // 过滤扫描结果，不符合则退出等待下次扫描到的设备
                if (!BleDeviceFilter.isScale(scanResult)) {
                    return;
                }
                // matches is checked on the empty BleDevice before init fills it from the scan
                // result.
                if (!device.matches(scanResult)) {
                    return;
                }
                device.init(scanResult);

                // 将设备插入缓存集合中
                int index = indexOfDevice(device);
                // The index has already been taken; with no config, the device is neither cached
                // nor reported.
                if (config == null) {
                    BleLogger.logToFile("DeviceReceiver", "mDeviceReceiver--mQNConfig==null");
                    return;
                }
                // 设备过滤
                if (config.isAllowDuplicates()) {
                    if (config.isFilterEnabled()) {
                        if (!device.passesFilter()) {
                            return;
                        }
                    }
                } else {
                    // 不允许重复回调时，只处理尚未缓存的设备
                    if (index == -1) {
                        if (config.isFilterEnabled()) {
                            if (!device.passesFilter()) {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
                updateDevice(device, index);
                // 上层listener回调
                listener.onDeviceDiscovered(device);
                break;
            case "action_start_scan":
                String id = intent.getStringExtra("extra_scan_id");
                // Start and stop broadcasts for other scan ids are ignored, but scan failures are
                // acted on whatever their id.
                if (null == id || !id.equals("qn-sdk-scan")) {
                    return;
                }
                scanning = true;
                devices.clear();
                listener.onStartScan();
                handler.removeCallbacks(timeoutTask);
                // 开启定时任务，超过设定时间后停止扫描; with no config there is no auto-stop, as for 0.
                int timeMillis = config == null ? 0 : config.getScanTimeout();
                // For example, a timeout of 1500 becomes 3000, 10000 stays as it is, and 0 posts
                // nothing. Any nonzero value below 3000, negatives included, is raised to 3000.
                if (timeMillis != 0 && timeMillis < 3000) {
                    timeMillis = 3000;
                }
                if (timeMillis != 0) {
                    handler.postDelayed(timeoutTask, timeMillis);
                }
                BleLogger.debug("DeviceReceiver",
                        "开始扫描，清除设备缓存");
                break;
            case "action_scan_fail":
                // A failure ends the scan like a stop, but it reports onScanFail with the error
                // code (0 if absent) instead of onStopScan.
                scanning = false;
                devices.clear();
                int errorCode = intent.getIntExtra("extra_scan_fail_type", 0);
                listener.onScanFail(errorCode);
                // 同时清楚定时器
                handler.removeCallbacks(timeoutTask);
                BleLogger.verbose("DeviceReceiver", "ACTION_SCAN_FAIL:" + errorCode);
                break;
            case "action_stop_scan":
                String stopScanId = intent.getStringExtra("extra_scan_id");
                if (null == stopScanId || !stopScanId.equals("qn-sdk-scan")) {
                    return;
                }
                devices.clear();
                listener.onStopScan();
                scanning = false;
                // 停止定时器
                handler.removeCallbacks(timeoutTask);
                BleLogger.debug("DeviceReceiver",
                        "停止扫描，清除设备缓存");
                break;
        }
    }

}
