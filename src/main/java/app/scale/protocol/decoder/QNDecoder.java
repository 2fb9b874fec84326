/*
 * Decodes scale notifications by their first byte and answers through the WifiCallback. Type 18
 * describes the device: it sets deviceType, the weight divisor and the feature flags, sends the
 * user configuration and schedules ReadTask and CommandTask. Type 16 streams weight and moves the
 * state to 6; StopCheckTask moves it to 7 after 1.5 s without new packets, and a final reading
 * sets 8 or 9. Type 35 collects stored records into batches for onDataList, and types 20 and 33
 * get time and reply commands. The package-private fields are shared with those tasks.
 */
package app.scale.protocol.decoder;

import android.bluetooth.BluetoothGattCharacteristic;

import app.scale.registry.MeasureListener;
import app.scale.registry.MeasureListenerRegistry;
import app.scale.registry.ScaleDataRegistry;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.DeviceInfo;
import com.dravanex.scale.model.PacketConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleLimits;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

import app.scale.protocol.BaseDecoder;
import app.scale.protocol.CommandBuilder;

import ble.util.BleLogger;

import app.scale.ble.BleUuids;

import app.scale.util.UuidUtils;

/**
 * 体脂秤的数据解析器，负责与设备的具体通信协议。
 */
public class QNDecoder extends BaseDecoder {

    /**
     * Last streaming weight; compared with the final weight for hasImpedance and checked for
     * nonzero by StopCheckTask.
     */
    double stableWeight;

    /**
     * Stamped on each type-18 packet; until then it is 0, so an earlier type-20 time command
     * carries 0.
     */
    long lastSyncTime = 0;

    protected WifiCallback wifiCallback;

    /**
     * 100 until a type-18 flag bit selects 10.
     */
    private double divisor = 100d;

    /**
     * Battery and status snapshot handed to the registered MeasureListener on each full type-18
     * packet.
     */
    private ScaleLimits report;

    /**
     * Lets state 5 be set once, and only from the initial state 1.
     */
    private boolean started;

    /**
     * pending and charging are read from flag bits only when deviceType is 0xff, and otherwise
     * keep their earlier values.
     */
    private boolean pending;

    private boolean charging;

    /**
     * Time of the last streaming packet, not of when the weight stopped changing.
     */
    private long stableTime;

    /**
     * hasResistance and altMode are flag bits 1 and 2 of type 18; they decide which mode byte
     * sendConfig sends.
     */
    private boolean hasResistance;

    private boolean altMode;

    /**
     * Byte 2 of the last type-18 packet; it is the code byte of each command sent here, and 0x21
     * makes isBusy true.
     */
    int deviceType;

    private List<ScaleMeasuredBean> measurements = new ArrayList<>();

    /**
     * A single instance, so removeCallbacks can cancel the countdown posted by the previous
     * streaming packet.
     */
    private Runnable timeoutTask = new StopCheckTask(this);

    public QNDecoder(DeviceInfo info, BleUser profile, WifiCallback callback) {
        super(info, profile, callback);
        this.wifiCallback = callback;
        report = new ScaleLimits();
        report.setDeviceType(info.getType());
        report.setUnit(ScaleDataRegistry.getInstance().getPacketConfig().getMode());
    }

    /**
     * Falls back when the scale lacks a feature: 4 becomes 1 without hasResistance, 8 becomes 2
     * without altMode, and anything but 2, 4 or 8 becomes 1. Gender 1 is sent as 0, anything else
     * as 1.
     */
    private void sendConfig(int mode, int impedance) {
        switch (mode) {
            case 2:
                mode = 0x02;
                break;
            case 4:
                if (hasResistance) {
                    mode = 0x04;
                } else {
                    mode = 0x01;
                }
                break;
            case 8:
                if (altMode) {
                    mode = 0x08;
                } else {
                    mode = 0x02;
                }
                break;
            default:
                mode = 0x01;
                break;
        }
        // The impedance slot gets the packet-config size from the type-18 handler, which is 0x10
        // when no config is stored.
        byte[] data = CommandBuilder.buildPacket(0x13,
                deviceType, mode, impedance,
                profile.getHeight(),
                profile.getAge(),
                profile.getGender() == 1 ? 0 : 0x01);
        wifiCallback.onSendBytes(data);
    }

    /**
     * Busy scales get no acknowledgement for a type-1 final weight, report it through onMeasured
     * and put heart rate in stored records.
     */
    private boolean isBusy() {
        return deviceType == 0x21 || pending;
    }

    /**
     * 根据数据包构建用户信息
     *
     * @param value 数据包
     * @return 用户信息
     */
    private BleUser buildUserInfo(byte[] value) {
        BleUser user = new BleUser();
        user.setAthleteType(profile.getAthleteType());
        user.setBirthday(profile.getBirthday());
        user.setHeight(profile.getHeight());
        user.setGender(profile.getGender());
        user.setUserId(profile.getUserId());
        user.setClothesWeight(profile.getClothesWeight());

        // Frames longer than 14 bytes override the profile copy with the scale's user slot, gender
        // (1 → 0, else 1), height and age turned into a birthday, plus fat and BMI in tenths, e.g.
        // 253 → 25.3.
        if (value.length > 14) {
            user.setScaleUserId(value[11] + "");
            user.setGender((value[12] & 0xff) == 1 ? 0 : 1);
            user.setHeight(value[13] & 0xff);
            int age = value[14] & 0xff;
            user.setBirthday(profile.birthdayForAge(age));
            double fat = 0.1 * UuidUtils.toUnsignedShort(value[15], value[16]);
            user.setFat(fat);
            double bmi = 0.1 * UuidUtils.toUnsignedShort(value[17], value[18]);
            user.setBmi(bmi);
        }
        return user;
    }

    public void sendUserInfo(double weight, int height, double bodyFat, int athleteType) {
        // Weight and fat go out in tenths, high byte then low byte, truncated: 65.49 kg → 654 →
        // 0x02, 0x8E.
        int weightTenths = (int) (weight * 10);
        int fatTenths = (int) (bodyFat * 10);
        byte[] data = CommandBuilder.buildPacket(0x1f, this.deviceType,
                0x10,
                weightTenths >> 8,
                weightTenths & 0xff,
                height,
                fatTenths >> 8,
                fatTenths & 0xff,
                athleteType);
        wifiCallback.onSendBytes(data);
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null) {
            return;
        }
        // A single byte on FFE2 is an error code, reported unsigned instead of being parsed as a
        // packet.
        if (characteristic.getUuid().equals(BleUuids.CHAR_FFE2) && value.length == 1) {
            int error = value[0] & 0xff;
            wifiCallback.onError(error);
            return;
        }
        handlePacket(value);
    }

    public void handlePacket(byte[] value) {
        byte packetType = value[0];
        switch (packetType) {
            case 65:
                // The model is only logged, with byte 4 printed before byte 3.
                String model = String.format("%02X%02X", value[4], value[3]);
                BleLogger.debug("获取型号:" + model);
                break;
            case 16:
                // Bytes 3-4 hold the weight; byte 5 selects streaming (0), final (1) or final with
                // heart rate (2).
                double realWeight = normalizeWeight(UuidUtils.toUnsignedShort(value[3], value[4]), divisor);
                if (value[5] == 0x00) {
                    //处于测量中...
                    setState(6);
                    stableWeight = realWeight;
                    stableTime = System.currentTimeMillis();
                    // Left weight exists only when the length byte 1 is 14.
                    double left = value[1] == 14 ? normalizeWeight(UuidUtils.toUnsignedShort(value[11], value[12]), divisor) : 0;
                    wifiCallback.onWeight(realWeight, left);

                    // Each streaming packet restarts the 1.5 s countdown, so StopCheckTask fires
                    // only after the readings pause; a zero weight cancels it without rearming.
                    handler.removeCallbacks(timeoutTask);
                    if (realWeight > 0) {
                        //如果有返回实时重量，则开始倒计时
                        handler.postDelayed(timeoutTask, 1500);
                    }
                    return;
                }

                if (value[5] == 0x01) {
                    //测量结束
                    if (!isBusy()) {
                        byte[] data = CommandBuilder.buildCommand(this.deviceType, 0x10);
                        wifiCallback.onSendBytes(data);
                    }
                    int resistance50 = UuidUtils.toUnsignedShort(value[6], value[7]);
                    int resistance500 = UuidUtils.toUnsignedShort(value[8], value[9]);
                    // True only if the final weight equals the last streaming weight and at least
                    // 4.5 s passed since that packet, e.g. 70.2 streamed at 0 ms and final 70.2 at
                    // 5000 ms gives true, at 3000 ms false.
                    boolean hasImpedance = stableWeight == realWeight && System.currentTimeMillis() - stableTime >= 4500;
                    BleLogger.logToFile("QNDecoderImpl", "本次测量时是否有完整的阻抗测量：" + hasImpedance);
                    BleScaleData data = buildData(realWeight, System.currentTimeMillis(), resistance50, resistance500, hasImpedance);
                    if (value[1] == 14) {
                        double weightLeft = normalizeWeight(UuidUtils.toUnsignedShort(value[11], value[12]), divisor);
                        data.setLeftWeight(weightLeft);
                    }
                    ScaleMeasuredBean result = buildResult(data, buildUserInfo(value));
                    // Busy scales report each final through onMeasured with state 8. Others
                    // deliver once through onData, and a repeat while in state 9 is dropped until
                    // a streaming packet sets 6 again.
                    if (isBusy()) {
                        setState(8);
                        wifiCallback.onMeasured(result);
                    } else {
                        if (this.state == 9) {
                            return;
                        }
                        setState(9);
                        wifiCallback.onData(result);
                    }
                    return;
                }
                if (value[5] == 0x02) {
                    //收到阻抗测量的消息后,也要回复一个消息
                    byte[] data = CommandBuilder.buildCommand(this.deviceType, 0x10);
                    wifiCallback.onSendBytes(data);
                    int resistance50 = UuidUtils.toUnsignedShort(value[6], value[7]);
                    int resistance500 = UuidUtils.toUnsignedShort(value[8], value[9]);
                    boolean hasImpedance = stableWeight == realWeight && System.currentTimeMillis() - stableTime >= 4500;
                    BleLogger.logToFile("QNDecoderImpl", "本次测量时是否有完整的阻抗测量：" + hasImpedance);
                    BleScaleData result = buildData(realWeight, System.currentTimeMillis(), resistance50, resistance500, hasImpedance);
                    if (value[1] == 14) {
                        result.setLeftWeight(normalizeWeight(UuidUtils.toUnsignedShort(value[11], value[12]), divisor));
                    }
                    // Only this variant carries heart rate, in byte 10.
                    result.setHeartRate(value[10] & 0xff);
                    ScaleMeasuredBean scaleData = buildResult(result, buildUserInfo(value));
                    if (this.state == 9) {
                        return;
                    }
                    setState(9);
                    wifiCallback.onData(scaleData);
                    return;
                }
                break;
            case 20:
                if (wifiCallback.isReady()) {
                    byte[] data = CommandBuilder.buildTimeCommand(this.deviceType, lastSyncTime);
                    wifiCallback.onSendCommand(data);
                }
                break;
            case 18:
                // deviceType is updated even from frames under 15 bytes, which stop here.
                deviceType = UuidUtils.toUnsigned(value[2]);
                if (value.length < 15) {
                    return;
                }
                if (!started && this.state == 1) {
                    started = true;
                    setState(5);
                }

                battery = value[9];
                status = value[11];
                report.setStatus(status);
                report.setBattery(battery);
                MeasureListener listener = MeasureListenerRegistry.getInstance().getListener();
                if (null != listener) {
                    listener.onMeasured(report);
                }

                //bit0 为 1 时重量除以 100，否则除以 10
                divisor = (value[10] & 0x01) == 1 ? 100d : 10d;

                PacketConfig config = ScaleDataRegistry.getInstance().getPacketConfig();
                // Without a stored packet config, mode 1 and size 0x10 are used.
                int mode = null == config ? 1 : config.getMode();
                int size = null == config ? 0x10 : config.getSize();

                hasResistance = (value[10] >> 1 & 0x01) == 1;
                altMode = (value[10] >> 2 & 0x01) == 1;

                if (deviceType == 0xff) {
                    charging = (value[10] >> 4 & 0x01) == 1;
                    pending = (value[10] >> 5 & 0x01) == 1;
                }
                wifiCallback.onSendChunk(isBusy());

                sendConfig(mode, size);

                // Type 0x20 or a charging 0xff scale gets ReadTask after 100 ms; every other scale
                // gets onError(-1) instead.
                if (deviceType == 0x20 || charging) {
                    BleLogger.debug("QNDecoderImpl", "充电款秤");
                    handler.postDelayed(new ReadTask(this), 100);
                } else {
                    wifiCallback.onError(-1);
                }

                // CommandTask reads lastSyncTime when it runs 300 ms later, so it sends the time
                // stamped just below.
                if (!wifiCallback.isReady()) {
                    handler.postDelayed(new CommandTask(this), 300);
                }

                lastSyncTime = System.currentTimeMillis();
                break;
            case 35:
                // A zero weight in bytes 9-10 marks a stored record to skip.
                double weight = normalizeWeight(UuidUtils.toUnsignedShort(value[9], value[10]), divisor);
                if (weight == 0) {
                    return;
                }
                long storedTime = 0;
                // Bytes 5-8 are a little-endian second count, turned back into epoch milliseconds
                // by undoing encodeTime's offset.
                for (int i = 0; i < 4; ++i) {
                    storedTime |= ((long) (value[i + 5] & 0xff)) << (i * 8);
                }
                storedTime += 946656000;
                storedTime *= 1000;
                long current = System.currentTimeMillis();
                // Records dated in the future or more than 365 days old are dropped; the L suffix
                // makes the product a long, since the millisecond total exceeds int range.
                if (current >= storedTime && current - storedTime <= 365 * 24 * 3600 * 1000L) {
                    int resistance50 = UuidUtils.toUnsignedShort(value[11], value[12]);
                    int resistance500 = UuidUtils.toUnsignedShort(value[13], value[14]);
                    BleScaleData storedScaleData = buildData(weight, storedTime, resistance50, resistance500, false);
                    if (isBusy()) {
                        int heartRate = value[15] & 0xff;
                        storedScaleData.setHeartRate(heartRate);
                    }
                    if (value[1] == 14) {
                        storedScaleData.setLeftWeight(normalizeWeight(UuidUtils.toUnsignedShort(value[16], value[17]), divisor));
                    }
                    // Stored records are paired with the profile as given, not with buildUserInfo.
                    ScaleMeasuredBean result = buildResult(storedScaleData, profile);
                    measurements.add(result);
                    BleLogger.debug("QNDecoderImpl", "storeList:" + measurements.size());
                    // The accumulated list itself is delivered when bytes 3 and 4 are equal; the
                    // next batch then starts a new list.
                    if (value[3] == value[4] && measurements.size() > 0) {
                        // The callback keeps the delivered list; a new list is swapped in, so
                        // later records never change it.
                        wifiCallback.onDataList(measurements);
                        measurements = new ArrayList<>();
                    }
                }
                break;
            case 33:
                // Answered with function 34 and no parameters, a 4-byte frame.
                byte[] reply = CommandBuilder.buildPacket(34, this.deviceType);
                wifiCallback.onSendCommand(reply);
                break;
            default:
                break;
        }
    }
}
