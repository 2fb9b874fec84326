/*
 * User data that travels between screens as a Parcelable. It is filled at login or registration,
 * edited by the settings screen and read by the measuring screens. The birthday is written as
 * epoch milliseconds, with -1 standing for none.
 */
package com.dravanex.qnble.demo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 用户信息，登录或注册后交给设置页和测量页
 **/
public class UserInfo implements Parcelable {

    private String name;
    private String phone;
    /**
     * The settings screen writes "male" or "female" here.
     */
    private String gender;
    /**
     * 0 means not set.
     */
    private int height;
    private Date birthday;

    public UserInfo() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value.
     */
    protected UserInfo(Parcel in) {
        name = in.readString();
        phone = in.readString();
        gender = in.readString();
        height = in.readInt();
        long time = in.readLong();
        // -1 marks a null birthday, matching writeToParcel.
        birthday = time == -1 ? null : new Date(time);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(gender);
        dest.writeInt(height);
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
    }
}
