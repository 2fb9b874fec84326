/*
 * Checks that ScaleMeasuredBean.generate works out weight, BMI and body fat for the bean's user
 * from raw scale data, after taking off the user's clothes weight. A helper fills a 165 cm user
 * and a reading, runs generate, and hands back the resulting data for comparison as one string.
 */
package com.dravanex.scale.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ScaleMeasuredBeanTest {

    static BleScaleData generate(double weight, int resistance, double clothes) {
        BleUser user = new BleUser();
        user.setHeight(165);
        user.setGender(0);
        user.setClothesWeight(clothes);
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(resistance);
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        bean.setUser(user);
        // The checks read the data held by the bean that generate returns.
        return bean.generate().getData();
    }

    @Test
    public void computesForTheUserAfterClothes() {
        // Woman, 165 cm, 61 kg less 1 kg clothes: BMI 60 / 1.65² = 22.0; fat-free mass
        // -9.529 + 0.696 * 165² / 600 + 0.168 * 60 + 0.016 * 600 = 41.7 kg, body fat 30.4 %.
        BleScaleData data = generate(61, 600, 1);
        // The string joins the doubles as Java prints them, so each must already be rounded to one
        // decimal; for example the raw BMI 60 / 2.7225 = 22.04 must appear as 22.0.
        assertEquals("60.0 22.0 30.4", data.getWeight() + " " + data.getBmi() + " " + data.getBodyfat());
        // No resistance: no body fat. Clothes above half the weight deduct only half.
        data = generate(60, 0, 40);
        assertEquals("30.0 11.0 0.0", data.getWeight() + " " + data.getBmi() + " " + data.getBodyfat());
    }
}
