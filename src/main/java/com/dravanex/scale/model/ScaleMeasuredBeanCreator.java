/*
 * Recreates ScaleMeasuredBean objects, with their nested data and user, from a Parcel and
 * allocates ScaleMeasuredBean arrays for the framework.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ScaleMeasuredBeanCreator implements Parcelable.Creator<ScaleMeasuredBean> {
    @Override
    public ScaleMeasuredBean createFromParcel(Parcel source) {
        return new ScaleMeasuredBean(source);
    }

    @Override
    public ScaleMeasuredBean[] newArray(int size) {
        return new ScaleMeasuredBean[size];
    }
}
