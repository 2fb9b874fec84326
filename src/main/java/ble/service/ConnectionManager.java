/*
 * Manages a single GATT connection and acts as its own GATT callback. connect posts a timeout and
 * opens the link. On success it discovers services, picks a service, queues its notifying
 * characteristics and enables them one at a time through onDescriptorWrite, then reports
 * onDeviceReady. The fields gatt, service, connected and userDisconnected are shared by the calls
 * from the app and the callbacks from the stack. Together they decide whether a drop is reported
 * as a disconnection or as a link loss.
 */
package ble.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.UUID;

import ble.util.BleLogger;
import ble.util.HexUtils;

/**
 * One GATT connection of a BleProfileService, and its own GATT callback. It connects, discovers
 * the first of the given services that the device has, enables the notifications of that service's
 * characteristics one after another and reports each step to the registered callbacks.
 */
public class ConnectionManager<E extends BleProfileCallback> extends BluetoothGattCallback {
    /**
     * Well-known UUID of the standard Client Characteristic Configuration descriptor, which
     * switches notifications or indications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds, as postDelayed expects, so 15 seconds.
     */
    private static final long CONNECT_TIMEOUT = 15000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by connect and removed by destroy.
     */
    public final Runnable timeoutTask = new ConnectTimeoutTask(this);

    final Context context;
    String address;
    private final UUID[] serviceUuids;
    E callbacks;
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    /**
     * Becomes true only on a successful STATE_CONNECTED; disconnect, destroy and the disconnection
     * branch read it.
     */
    boolean connected;
    /**
     * Tells a disconnection the app asked for apart from one the link caused.
     */
    private boolean userDisconnected;
    /**
     * Characteristics still waiting for their notifications to be switched on; enableNext drains
     * it from the front.
     */
    private final LinkedList<BluetoothGattCharacteristic> toEnable = new LinkedList<>();

    public ConnectionManager(Context context, UUID... serviceUuids) {
        this.context = context;
        this.serviceUuids = serviceUuids;
    }

    public void register(E callbacks) {
        this.callbacks = callbacks;
    }

    public void connect(BluetoothDevice device) {
        address = device.getAddress();
        userDisconnected = false;
        // The timeout is armed before connectGatt, so it runs even if the stack never calls back.
        handler.postDelayed(timeoutTask, CONNECT_TIMEOUT);
        gatt = device.connectGatt(context, false, this);
    }

    public void disconnect() {
        // Set before the connected check, so a later STATE_DISCONNECTED is reported as
        // onDeviceDisconnected rather than onLinkLoss, even when the link is not up yet.
        userDisconnected = true;
        if (gatt != null && connected) {
            callbacks.onDeviceDisconnecting();
            gatt.disconnect();
        }
    }

    /**
     * Closes the connection. A connection still open ends with onDeviceDisconnected.
     */
    public void destroy() {
        handler.removeCallbacks(timeoutTask);
        disconnect();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // gatt is null now, so onConnectionStateChange ignores any later event for the old gatt;
        // the disconnection is therefore raised here.
        if (connected) {
            connected = false;
            callbacks.onDeviceDisconnected();
        }
    }

    /**
     * Writes to the first writable characteristic of the discovered service.
     */
    public boolean write(byte[] data) {
        if (gatt == null || service == null) {
            return false;
        }
        // The first characteristic, in the order the service lists them, that has either write
        // property is used; the others are never written.
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            int properties = characteristic.getProperties();
            if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                BleLogger.debug("ConnectionManager", "write:" + HexUtils.toHexString(data));
                characteristic.setValue(data);
                // Returns only whether the request was queued, not whether the device accepted the
                // data.
                return gatt.writeCharacteristic(characteristic);
            }
        }
        return false;
    }

    /**
     * Reads a characteristic; its value arrives at onCharacteristicChanged of the callbacks.
     */
    public boolean read(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService readService = gatt == null ? null : gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = readService == null ? null : readService.getCharacteristic(characteristicUuid);
        // The checks short-circuit, so readCharacteristic runs only when gatt, the service and the
        // characteristic all exist; otherwise the result is false.
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Drops events from any other gatt, such as one replaced by a later connect or cleared by
        // destroy.
        if (this.gatt != gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            connected = true;
            callbacks.onDeviceConnected();
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            boolean wasConnected = connected;
            connected = false;
            // A connection that never reached STATE_CONNECTED ends with onDeviceDisconnected,
            // never with onLinkLoss.
            if (userDisconnected || !wasConnected) {
                callbacks.onDeviceDisconnected();
            } else {
                callbacks.onLinkLoss();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The first UUID the device offers wins, so the order of serviceUuids sets the priority;
        // once service is set, later UUIDs are not looked up.
        for (UUID uuid : serviceUuids) {
            if (service == null) {
                service = gatt.getService(uuid);
            }
        }
        if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
            callbacks.onServicesNotDiscovered();
            return;
        }
        // Passes true when the device exposes more than one service in total.
        callbacks.onServicesDiscovered(gatt.getServices().size() > 1);
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                toEnable.add(characteristic);
            }
        }
        enableNext();
    }

    /**
     * GATT runs one request at a time, so the next notification is enabled when the previous
     * descriptor write is answered. The device is ready once all are enabled.
     */
    private void enableNext() {
        // An empty queue means every characteristic has been handled; with no notifying
        // characteristics at all, the device is ready at once.
        BluetoothGattCharacteristic characteristic = toEnable.poll();
        if (characteristic == null) {
            callbacks.onDeviceReady();
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // A characteristic is skipped when local enabling fails or when it has no configuration
        // descriptor.
        if (!gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
            enableNext();
            return;
        }
        // When both properties are set, indication wins.
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // A write that cannot be queued brings no onDescriptorWrite, so the chain moves on here;
        // otherwise it would stall.
        if (!gatt.writeDescriptor(descriptor)) {
            enableNext();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The status is ignored, so a failed write still advances to the next characteristic.
        enableNext();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        callbacks.onCharacteristicChanged(characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Failed reads are not reported.
            callbacks.onCharacteristicChanged(characteristic);
        }
    }
}
