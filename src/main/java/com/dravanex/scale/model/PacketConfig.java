/*
 * Holds packet settings, a mode that defaults to 1 and a size that defaults to 16, and carries
 * both across a Parcel.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Packet config
 */
public class PacketConfig implements Parcelable {
    private int mode = 1;
    /**
     * There is no setter, so size stays 16 unless a Parcel restores another value.
     */
    private int size = 16;

    public PacketConfig() {

    }

    public int getSize() {
        return size;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes mode, then size. The constructor reads them in that same order.
        dest.writeInt(this.mode);
        dest.writeInt(this.size);
    }

    protected PacketConfig(Parcel in) {
        this.mode = in.readInt();
        this.size = in.readInt();
    }

    public static final Creator<PacketConfig> CREATOR = new PacketConfigCreator();
}
