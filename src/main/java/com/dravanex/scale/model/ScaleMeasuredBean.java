/*
 * Pairs a user profile with raw scale data and turns them into a finished measurement. generate
 * first lets any processor registered in DataProcessorRegistry rewrite the bean. It then removes
 * the clothes weight, re-initialises the data for the user and adds a heart index when a heart
 * rate exists. The user must be set before generate is called.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.scale.registry.DataProcessor;
import app.scale.registry.DataProcessorRegistry;
import ble.util.BleLogger;

public class ScaleMeasuredBean implements Parcelable {

    /**
     * 用户信息
     */
    private BleUser user;

    /**
     * 完整的测量数据
     */
    private BleScaleData data;

    public ScaleMeasuredBean() {
    }

    /**
     * Returns the processor's result, or the same bean when no processor is registered. The state
     * is logged before and after.
     */
    private ScaleMeasuredBean adjust(ScaleMeasuredBean bean) {
        BleLogger.verbose("ScaleMeasuredBean", "\u8c03\u6574\u4e4b\u524d:" + bean);
        DataProcessor hook = DataProcessorRegistry.getInstance().getProcessor();
        if (hook != null) {
            bean = hook.process(bean);
        }
        BleLogger.verbose("ScaleMeasuredBean", "\u8c03\u6574\u4e4b\u540e:" + bean);
        return bean;
    }

    /**
     * Returns null and logs to a file when no user is set. Otherwise it works on the bean from
     * adjust, which is this bean when no processor replaces it, so its data is modified in place.
     */
    public ScaleMeasuredBean generate() {
        if (user == null) {
            BleLogger.logToFile("\u751f\u6210\u6d4b\u91cf\u6570\u636e\u65f6\uff0c\u6ca1\u6709\u8bbe\u7f6e\u7528\u6237\u4fe1\u606f");
            return null;
        }
        ScaleMeasuredBean bean = adjust(this);
        BleScaleData beanData = bean.getData();
        BleUser bleUser = bean.getUser();

        //去衣重量处理
        double scaleWeight = beanData.getWeight() - bleUser.getClothesWeight();
        // Heavy clothes fall back to half the weight: a weight of 60 with clothes of 40 gives 30,
        // not 20, while clothes of 1 give 59.
        if (bleUser.getClothesWeight() > beanData.getWeight() / 2) {
            scaleWeight = beanData.getWeight() / 2;
            BleLogger.logToFile("ScaleMeasuredBean", "generate--\u751f\u6210\u6d4b\u91cf\u6570\u636e\u65f6\u7684\u8863\u7269\u91cd\u91cf\u5927\u4e8e\u4f53\u91cd\u7684\u4e00\u534a");
        }
        beanData.setWeight(scaleWeight);

        beanData.init(beanData.getMethod(), bleUser);

        // The heart index is computed only for a positive heart rate, using the clamped age from
        // getAge.
        if (beanData.getHeartRate() > 0) {
            int hrIndex = beanData.calcHeartIndex(bleUser.getHeight(), bleUser.getAge(), bleUser.getGender(), beanData.getWeight(), beanData.getHeartRate());
            beanData.setHeartIndex(hrIndex);
        }
        return bean;
    }

    public void setData(BleScaleData data) {
        this.data = data;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    public BleScaleData getData() {
        return data;
    }

    public BleUser getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ScaleMeasuredBean{" +
                "data=" + data +
                ", user=" + user +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Data is written before the user. The constructor reads them in that order, each with its
        // own class's loader.
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.user, flags);
    }

    protected ScaleMeasuredBean(Parcel in) {
        this.data = in.readParcelable(BleScaleData.class.getClassLoader());
        this.user = in.readParcelable(BleUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScaleMeasuredBean> CREATOR = new ScaleMeasuredBeanCreator();
}
