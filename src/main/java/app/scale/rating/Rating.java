package app.scale.rating;

import com.dravanex.scale.model.BleScaleData;

/**
 * 体脂率和BMI的评级策略。
 */
public abstract class Rating {

    /** 根据数据返回体脂率评级 */
    public abstract int rateBodyFat(BleScaleData data);

    /** 根据数据返回 BMI 评级 */
    public abstract int rateBmi(BleScaleData data);
}
