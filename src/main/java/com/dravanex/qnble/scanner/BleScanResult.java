/*
 * Wraps one BLE scan hit (the BluetoothDevice, its parsed ScanRecord and the RSSI) as a Parcelable
 * so it can travel in intents and bundles. The name and MAC getters tolerate a null device or
 * record by returning null. writeToParcel writes device, record and rssi in that order, and
 * CREATOR reads them back in the same order.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scan hit: the device, its parsed advertisement and the RSSI.
 */
public class BleScanResult implements Parcelable {
    private BluetoothDevice device;
    private ScanRecord scanRecord;
    private int rssi;

    public BleScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    /**
     * The advertised local name, else the name the system knows for the device.
     */
    public String getDeviceName() {
        // The advertised name wins even when the system knows a different name.
        if (scanRecord != null && scanRecord.getDeviceName() != null) {
            return scanRecord.getDeviceName();
        }
        return device == null ? null : device.getName();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "BleScanResult{mac=" + getMac() + ", rssi=" + rssi + ", record=" + scanRecord + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in createFromParcel; writeParcelable also records a null
        // device or record, which reads back as null.
        dest.writeParcelable(device, flags);
        dest.writeParcelable(scanRecord, flags);
        dest.writeInt(rssi);
    }

    public static final Parcelable.Creator<BleScanResult> CREATOR = new Parcelable.Creator<BleScanResult>() {
        @Override
        public BleScanResult createFromParcel(Parcel in) {
            BluetoothDevice device = in.readParcelable(BluetoothDevice.class.getClassLoader());
            ScanRecord record = in.readParcelable(ScanRecord.class.getClassLoader());
            // rssi is read last, inside the constructor call, matching its place after the record
            // when written.
            return new BleScanResult(device, record, in.readInt());
        }

        @Override
        public BleScanResult[] newArray(int size) {
            return new BleScanResult[size];
        }
    };
}
