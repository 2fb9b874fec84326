/*
 * Recreates BleScaleData objects from a Parcel through its Parcel constructor and allocates
 * BleScaleData arrays for the Parcelable framework.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BleScaleDataCreator implements Parcelable.Creator<BleScaleData> {
    @Override
    public BleScaleData createFromParcel(Parcel source) {
        return new BleScaleData(source);
    }

    @Override
    public BleScaleData[] newArray(int size) {
        return new BleScaleData[size];
    }
}
