/*
 * Carries a device's type, model, version number and MAC address as a plain Parcelable value that
 * is set one field at a time.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备基本信息
 */
public class DeviceInfo implements Parcelable {

    /**
     * 设备类型
     */
    private int type;
    /**
     * 型号
     */
    private String model;
    /**
     * 版本号
     */
    private int version;

    /**
     * mac地址
     */
    private String mac;

    public DeviceInfo() {
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.model);
        dest.writeInt(this.version);
        dest.writeString(this.mac);
    }

    /**
     * Reached through DeviceInfoCreator and restores the four fields in the order writeToParcel
     * produced them.
     */
    protected DeviceInfo(Parcel in) {
        this.type = in.readInt();
        this.model = in.readString();
        this.version = in.readInt();
        this.mac = in.readString();
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new DeviceInfoCreator();
}
