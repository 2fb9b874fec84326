/*
 * Turns connection broadcasts from the BLE profile service into calls on a BleEventListener for
 * one bound device, and keeps the last known state in connectionState so callers can poll it.
 * onReceive ignores everything until setDevice has been called, then dispatches on the intent
 * action. Each handler first updates connectionState and then notifies the listener if one is set.
 * When a connection is reported and both a decoder from ConnectionManager and a ScaleConfig are
 * present, a ConnectedNotifier is posted to the main looper to send the network settings after a
 * delay.
 */
package app.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.scale.registry.BleConnection;
import app.scale.registry.ConnectionManager;
import ble.service.BleProfileService;
import ble.util.BleLogger;
import ble.api.constant.BleErrorCode;
import ble.api.listener.BleEventListener;
import ble.api.BleDevice;
import ble.api.ScaleConfig;

/**
 * 设备连接广播接收器，用于接收设备连接过程中，服务连接过程中，数据发现前后的事件响应
 *
 */
public class BleEventReceiver extends BroadcastReceiver{

    /**
     * How long ConnectedNotifier waits after the connected state arrives before it sends the
     * config: 2000 ms.
     */
    private final long configDelayMillis = 2000;

    /**
     * Bound to the main looper in the constructor, so the delayed config send runs on the main
     * thread whichever thread builds the receiver.
     */
    protected Handler mainHandler;

    private BleDevice device;
    private BleEventListener listener;
    /**
     * Holds BleProfileService state constants, except that scale states 20, 21 and 22 store 10, 12
     * and 11. It is 0 until the first event arrives.
     */
    private int connectionState;

    /**
     * Package-private so ConnectedNotifier can read the SSID and password. They are read when the
     * notifier runs, not when it is posted.
     */
    ScaleConfig scaleConfig;

    public BleEventReceiver() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取当前的连接状态常量
     */
    public int getConnectionState() {
        return this.connectionState;
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setScaleConfig(ScaleConfig config) {
        this.scaleConfig = config;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        // Without a bound device every broadcast is dropped, so setDevice must come first. A
        // missing listener, by contrast, only skips the callback.
        if (null == device) {
            BleLogger.logToFile(BleEventReceiver.class.getSimpleName(), "当前绑定的设备为null");
            return;
        }
        String broadcastAction = intent.getAction();
        switch (broadcastAction) {

            case "android.bluetooth.adapter.action.STATE_CHANGED":
                OnBluetoothAdapterStateChanged();
                break;

            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                OnConnectionState(intent);
                break;

            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                OnConnectOutTime();
                break;

            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED":
                OnServiceDiscovered();
                break;

            case "com.dravanex.ble.DEVICE_READY":
                OnDeviceReady();
                break;

            case "com.dravanex.ble.BROADCAST_ERROR":
                OnError(intent);
                break;

            default:
                break;

        }
    }

    /**
     * Any adapter state change, whether on or off, marks the link disconnected without telling the
     * listener.
     */
    private void OnBluetoothAdapterStateChanged() {
        connectionState = BleProfileService.STATE_DISCONNECTED;
    }

    /**
     * 执行连接状态变化时的操作
     */
    private void OnConnectionState(Intent intent) {
        int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);

        switch (state) {

            // A lost link records DISCONNECTED but reports onConnecting to the listener rather
            // than onDisconnected.
            case BleProfileService.STATE_LINK_LOSS:
                connectionState = BleProfileService.STATE_DISCONNECTED;
                if (null == listener) {
                    return;
                }
                listener.onConnecting(this.device);
                break;

            case BleProfileService.STATE_DISCONNECTED:
                connectionState = BleProfileService.STATE_DISCONNECTED;
                if (null != listener) {
                    listener.onDisconnected(this.device);
                }
                break;

            case BleProfileService.STATE_CONNECTED:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onConnected(this.device);
                }
                // The config send needs both a decoder from ConnectionManager and a ScaleConfig.
                // If either is absent, the connection is still reported but nothing is posted.
                BleConnection conn = ConnectionManager.getInstance().getDecoder();
                if (null == conn) {
                    return;
                }
                if (null == scaleConfig) {
                    return;
                }
                // send scale config notice
                mainHandler.postDelayed(new ConnectedNotifier(this, conn), configDelayMillis);
                break;

            case BleProfileService.STATE_CONNECTING:
                connectionState = BleProfileService.STATE_CONNECTING;
                if (null != listener) {
                    listener.onConnecting(this.device);
                }
                break;

            case BleProfileService.STATE_DISCONNECTING:
                connectionState = BleProfileService.STATE_DISCONNECTING;
                if (null == listener) {
                    return;
                }
                listener.onDisconnecting(this.device);
                break;

            // States 5 to 9 keep the link marked CONNECTED and pass the state number unchanged to
            // onScaleStateChange.
            case 5:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 5);
                }
                break;

            case 6:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 6);
                }
                break;

            case 7:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 7);
                }
                break;

            case 8:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 8);
                }
                break;

            case 9:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 9);
                }
                break;

            // States 20, 21 and 22 are renumbered: 20 becomes 10, 21 becomes 12 and 22 becomes 11.
            // The new number is both stored and reported.
            case 20:
                connectionState = 10;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 10);
                }
                break;

            case 21:
                connectionState = 12;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 12);
                }
                break;

            case 22:
                connectionState = 11;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, 11);
                }
                break;

            // The states after the exchange (23 no network set, 24 and 25 the scale's server
            // reached or not) pass through as they are.
            case 23:
            case 24:
            case 25:
                connectionState = BleProfileService.STATE_CONNECTED;
                if (null != listener) {
                    listener.onScaleStateChange(this.device, state);
                }
                break;

            // Unknown states leave connectionState as it was and notify no one.
            default:
                break;
        }
    }

    /**
     * 处理连接超时
     */
    private void OnConnectOutTime() {
        // A timeout marks the link disconnected and reports the code of ERROR_BLE_CONNECT_OVERTIME
        // through onError.
        connectionState = BleProfileService.STATE_DISCONNECTED;
        BleLogger.debug("BleEventReceiver", "出现连接超时错误");
        if (null != listener) {
            listener.onError(this.device, BleErrorCode.ERROR_BLE_CONNECT_OVERTIME.getCode());
        }
    }

    /**
     * 处理已发现服务
     */
    private void OnServiceDiscovered() {
        // Discovering services does not count as connected; the state stays CONNECTING until
        // DEVICE_READY arrives.
        connectionState = BleProfileService.STATE_CONNECTING;
        if (null != listener) {
            listener.onServicesDiscovered(this.device);
        }
    }

    /**
     * 处理设备数据读取通道已经ready事件
     */
    private void OnDeviceReady() {
        connectionState = BleProfileService.STATE_CONNECTED;
        if (null != listener) {
            listener.onServicesReady(this.device);
        }
    }

    /**
     * 处理蓝牙错误
     */
    private void OnError(Intent intent) {
        // Any error marks the link DISCONNECTING. The code defaults to 0 when the extra is absent
        // and is passed to onError unchanged.
        connectionState = BleProfileService.STATE_DISCONNECTING;
        int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
        BleLogger.debug("BleEventReceiver", "出现蓝牙错误: " + errorCode + ";msg:" + intent.getStringExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE"));
        if(null!=listener){
            listener.onError(device, errorCode);
        }
    }

}
