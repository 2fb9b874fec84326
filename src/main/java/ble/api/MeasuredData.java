/*
 * Builds the result the app receives from one finished measurement. init clears the list, then
 * fills weight, BMI and, when it applies, body fat from BleScaleData. It also stores an
 * HMAC-SHA256 over the raw values, keyed with the scale's MAC. Callers read single indicators by
 * type constant or take the whole list.
 */
package ble.api;

import ble.api.model.IndicatorData;
import ble.util.HexUtils;

import com.dravanex.scale.model.BleScaleData;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 一次完整的测量结果, as the app's DataListener receives it: the indicators computed for the user.
 */
public class MeasuredData {
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_BMI = 2;
    public static final int TYPE_BODY_FAT = 3;

    private String hmac;
    private final List<IndicatorData> indicators = new ArrayList<>();

    /**
     * Takes the already computed data: weight and BMI always, body fat only when a resistance was
     * measured.
     */
    public void init(BleDevice device, BleScaleData data, UserInfo user) {
        // Clearing first lets one MeasuredData be reused: a second init replaces the indicators
        // rather than adding to them.
        indicators.clear();
        indicators.add(new IndicatorData("Weight", TYPE_WEIGHT, data.getWeight()));
        indicators.add(new IndicatorData("BMI", TYPE_BMI, data.getBmi()));
        // A resistance of 0 or below means no body-fat reading, so getIndicator(TYPE_BODY_FAT)
        // returns null for a weight-only step.
        if (data.getResistance50() > 0) {
            indicators.add(new IndicatorData("Body fat", TYPE_BODY_FAT, data.getBodyfat()));
        }
        hmac = sign(device.getMac(), data);
    }

    /**
     * HMAC-SHA256, keyed with the scale's MAC, over the raw measurement (time, weight,
     * resistances), so a server can check that the indicators came from these values.
     */
    private static String sign(String key, BleScaleData data) {
        // The signed text is the four values joined by commas, time first. A null measure time
        // becomes 0, so the string still has four fields.
        String raw = (data.getMeasureTime() == null ? 0 : data.getMeasureTime().getTime()) + ","
                + data.getWeight() + "," + data.getResistance50() + "," + data.getResistance500();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return HexUtils.toHexString(mac.doFinal(raw.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure yields a null HMAC, including a null MAC, whose getBytes call throws
            // inside the try.
            return null;
        }
    }

    /**
     * Returns null when the measurement has no indicator of that type.
     */
    public IndicatorData getIndicator(int type) {
        for (IndicatorData indicator : indicators) {
            if (indicator.getType() == type) {
                return indicator;
            }
        }
        return null;
    }

    public List<IndicatorData> getIndicators() {
        // Hands out the list itself, so a caller that changes it changes this measurement.
        return indicators;
    }

    public String getHmac() {
        return hmac;
    }
}
