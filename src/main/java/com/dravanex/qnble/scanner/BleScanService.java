/*
 * Runs the BLE scan as an Android Service controlled through broadcasts. Static helpers send local
 * start and stop actions, and the receiver registered in onCreate turns them into
 * startScanInternal and stopScanInternal calls. startScanInternal starts the ScanManager only when
 * not already scanning and scanIds is non-empty. It then schedules a device timeout and a scan
 * interval on the handler, and stopScanInternal cancels all three handler tasks. The static flags
 * record whether any device, and whether a target-named device, appeared between a start and a
 * stop.
 */
package com.dravanex.qnble.scanner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

import ble.service.CheckExceptionBroadcaster;
import ble.util.BleLogger;
import ble.util.BluetoothUtils;

public class BleScanService extends Service {
    /**
     * This flag is set by ScanListener for a matching device name. It is reset on each start and
     * stop.
     */
    static boolean foundTargetDevice = false;
    /**
     * This flag is set by ScanListener for any found device. When it is set without
     * foundTargetDevice, stopScan reports code 1211.
     */
    static boolean deviceFound = false;
    /**
     * The handler is created during construction and bound to that thread's looper. All timeout
     * and interval tasks run through it.
     */
    Handler handler = new Handler();
    BroadcastReceiver stateReceiver = new ScanReceiver(this);
    Runnable scanIntervalTask = new ScanIntervalTask(this);
    Runnable pauseTask = new PauseScanTask(this);
    Runnable deviceTimeoutTask = new DeviceTimeoutTask(this);
    ScanResultListener scanCallback = new ScanListener(this);
    Set<String> scanIds = new HashSet<>();
    ScanManager scanManager;
    boolean scanning = false;
    boolean useFilter = false;

    /**
     * The flags are reset before the broadcast is sent. LocalBroadcastManager delivers it only if
     * the service is running and its receiver is registered.
     */
    public static void startScan(Context context, String scanId) {
        foundTargetDevice = false;
        deviceFound = false;
        Intent intent = new Intent("action_start_scan");
        intent.putExtra("extra_scan_id", scanId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This matches startScan but also sends the GPS-check flag as an extra.
     */
    public static void startScanNoGpsCheck(Context context, String scanId, boolean notCheckGpsPermission) {
        foundTargetDevice = false;
        deviceFound = false;
        Intent intent = new Intent("action_start_scan");
        intent.putExtra("extra_scan_id", scanId);
        intent.putExtra("extra_not_check_gps_permission", notCheckGpsPermission);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returns true only when startService returns a component. Any exception it throws is logged
     * to file and gives false.
     */
    public static boolean startScanService(Context context) {
        Intent intent = new Intent(context, BleScanService.class);
        boolean started = false;
        try {
            started = context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.logToFile("BleScanService", "start--启动扫描服务失败:" + e.getLocalizedMessage());
        }
        return started;
    }

    public static void stopScan(Context context, String scanId) {
        // This check runs before the flags are cleared: a scan that found devices, none with a
        // target name, reports exception 1211.
        if (deviceFound && !foundTargetDevice) {
            CheckExceptionBroadcaster.broadcastCheckException(context, 1211);
        }
        foundTargetDevice = false;
        deviceFound = false;
        Intent intent = new Intent("action_stop_scan");
        intent.putExtra("extra_scan_id", scanId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder exposes no methods, so binding clients get no interface from it.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.scanManager = ScanManager.create(this);
        // This registers the system Bluetooth adapter state broadcast, which is a global broadcast
        // and not a local one.
        registerReceiver(this.stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        // The same receiver also gets the local start and stop actions, so one object handles all
        // three. onDestroy must unregister it from both managers.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.stateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both unregistrations and the stop run only when the receiver is set. stopScanInternal
        // then clears the handler tasks.
        if (this.stateReceiver != null) {
            unregisterReceiver(this.stateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stateReceiver);
            stopScanInternal();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent and API 26 and later both return START_NOT_STICKY.
            return START_NOT_STICKY;
        }
        // Below API 26 the Service default return value from super is used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? START_NOT_STICKY : super.onStartCommand(intent, flags, startId);
    }

    public void startScanInternal(boolean useFilter) {
        // With Bluetooth off, the failure path runs with code 1. That path clears scanIds
        // and stops the scan.
        if (!BluetoothUtils.isBluetoothEnabled(this)) {
            this.scanCallback.onScanFailed(1);
        } else if (!this.scanning && !this.scanIds.isEmpty()) {
            // The flag is set before the scan starts, so a repeated call while scanning does
            // nothing.
            this.scanning = true;
            this.scanManager.startScan(this.scanCallback, useFilter);
            ScanIntervalConfig config = ScanConfigProvider.getInstance().getConfig();
            // A missing provider config falls back to the builder's default values.
            if (config == null) {
                config = ScanIntervalConfig.builder().build();
            }
            // A timeout of zero or less posts no device timeout task.
            if (config.getDeviceTimeout() > 0) {
                this.handler.postDelayed(this.deviceTimeoutTask, config.getDeviceTimeout());
            }
            // Pending interval and pause tasks are removed first, so only one interval task can be
            // queued at a time.
            this.handler.removeCallbacks(this.scanIntervalTask);
            this.handler.removeCallbacks(this.pauseTask);
            if (config.getScanInterval() > 0) {
                this.handler.postDelayed(this.scanIntervalTask, config.getScanInterval());
            }
        }
    }

    /**
     * All three handler tasks are cancelled before the manager stops, so none of them can fire
     * after the stop.
     */
    public void stopScanInternal() {
        this.handler.removeCallbacks(this.deviceTimeoutTask);
        this.handler.removeCallbacks(this.scanIntervalTask);
        this.handler.removeCallbacks(this.pauseTask);
        this.scanManager.stopScan(this.scanCallback);
        this.scanning = false;
    }
}
