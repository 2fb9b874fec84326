/*
 * Recreates BleUser instances from a Parcel through its protected constructor and supplies BleUser
 * arrays to the Parcelable framework.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BleUserCreator implements Parcelable.Creator<BleUser> {
    @Override
    public BleUser createFromParcel(Parcel source) {
        return new BleUser(source);
    }

    @Override
    public BleUser[] newArray(int size) {
        return new BleUser[size];
    }
}
