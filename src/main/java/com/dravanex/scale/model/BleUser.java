/*
 * Holds a user's profile for scale measurements, including height, birthday, gender, identifiers,
 * fat, BMI, clothes weight and athlete type, and derives an age from the birthday. getAge runs
 * calcAge and clamps its result. birthdayForAge goes the other way and builds a birthday for a
 * given age. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import ble.util.BleLogger;

import java.util.Calendar;
import java.util.Date;

/**
 * 用户信息
 */
public class BleUser implements Parcelable {

    /**
     * 身高
     */
    private int height;

    /**
     * 生日
     */
    private Date birthday;

    /**
     * 性别
     */
    private int gender;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 科学秤上的用户编号
     */
    private String scaleUserId;

    private double fat;

    private double bmi;

    /**
     * Subtracted from the measured weight in ScaleMeasuredBean.generate, which uses half the
     * weight instead when this value exceeds half of it.
     */
    private double clothesWeight;

    private int athleteType;

    public BleUser() {
    }

    /**
     * Counts whole years from the birthday to now: the year difference, minus one when this year's
     * birthday has not come yet. Both months get the same +1, so the comparisons are unaffected.
     * Example: the year difference is 30, the birth month is 6 and the day is 15, today is month 6
     * day 10, so birthdayAhead is 1 and the age is 29. From day 15 on it is 30.
     */
    private int calcAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDayOfMonth = calendar.get(Calendar.DATE);

        calendar.setTime(birthday);
        int birthYear = calendar.get(Calendar.YEAR);
        int birthMonth = calendar.get(Calendar.MONTH) + 1;
        int birthDayOfMonth = calendar.get(Calendar.DATE);

        // currentMonth > birthMonth 当年的生日已过
        // currentMonth = birthMonth && currentDayOfMonth >= birthDayOfMonth 当年的生日已过
        // 当年生日没过，年龄要少1岁
        int birthdayAhead = (currentMonth > birthMonth
                || currentMonth == birthMonth
                && currentDayOfMonth >= birthDayOfMonth ? 0 : 1);
        int age = currentYear - birthYear - birthdayAhead;

        // Debug log of the computed age together with the current time and the birthday, both in
        // epoch milliseconds.
        BleLogger.debug("BleUser", "\u8ba1\u7b97\u7684\u5e74\u9f84\u4e3a:" + age + ";\u5f53\u524d\u65f6\u95f4\u4e3a:" + System.currentTimeMillis() + ";\u751f\u65e5\u4e3a:" + birthday.getTime());

        return age;
    }


    /**
     * Clamped to 3..80, so a computed 1 returns 3 and 95 returns 80. A null birthday returns 0,
     * because the early check skips the clamp.
     */
    public int getAge() {
        if (birthday == null) {
            return 0;
        }
        int age = calcAge(birthday);
        if (age < 3) {
            return 3;
        } else if (age > 80) {
            return 80;
        }
        return age;
    }


    /**
     * Inverse of getAge: the year is set to the current year minus age. The Calendar starts at the
     * current instant, so without a birthday the month, day and time of day are today's. With a
     * birthday, its month and day are copied and the time of day stays current.
     */
    public Date birthdayForAge(int age) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, date.getYear() + 1900 - age);
        if (birthday != null) {
            calendar.set(Calendar.MONTH, birthday.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, birthday.getDate());
        }
        return calendar.getTime();
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setScaleUserId(String scaleUserId) {
        this.scaleUserId = scaleUserId;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setClothesWeight(double clothesWeight) {
        this.clothesWeight = clothesWeight;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleUser{" +
                "height=" + height +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", userId='" + userId + '\'' +
                ", scaleUserId='" + scaleUserId + '\'' +
                ", fat=" + fat +
                ", bmi=" + bmi +
                ", clothesWeight=" + clothesWeight +
                ", athleteType=" + athleteType +
                '}';
    }

    /**
     * The write order is the wire format. The Parcel constructor reads the same sequence, so both
     * must change together or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
        // A missing birthday is written as -1 so the long slot is always present. The constructor
        // turns -1 back into null.
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
        dest.writeInt(this.gender);
        dest.writeString(this.userId);
        dest.writeString(this.scaleUserId);
        dest.writeDouble(this.fat);
        dest.writeDouble(this.bmi);
        dest.writeDouble(this.clothesWeight);
        dest.writeInt(this.athleteType);
    }

    protected BleUser(Parcel in) {
        this.height = in.readInt();
        long tmpBirthday = in.readLong();
        this.birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        this.gender = in.readInt();
        this.userId = in.readString();
        this.scaleUserId = in.readString();
        this.fat = in.readDouble();
        this.bmi = in.readDouble();
        this.clothesWeight = in.readDouble();
        this.athleteType = in.readInt();
    }

    public static final Parcelable.Creator<BleUser> CREATOR = new BleUserCreator();
}
