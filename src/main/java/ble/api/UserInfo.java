/*
 * Holds a user's body data and converts it to the BleUser the measuring code takes. The gender
 * string decides the conversion: only "male" and "female" are accepted.
 */
package ble.api;

import com.dravanex.scale.model.BleUser;

import java.util.Date;

import ble.api.constant.UserGoal;
import ble.api.constant.UserShape;

/**
 * 用户信息, built by BleApi.buildUser.
 */
public class UserInfo {
    private String userId;
    private int height;
    private String gender;
    private Date birthday;
    private int athleteType;
    private UserShape userShape;
    private UserGoal userGoal;
    private double clothesWeight;

    /**
     * Package-private and without checks; whatever values are passed are stored as they are.
     */
    void init(String userId, int height, String gender, Date birthday, int athleteType,
            UserShape userShape, UserGoal userGoal, double clothesWeight) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
    }

    /**
     * The user the measuring services take (gender 1 male, 0 female); null for any other gender.
     */
    public BleUser toBleUser(UserInfo user) {
        // Reads every field from the argument, not from this, so a.toBleUser(b) converts b. The
        // gender match is case-sensitive, so "Male" returns null.
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = 1;
        } else if ("female".equals(user.gender)) {
            bleGender = 0;
        } else {
            return null;
        }
        // Shape and goal are not copied into the BleUser.
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        return bleUser;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    @Override
    public String toString() {
        return "UserInfo{userId='" + userId + "', height=" + height + ", gender='" + gender
                + "', birthday=" + birthday + ", athleteType=" + athleteType + ", userShape="
                + userShape + ", userGoal=" + userGoal + ", clothesWeight=" + clothesWeight + '}';
    }
}
