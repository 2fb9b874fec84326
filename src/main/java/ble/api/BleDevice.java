/*
 * Turns one raw scan advertisement into a scale record, or rejects it. parse wraps the bytes in a
 * BleScanResult, and matches checks that a MAC and scan record exist before BleDeviceFilter judges
 * the scale. init then copies the name, MAC and RSSI, and the type, model and discoverable flag
 * that BleDeviceFilter decodes. The record can be passed between components as a Parcelable, whose
 * write and read orders must stay in step.
 */
package ble.api;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import app.scale.util.BleDeviceFilter;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.BleScanResult;

/**
 * A scale found by a scan: its name, MAC, RSSI, the type and 4-hex internal model that
 * BleDeviceFilter reads from the advertisement, and whether it advertises itself as discoverable.
 */
public class BleDevice implements Parcelable {
    private String mac;
    private String name;
    private String model;
    private int rssi;
    private int type;
    private int version;
    /**
     * Starts true, so a record made with the empty constructor and never given init passes
     * passesFilter.
     */
    private boolean discoverable = true;

    public BleDevice() {
    }

    /**
     * Builds the device from a raw advertisement, or returns null when it is not a scale's.
     */
    public BleDevice parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The raw bytes are parsed first, so matches and init both read the same decoded record.
        BleScanResult scanResult = new BleScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi);
        // On a mismatch this instance is left untouched, and the caller gets null rather than a
        // half-filled device.
        if (!matches(scanResult)) {
            return null;
        }
        init(scanResult);
        // Returns this same instance, now filled, so a caller that reuses one BleDevice for
        // several scans overwrites the earlier result.
        return this;
    }

    public boolean matches(BleScanResult scanResult) {
        return scanResult.getMac() != null && scanResult.getScanRecord() != null
                && BleDeviceFilter.isScale(scanResult);
    }

    /**
     * Overwrites every field but version, so init can be called again on a fresh scan of the same
     * scale.
     */
    public void init(BleScanResult scanResult) {
        this.mac = scanResult.getMac();
        this.name = scanResult.getDeviceName();
        this.rssi = scanResult.getRssi();
        this.type = BleDeviceFilter.decodeScaleType(scanResult);
        this.model = BleDeviceFilter.decodeInternalModel(scanResult);
        this.discoverable = BleDeviceFilter.isDiscoverable(scanResult.getScanRecord());
    }

    /**
     * The filter QnConfig switches on: a scale that says it is not discoverable is left out.
     */
    public boolean passesFilter() {
        return discoverable;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public int getRssi() {
        return rssi;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Leaves out version and discoverable, so two devices that print alike may still differ in
        // the filter.
        return "BleDevice{mac=" + mac + ", name=" + name + ", model=" + model + ", rssi=" + rssi + ", type=" + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the order the Parcel constructor reads them back, and the two
        // must change together.
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeInt(rssi);
        dest.writeInt(type);
        dest.writeInt(version);
        // Parcel has no boolean writer here, so the flag goes as one byte, 1 or 0, and any nonzero
        // byte reads back as true.
        dest.writeByte((byte) (discoverable ? 1 : 0));
    }

    protected BleDevice(Parcel in) {
        this.mac = in.readString();
        this.name = in.readString();
        this.model = in.readString();
        this.rssi = in.readInt();
        this.type = in.readInt();
        this.version = in.readInt();
        this.discoverable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BleDevice> CREATOR = new Parcelable.Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
