/*
 * Recreates DeviceInfo objects from a Parcel through its protected constructor and allocates
 * DeviceInfo arrays for the Parcelable framework.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceInfoCreator implements Parcelable.Creator<DeviceInfo> {
    @Override
    public DeviceInfo createFromParcel(Parcel source) {
        return new DeviceInfo(source);
    }

    @Override
    public DeviceInfo[] newArray(int size) {
        return new DeviceInfo[size];
    }
}
