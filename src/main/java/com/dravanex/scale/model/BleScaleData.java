/*
 * Carries one weighing between the decoder, the service and the UI as a Parcelable. The protocol
 * side sets the raw readings, init adds BMI and body fat for a given user, and calcHeartIndex
 * derives a heart index on request. writeToParcel and the parcel constructor must list the fields
 * in the same order, with -1 standing for a null measure time.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 一次测量的完整数据: what the scale sent (weight, resistances, heart rate) and what init computes
 * from it for a user (BMI, body fat).
 */
public class BleScaleData implements Parcelable {

    private String mac;
    private Date measureTime;
    /**
     * The measuring method passed to init. It is only stored and parcelled here.
     */
    private int method;
    private boolean hasMeasured;
    private double weight;
    private double leftWeight;
    /**
     * The 50 kHz resistance in ohm. It is the only resistance init uses, and a value of 0 or less
     * skips body fat.
     */
    private int resistance50;
    private int resistance500;
    private int trueResistance50;
    private int trueResistance500;
    private int heartRate;
    private int heartIndex;
    private double bmi;
    private double bodyfat;

    public BleScaleData() {
    }

    /**
     * Computes BMI (weight / height² in metres) and, when a 50 kHz resistance was measured, body
     * fat from the fat-free mass of Sun et al. (Am J Clin Nutr 2003; 77:331): men
     * FFM = -10.678 + 0.652 H²/R + 0.262 W + 0.015 R, women FFM = -9.529 + 0.696 H²/R + 0.168 W
     * + 0.016 R (H in cm, W in kg, R in ohm); body fat = (W - FFM) / W in percent. Gender 1 is
     * male. Both results are rounded to one decimal.
     */
    public void init(int method, BleUser user) {
        // The method is stored even when init returns early.
        this.method = method;
        double height = user.getHeight();
        // A missing height or weight returns before bmi and bodyfat are touched, so any earlier
        // values stay.
        if (height <= 0 || weight <= 0) {
            return;
        }
        // Height is in cm: 60 kg at 170 cm gives 60 / 1.7 / 1.7 = 20.76, which rounds to 20.8.
        bmi = round1(weight / (height / 100) / (height / 100));
        // Reset first, so without a usable resistance body fat ends as 0 rather than an old value.
        bodyfat = 0;
        if (resistance50 > 0) {
            // H²/R, for example 170 × 170 / 500 = 57.8.
            double index = height * height / resistance50;
            // Worked example: a man of 60 kg and 170 cm with R 500 gets FFM = -10.678 + 37.69 +
            // 15.72 + 7.5 = 50.23 kg.
            double ffm = user.getGender() == 1
                    ? -10.678 + 0.652 * index + 0.262 * weight + 0.015 * resistance50
                    : -9.529 + 0.696 * index + 0.168 * weight + 0.016 * resistance50;
            // The share is clamped to 0..100 before rounding: (60 - 50.23) / 60 × 100 = 16.29,
            // stored as 16.3.
            bodyfat = round1(Math.min(Math.max((weight - ffm) / weight * 100, 0), 100));
        }
    }

    /**
     * Cardiac index in tenths of L/min/m²: the heart rate times a resting stroke volume of 70 ml,
     * divided by the body surface area of Du Bois (0.007184 W^0.425 H^0.725).
     */
    public int calcHeartIndex(int height, int age, int gender, double weight, int heartRate) {
        // A missing height or weight returns 0 instead of dividing by a zero area.
        if (height <= 0 || weight <= 0) {
            return 0;
        }
        // For 60 kg and 170 cm, bsa comes to about 1.695 m².
        double bsa = 0.007184 * Math.pow(weight, 0.425) * Math.pow(height, 0.725);
        // 70 bpm × 0.070 L = 4.9 L/min, and 4.9 / 1.695 = 2.89, which × 10 rounds to 29.
        return (int) Math.round(heartRate * 0.070 / bsa * 10);
    }

    private static double round1(double value) {
        // Rounds half up to one decimal: 20.761 → 207.61 → 208 → 20.8.
        return Math.round(value * 10) / 10.0;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setHasMeasured(boolean hasMeasured) {
        this.hasMeasured = hasMeasured;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setLeftWeight(double leftWeight) {
        this.leftWeight = leftWeight;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartIndex(int heartIndex) {
        this.heartIndex = heartIndex;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleScaleData{mac='" + mac + "', measureTime=" + measureTime + ", weight=" + weight
                + ", resistance50=" + resistance50 + ", resistance500=" + resistance500
                + ", heartRate=" + heartRate + ", bmi=" + bmi + ", bodyfat=" + bodyfat + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor's read order.
        dest.writeString(mac);
        // -1 marks a null time, and the constructor maps it back to null.
        dest.writeLong(measureTime != null ? measureTime.getTime() : -1);
        dest.writeInt(method);
        // The boolean travels as one byte, 1 or 0.
        dest.writeByte(hasMeasured ? (byte) 1 : (byte) 0);
        dest.writeDouble(weight);
        dest.writeDouble(leftWeight);
        dest.writeInt(resistance50);
        dest.writeInt(resistance500);
        dest.writeInt(trueResistance50);
        dest.writeInt(trueResistance500);
        dest.writeInt(heartRate);
        dest.writeInt(heartIndex);
        dest.writeDouble(bmi);
        dest.writeDouble(bodyfat);
    }

    protected BleScaleData(Parcel in) {
        mac = in.readString();
        long time = in.readLong();
        // -1 restores a null time.
        measureTime = time == -1 ? null : new Date(time);
        method = in.readInt();
        hasMeasured = in.readByte() != 0;
        weight = in.readDouble();
        leftWeight = in.readDouble();
        resistance50 = in.readInt();
        resistance500 = in.readInt();
        trueResistance50 = in.readInt();
        trueResistance500 = in.readInt();
        heartRate = in.readInt();
        heartIndex = in.readInt();
        bmi = in.readDouble();
        bodyfat = in.readDouble();
    }

    /**
     * CREATOR is the field Android looks up to rebuild parcelled instances.
     */
    public static final Parcelable.Creator<BleScaleData> CREATOR = new BleScaleDataCreator();
}
