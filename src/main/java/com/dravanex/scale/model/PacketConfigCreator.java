/*
 * Rebuilds PacketConfig instances from a Parcel for Android's Parcelable machinery, handing all
 * reading to PacketConfig's parcel constructor.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PacketConfigCreator implements Parcelable.Creator<PacketConfig> {
    @Override
    public PacketConfig createFromParcel(Parcel source) {
        return new PacketConfig(source);
    }

    @Override
    public PacketConfig[] newArray(int size) {
        // The array comes back filled with nulls.
        return new PacketConfig[size];
    }
}
