/*
 * Runs one scale measurement as an Android service on top of BleProfileService's GATT connection.
 * start packs the scale, the user and the scale's address into the intent, and onStartCommand
 * builds the decoder and presenter from them before the base class handles the intent.
 * Notifications other than battery level go to the decoder. Its WifiCallback calls come back here,
 * either to write bytes through the connection or to publish weights, data and states through the
 * presenter. onDestroy cancels the decoder's pending work and unregisters it.
 */
package com.dravanex.scale.measure.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.scale.ble.BleUuids;
import app.scale.presenter.MeasurePresenter;
import app.scale.protocol.decoder.QNDecoder;
import app.scale.protocol.decoder.WifiCallback;
import app.scale.protocol.decoder.WifiDecoder;

import ble.service.BleProfileCallback;
import ble.service.BleProfileService;
import ble.service.ConnectionManager;
import ble.util.BleLogger;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Measures on a Bluetooth scale over GATT: the scale's notifications go through a QNDecoder (a
 * WifiDecoder for type 130), what the decoder sends goes to the scale, and what it decodes is
 * published through MeasurePresenter. The DeviceInfo's model is the scale's MAC.
 */
public class ScaleBleService extends BleProfileService implements WifiCallback {

    /**
     * Kept from createManager so that later reads and writes can reach the connection.
     */
    private ConnectionManager<BleProfileCallback> connection;
    private QNDecoder decoder;
    private MeasurePresenter presenter;
    /**
     * The user from the start intent. Its height and athlete type go back to the scale in
     * onMeasured.
     */
    private BleUser user;
    /**
     * The busy flag of the last type-18 packet: a busy scale asks for the time itself.
     */
    private boolean busy;

    /**
     * Returns false when startService returns null or throws.
     */
    public static boolean start(Context context, DeviceInfo scale, BleUser user) {
        Intent intent = new Intent(context, ScaleBleService.class);
        // The base class's address extra carries the scale's model, which holds its MAC.
        intent.putExtra(EXTRA_DEVICE_ADDRESS, scale.getModel());
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scale);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", user);
        try {
            // startService returns the started service's component name, or null when no such
            // service exists.
            return context.startService(intent) != null;
        } catch (Exception e) {
            BleLogger.logToFile("ScaleBleService", e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean stop(Context context) {
        // Returns true only when a running instance was stopped.
        return context.stopService(new Intent(context, ScaleBleService.class));
    }

    @Override
    protected ConnectionManager createManager() {
        // The manager is kept in connection for later reads and writes, and is also returned to
        // the base class.
        connection = new ConnectionManager<>(this, BleUuids.SERVICE_FFE0, BleUuids.SERVICE_FFF0);
        return connection;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system can pass when it restarts the service, skips setup and
        // keeps any decoder, user and presenter already set.
        if (intent != null) {
            DeviceInfo scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
            user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
            // Type 130 scales get the Wi-Fi-capable decoder. Every other type gets the plain
            // QNDecoder.
            decoder = scale.getType() == 130 ? new WifiDecoder(scale, user, this) : new QNDecoder(scale, user, this);
            // Only the Wi-Fi decoder takes the config that BleEventReceiver sends once connected.
            app.scale.registry.ConnectionManager.getInstance().setDecoder(decoder instanceof WifiDecoder ? (WifiDecoder) decoder : null);
            // The presenter is keyed by the scale's MAC.
            presenter = new MeasurePresenter(scale.getModel(), this);
        }
        // The decoder and presenter already exist when the base class handles this intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (decoder != null) {
            // Drops the decoder's queued messages so that none of them runs against a destroyed
            // service.
            decoder.handler.removeCallbacksAndMessages(null);
        }
        // The decoder is unregistered even when none was set.
        app.scale.registry.ConnectionManager.getInstance().setDecoder(null);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        if (BleUuids.CHAR_2A19.equals(characteristic.getUuid())) {
            // Battery level is one unsigned byte in percent. The & 0xff keeps values above 127
            // from turning negative.
            presenter.sendBattery(characteristic.getValue()[0] & 0xff);
            return;
        }
        // Every other notification is protocol data for the decoder.
        decoder.onCharacteristicChanged(characteristic);
    }

    @Override
    public void onWeight(double weight, double left) {
        presenter.sendWeight(weight, left);
    }

    @Override
    public void onStatus(int status) {
        presenter.sendConnectionState(status);
    }

    @Override
    public void onData(ScaleMeasuredBean data) {
        presenter.sendRealTimeData(data);
    }

    @Override
    public void onDataList(List<ScaleMeasuredBean> list) {
        presenter.sendStoreData(list);
    }

    /**
     * A scale that takes the user's result: it is computed, published and sent back to the scale.
     */
    @Override
    public void onMeasured(ScaleMeasuredBean result) {
        // The result is published first. Then its weight and body fat, with the user's height and
        // athlete type, go back to the scale.
        presenter.sendRealTimeData(result);
        BleScaleData data = result.getData();
        decoder.sendUserInfo(data.getWeight(), user.getHeight(), data.getBodyfat(), user.getAthleteType());
    }

    /**
     * Charging scales report their battery level through the battery service.
     */
    @Override
    public void onStart() {
        // Reads the standard Battery Service (180F) and its Battery Level characteristic (2A19).
        connection.read(BleUuids.SERVICE_180F, BleUuids.CHAR_2A19);
    }

    @Override
    public void onSendChunk(boolean busy) {
        // Stored so that isReady can report it.
        this.busy = busy;
    }

    @Override
    public void onSendBytes(byte[] data) {
        // Raw bytes and commands go out through the same connection write.
        connection.write(data);
    }

    @Override
    public boolean isReady() {
        // Returns the last busy flag as the readiness the decoder asks for.
        return busy;
    }

    @Override
    public void onSendCommand(byte[] data) {
        connection.write(data);
    }

    @Override
    public void onError(int code) {
        // Errors are only logged. Nothing is published.
        BleLogger.logToFile("ScaleBleService", "scale error:" + code);
    }
}
