/*
 * Android started service that measures a broadcast scale. onStartCommand reads the scale and the
 * user from the intent, sets up a MeasurePresenter and a DataHandler, and starts a BLE scan tagged
 * BROADCAST_SCAN_ID. Scan events arrive as local broadcasts at ScanEventReceiver, which changes
 * the scanning and measuring flags and passes scan records to the DataHandler. Results arriving
 * through ScaleCallback are forwarded to the presenter. A main-looper handler runs the scan start
 * and a StopServiceTask timeout, and onDestroy releases the scan, handler tasks, presenter, data
 * handler and receiver.
 */
package com.dravanex.scale.measure.broadcast;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import app.scale.presenter.MeasurePresenter;
import app.scale.protocol.ScaleCallback;
import app.scale.registry.ConnectionManager;
import app.scale.broadcast.DataHandler;

import ble.util.BleLogger;
import ble.util.ServiceUtils;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

public class ScaleBroadcastService extends Service implements ScaleCallback {

    /**
     * ScanEventReceiver passes raw scan records to it. It is created in onStartCommand, and
     * onDestroy stops it and sets it back to null.
     */
    DataHandler dataHandler;
    /**
     * The receiver compares scan results with scale.getModel() to choose which device to take
     * records from.
     */
    DeviceInfo scale;
    private BleUser user;
    private String mac;

    private MeasurePresenter presenter;
    /**
     * Set by startMeasure and cleared in onDestroy. While it is false, onStatus drops every
     * status, and a scan stop does not end the service.
     */
    boolean measuring;
    /**
     * Written only by ScanEventReceiver. Device sightings are ignored while it is false.
     */
    boolean scanning;

    /**
     * Bound to the main looper, so the scan start and the stop timeout run on the same thread as
     * the lifecycle callbacks and the receiver.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public static boolean stop(Context context) {
        return context.stopService(new Intent(context, ScaleBroadcastService.class));
    }

    private BroadcastReceiver scanReceiver = new ScanEventReceiver(this);
    Runnable stopTask = new StopServiceTask(this);

    /**
     * Any exception from startService is logged and turned into false. Otherwise the result is
     * true when the system returned a component.
     */
    public static boolean start(Context context, DeviceInfo scale, BleUser user) {
        Intent intent = new Intent(context, ScaleBroadcastService.class);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scale);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", user);
        try {
            return context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.logToFile("ScaleBroadcastService", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * If the scan service is not running yet, it is started first and the scan request waits 200
     * ms. Even with no delay the request is posted, so it runs only after onStartCommand has set
     * up the presenter and the DataHandler.
     */
    private void startBleScan() {
        long delay = 0L;
        if (!ServiceUtils.isServiceRunning(this, BleScanService.class.getName())) {
            BleScanService.startScanService(this);
            delay = 200L;
        }
        handler.postDelayed(new StartScanTask(this), delay);
    }

    /**
     * Uses the same id as StartScanTask, so only this service's scan is stopped.
     */
    private void stopBleScan() {
        BleScanService.stopScan(this, "BROADCAST_SCAN_ID");
    }

    @Override
    public void onWeight(double weight, double left) {
        if (presenter != null) {
            presenter.sendWeight(weight, left);
        }
    }

    /**
     * Status 5 from the receiver at scan start is dropped here, because measuring is still false
     * at that point.
     */
    @Override
    public void onStatus(int status) {
        if (!measuring) {
            return;
        }
        if (presenter != null) {
            presenter.sendConnectionState(status);
        }
    }

    @Override
    public void onData(ScaleMeasuredBean data) {
        if (presenter != null) {
            presenter.sendRealTimeData(data);
        }
    }

    @Override
    public void onDataList(List<ScaleMeasuredBean> list) {
        if (presenter != null) {
            presenter.sendStoreData(list);
        }
    }

    /**
     * Ends the service after reporting the error; onDestroy then does the cleanup.
     */
    public void onScanError(String msg, int errorCode) {
        if (presenter != null) {
            presenter.sendError(msg, errorCode);
        }
        stopSelf();
    }

    /**
     * The receiver calls this for every matching sighting. Connection state 1 is sent only on the
     * first one, while the result listener is set again each time.
     */
    public void startMeasure() {
        if (!measuring && presenter != null) {
            presenter.sendConnectionState(1);
        }
        measuring = true;
        ConnectionManager.getInstance().setResultListener(dataHandler);
    }

    /**
     * The pending timeout is removed first, so it cannot fire again after the stop.
     */
    public void stopMeasure() {
        handler.removeCallbacks(stopTask);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The receiver is unregistered in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        filter.addAction("action_device_appear");
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, filter);
    }

    @Override
    public void onDestroy() {
        this.measuring = false;
        stopBleScan();
        // Also cancels a scan start that startBleScan posted and that has not run yet.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.sendConnectionState(0);
        }
        ConnectionManager.getInstance().setResultListener(null);
        if (presenter != null) {
            presenter = null;
        }
        if (dataHandler != null) {
            // stop(), which ends the advertising, is called only on API 21 and above. On older
            // versions the reference is simply dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dataHandler.stop();
            }
            dataHandler = null;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BleLogger.logToFile("ScaleBroadcastService", "广播秤测量服务结束");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, carries no scale, so nothing is started.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
        DeviceInfo scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
        if (user == null || scale == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        this.user = user;
        this.scale = scale;
        // The device address comes from getModel(), the same value the receiver matches against
        // the scan result mac.
        mac = scale.getModel();
        startBleScan();
        // A repeated start reuses the existing presenter and DataHandler and updates them with the
        // new scale and user.
        if (presenter == null) {
            presenter = new MeasurePresenter(mac, this);
        } else {
            presenter.setDeviceAddress(mac);
        }
        if (dataHandler == null) {
            dataHandler = new DataHandler(this, scale, user, this);
        } else {
            dataHandler.setScaleInfo(scale);
            dataHandler.setProfile(user);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
