/*
 * Runs an Android service that is both started and bound, connects to one BLE device and reports
 * its progress to the app as local broadcasts. onStartCommand reads the device address from the
 * start intent, announces that it is connecting, removes any existing bond and hands the device to
 * the ConnectionManager that the subclass builds in createManager. After onCreate calls
 * register(this), the BleProfileCallback methods here turn each event into a broadcast tagged with
 * the current address. deviceAddress, deviceName and connected are shared across these callbacks.
 * By default a disconnect stops the service.
 */
package ble.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.support.v4.content.LocalBroadcastManager;
import ble.util.BleLogger;

public abstract class BleProfileService extends Service implements BleProfileCallback {

    // Connection states
    public static final int STATE_DISCONNECTED = 0;
    /**
     * Together with STATE_DISCONNECTED, these are the values sent under EXTRA_CONNECTION_STATE:
     * CONNECTING from onStartCommand, CONNECTED from onDeviceConnected, DISCONNECTING from
     * onDeviceDisconnecting and DISCONNECTED from onDeviceDisconnected.
     */
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCONNECTING = 3;
    /**
     * Sent by onLinkLoss. Unlike onDeviceDisconnected, that path keeps deviceAddress set and does
     * not stop the service.
     */
    public static final int STATE_LINK_LOSS = -1;

    // 必需参数
    public static final String EXTRA_DEVICE_ADDRESS = "com.dravanex.ble.EXTRA_DEVICE_ADDRESS";

    /**
     * Sent by onError with the device address, the message under EXTRA_ERROR_MESSAGE and the int
     * code under EXTRA_ERROR_CODE.
     */
    public static final String BROADCAST_ERROR = "com.dravanex.ble.BROADCAST_ERROR";
    public static final String EXTRA_ERROR_MESSAGE = "com.dravanex.ble.EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_CODE = "com.dravanex.ble.EXTRA_ERROR_CODE";

    public static final String BROADCAST_CONNECTION_STATE = "com.dravanex.ble.BROADCAST_CONNECTION_STATE";
    public static final String EXTRA_CONNECTION_STATE = "com.dravanex.ble.EXTRA_CONNECTION_STATE";

    /**
     * onServicesNotDiscovered sends this same action with both extras false, so receivers must
     * read EXTRA_SERVICE_PRIMARY to tell success from failure.
     */
    public static final String BROADCAST_SERVICES_DISCOVERED = "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED";
    public static final String EXTRA_SERVICE_PRIMARY = "com.dravanex.ble.EXTRA_SERVICE_PRIMARY";
    public static final String EXTRA_SERVICE_SECONDARY = "com.dravanex.ble.EXTRA_SERVICE_SECONDARY";

    /**
     * Carries BluetoothDevice.BOND_BONDING when sent from onBondingRequired and BOND_BONDED when
     * sent from onBonded.
     */
    public static final String BROADCAST_BOND_STATE = "com.dravanex.ble.BROADCAST_BOND_STATE"; //NOSONAR
    /**
     * 设备绑定状态的键
     */
    public static final String EXTRA_BOND_STATE = "com.dravanex.ble.EXTRA_BOND_STATE"; //NOSONAR

    private final static String LOG_TAG = "BleProfileService"; //NOSONAR

    /**
     * Set from the start intent in onStartCommand and cleared in onDeviceDisconnected and
     * onDestroy. Every broadcast reads it, so one sent after a disconnect carries a null address.
     */
    protected String deviceAddress; //NOSONAR
    private String deviceName;

    /**
     * True from onDeviceConnected until onDeviceDisconnected or onLinkLoss; onRebind reads it to
     * decide whether rebinding is cleared.
     */
    protected boolean connected; //NOSONAR
    private ConnectionManager<BleProfileCallback> manager;

    /**
     * Set in onBind and onRebind and cleared in onUnbind.
     */
    protected boolean bound; //NOSONAR
    /**
     * When true, onRebind and onUnbind call the onServiceRebound and onServiceUnbound hooks.
     * onRebind clears it only if the device is connected.
     */
    private boolean rebinding;

    /**
     * Created in onCreate, so it posts to the thread that runs the service's lifecycle methods.
     */
    protected Handler handler;

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(final Intent intent) {
        bound = true;
        // createBinder is protected, so a subclass can return its own LocalBinder subclass here.
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler();

        // createManager must return a non-null manager, because it is registered here and used by
        // onStartCommand and by every callback that touches timeoutTask.
        manager = createManager();
        manager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the manager's pending timeoutTask from its handler before the manager is
        // destroyed and the field set to null.
        manager.handler.removeCallbacks(manager.timeoutTask);
        manager.destroy();
        manager = null;

        deviceAddress = null;
        deviceName = null;

        connected = false;
    }

    @Override
    public final void onRebind(final Intent intent) {
        bound = true;

        // The hook runs only while rebinding is set. If the device is not connected the method
        // returns early and rebinding stays true for the next bind; otherwise it is cleared.
        if (rebinding) {
            onServiceRebound();
        }

        if (rebinding && !connected)
            return;

        rebinding = false;
    }


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent, which the system passes when it restarts a sticky service, and a missing
        // or empty address both end in UnsupportedOperationException.
        if (intent != null) {
            deviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        }

        if (intent == null || TextUtils.isEmpty(deviceAddress)) {
            throw new UnsupportedOperationException("No device address at EXTRA_DEVICE_ADDRESS key");
        }

        // STATE_CONNECTING is announced before the device lookup and the connect call.
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTING);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The name read here is cached and later sent only with the STATE_CONNECTED broadcast;
        // getName may return null.
        final BluetoothDevice bluetoothDevice = bluetoothManager.getAdapter().getRemoteDevice(deviceAddress);
        deviceName = bluetoothDevice.getName();

        onBeforeConnect();
        BleLogger.debug(LOG_TAG, "开始连接设备时，设备绑定状态:" + bluetoothDevice.getBondState());
        // A device in BOND_BONDING or BOND_BONDED has its bond removed first. The result is only
        // logged, and the connect goes ahead either way.
        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_NONE) {
            boolean result = removeDeviceBond(bluetoothDevice);
            BleLogger.logToFile(LOG_TAG, "开始连接设备时，设备是绑定状态:" + result);
        }
        manager.connect(bluetoothDevice);

        // From Android O the service asks not to be restarted after being killed; older versions
        // fall back to the default result from Service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return START_NOT_STICKY;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        bound = false;
        if (rebinding) {
            onServiceUnbound();
        }
        return true;
    }

    @Override
    public void onError(final String message, final int errorCode) {
        // Reports the error with the current address, then removes the pending timeoutTask,
        // disconnects and stops the service, so any error ends the connection.
        final Intent error = new Intent(BROADCAST_ERROR);
        error.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        error.putExtra(EXTRA_ERROR_MESSAGE, message);
        error.putExtra(EXTRA_ERROR_CODE, errorCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(error);

        //挂连接超时
        manager.handler.removeCallbacks(manager.timeoutTask);
        manager.disconnect();
        stopSelf();
    }

    protected boolean removeDeviceBond(final BluetoothDevice device) {
        try {
            // Looks up a public no-argument method named removeBond at runtime and returns its
            // Boolean result. Any lookup or invocation exception is printed and the method returns
            // false.
            Method m = device.getClass().getMethod("removeBond");
            if (m != null) {
                return (Boolean) m.invoke(device);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onServicesDiscovered(final boolean optionalServicesFound) {

        //挂断连接超时
        manager.handler.removeCallbacks(manager.timeoutTask);

        // After the pending timeoutTask is removed, EXTRA_SERVICE_PRIMARY is always true and
        // EXTRA_SERVICE_SECONDARY passes on whether optional services were found.
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, true);
        broadcast.putExtra(EXTRA_SERVICE_SECONDARY, optionalServicesFound);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onServicesNotDiscovered() {
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, false);
        broadcast.putExtra(EXTRA_SERVICE_SECONDARY, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceDisconnecting() {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTING);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceReady() {
        // Uses its own action string rather than BROADCAST_CONNECTION_STATE and carries only the
        // address.
        final Intent broadcast = new Intent("com.dravanex.ble.DEVICE_READY");
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceConnected() {
        connected = true;

        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        // The name extra is attached only to this CONNECTED broadcast.
        broadcast.putExtra("com.dravanex.ble.EXTRA_DEVICE_NAME", deviceName);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceDisconnected() {
        // The broadcast is built while deviceAddress is still set, and the address is cleared only
        // after it is sent. Reversing this would report a null address.
        connected = false;
        deviceName = null;

        //摧毁连接超时 task
        manager.handler.removeCallbacks(manager.timeoutTask);


        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

        deviceAddress = null;

        // With the default shouldStopOnDisconnect, every disconnect ends the service; an override
        // returning false keeps it alive with the address cleared.
        if (shouldStopOnDisconnect()) {
            disconnectAndStop();
        }
    }


    /**
     * 解绑时，若处于重新绑定状态则调用
     */
    protected void onServiceUnbound() {
    }

    /**
     * 重新绑定时，若处于重新绑定状态则调用
     */
    protected void onServiceRebound() {
    }

    @Override
    public void onBondingRequired() {
        final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        broadcast.putExtra(EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onBonded() {
        final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        broadcast.putExtra(EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onLinkLoss() {
        // Unlike a normal disconnect, link loss keeps deviceAddress and deviceName and leaves the
        // service running.
        connected = false;

        manager.handler.removeCallbacks(manager.timeoutTask);

        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_LINK_LOSS);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * 在 ConnectionManager.connect() 之前调用
     */
    protected void onBeforeConnect() {

    }

    /**
     * 设备断开连接后调用，停止服务。
     */
    protected void disconnectAndStop() {
        // Reached from onDeviceDisconnected only when shouldStopOnDisconnect returns true.
        stopSelf();
    }

    /**
     * 为绑定类创建binder
     */
    protected LocalBinder createBinder() {
        return new LocalBinder();
    }

    /**
     * 创建一个负责连接和断开连接的实例
     *
     * @return ConnectionManager instance
     */
    protected abstract ConnectionManager createManager();

    /**
     * 断开连接后是否调用 {@link #disconnectAndStop()}
     *
     * @return {@code true} 如果服务应该停止。
     */
    protected boolean shouldStopOnDisconnect() {
        return true;
    }
}
