/*
 * Decodes scale readings carried in BLE advertisement frames and, on Lollipop and later, turns the
 * phone's own advertising on or off to match the packet configuration. onScaleData reads status,
 * battery and unit from each frame and tells the registered MeasureListener when the unit changes.
 * It then starts or stops advertising through AdvertiseManager and reports either a live weight or
 * a stable result to the callback. The advertising flag is shared by start, stop, startAdvertise
 * and stopAdvertise, and it is checked before every AdvertiseManager call.
 */
package app.scale.broadcast;

import android.content.Context;
import android.os.Build;

import app.scale.codec.DeviceTypeCodec;
import app.scale.protocol.BaseDecoder;
import app.scale.protocol.ScaleCallback;
import app.scale.protocol.Startable;
import app.scale.registry.MeasureListener;
import app.scale.registry.MeasureListenerRegistry;
import app.scale.registry.ScaleDataRegistry;
import app.scale.util.UuidUtils;

import ble.util.BleLogger;

import com.dravanex.scale.measure.broadcast.AdvertiseManager;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.PacketConfig;
import com.dravanex.scale.model.ScaleLimits;
import com.dravanex.scale.model.ScaleMeasuredBean;

public class DataHandler extends BaseDecoder implements Startable {

    private Context context;
    /**
     * Holds AdvertiseManager's last start or stop result; stopAdvertise clears it only when the
     * stop succeeds.
     */
    private boolean advertising;
    /**
     * Sequence number of the last stable frame reported, used to drop repeats of the same
     * measurement.
     */
    private int lastSequence;
    /**
     * Reused across frames. Its unit is compared with each new frame's unit, so the listener hears
     * only changes.
     */
    private ScaleLimits report;

    public DataHandler(Context context, DeviceInfo deviceInfo, BleUser user, ScaleCallback callback) {
        super(deviceInfo, user, callback);
        this.context = context;
        this.report = new ScaleLimits();
        this.report.setDeviceType(deviceInfo.getType());
    }

    /**
     * Returns true at once when already advertising. Otherwise it encodes the device type to a
     * signal type and stores the advertiser's result in advertising. Before Lollipop nothing is
     * sent and false is returned.
     */
    private boolean startAdvertise(int deviceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (advertising) {
                return true;
            }
            int signalType = DeviceTypeCodec.encodeSignalType(deviceType);
            String serviceUUID = getServiceUuid();
            String characteristicUUID = getCharacteristicUuid();
            advertising = AdvertiseManager.getInstance(this).startAdvertising(context, serviceUUID, characteristicUUID, signalType);
            BleLogger.debug("BroadcastDecoderImpl", "setupScaleConfig--advertise:" + advertising);
            return advertising;
        }
        return false;
    }

    @Override
    public void start() {
        advertising = true;
    }

    public void onScaleData(byte[] rawData) {
        // The frame is indexed up to byte 30, so frames shorter than 31 bytes are ignored.
        if (rawData.length < 31) return;
        
        // Byte 20: bit 0 is the stable flag, bits 1-2 the signal type
        boolean isStable = (rawData[20] & 0x01) == 0x01;
        int signalType = (rawData[20] >> 1) & 0x03;
        // Example: byte 20 = 0x05 gives stable true and signal type (5 >> 1) & 3 = 2. A zero
        // signal type is treated as 1.
        if (signalType == 0) {
            signalType = 1;
        }
        // Status and battery are updated for every frame, before the duplicate-sequence check
        // below can return.
        this.status = rawData[25];
        this.report.setStatus(status);
        this.battery = rawData[26];
        this.report.setBattery(battery);

        MeasureListener listener = MeasureListenerRegistry.getInstance().getListener();
        if (listener != null && this.report != null) {
            boolean unitChanged = this.report.getUnit() != DeviceTypeCodec.decodeSignalType(signalType);
            if (unitChanged) {
                this.report.setUnit(DeviceTypeCodec.decodeSignalType(signalType));
                listener.onMeasured(this.report);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PacketConfig packetConfig = ScaleDataRegistry.getInstance().getPacketConfig();
            // When the frame already shows the signal type that the configured mode encodes to,
            // advertising is stopped. Otherwise a type-121 scale is advertised to. 121 is the
            // number BleDeviceFilter.decodeScaleType gives when bit 7 of raw byte 20 is set.
            // getPacketConfig never returns null, so getMode is always reached.
            if (DeviceTypeCodec.encodeSignalType(packetConfig.getMode()) == signalType) {
                stopAdvertise();
            } else if (getScaleType() == 121 && !advertising) {
                startAdvertise(packetConfig.getMode());
            }
        }

        // Weight is little-endian in the frame, with byte 22 high and byte 21 low. For example,
        // byte 21 = 0x10 and byte 22 = 0x27 give 0x2710 = 10000.
        int rawWeight = UuidUtils.toUnsignedShort(rawData[22], rawData[21]);
        double weight = normalizeWeight(rawWeight, 100.0);

        if (isStable) {
            // The sequence is big-endian, with byte 29 high and byte 30 low. A stable frame that
            // repeats the last sequence is dropped, so each measurement is delivered once.
            int currentSequence = UuidUtils.toUnsignedShort(rawData[29], rawData[30]);
            if (lastSequence == currentSequence) return;
            
            lastSequence = currentSequence;
            // Impedance is read with byte 24 high and byte 23 low, but it is passed with
            // hasImpedance false.
            int impedance = UuidUtils.toUnsignedShort(rawData[24], rawData[23]);
            boolean hasImpedance = false;
            long timeStamp = System.currentTimeMillis();
            ScaleMeasuredBean result = buildResult(buildData(weight, timeStamp, impedance, 0, hasImpedance), profile);
            callback.onData(result);
            setState(9);
        } else {
            callback.onWeight(weight, 0.0);
            setState(6);
        }
    }

    @Override
    public void stop() {
        stopAdvertise();
    }

    /**
     * Returns true when nothing is advertising, so repeated calls do nothing. After a real stop
     * attempt, advertising stays true if the stop failed, which lets a later call retry.
     */
    public boolean stopAdvertise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!advertising) {
                BleLogger.debug("BroadcastDecoderImpl", "stopAdvertise时，已经不在发送广播");
                return true;
            }
            boolean stopped = AdvertiseManager.getInstance(this).stopAdvertising(context);
            advertising = !stopped;
            BleLogger.debug("BroadcastDecoderImpl", "stopAdvertise:" + stopped);
            return stopped;
        }
        return false;
    }
}
