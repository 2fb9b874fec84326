/*
 * Both methods use the same threshold: a body fat or BMI of 9.9 rates 1, and 10.0 rates 2.
 */
package app.scale.rating;

import com.dravanex.scale.model.BleScaleData;

/**
 * 简单阈值评级: 低于 10 为 1, 否则为固定值 2。
 */
public class ThresholdRating extends Rating {
    @Override
    public int rateBodyFat(BleScaleData data) {
        return data.getBodyfat() < 10 ? 1 : 2;
    }

    @Override
    public int rateBmi(BleScaleData data) {
        return data.getBmi() < 10 ? 1 : 2;
    }
}
