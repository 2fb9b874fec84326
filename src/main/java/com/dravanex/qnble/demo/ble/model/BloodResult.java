/*
 * A device listed by the search, holding its name, address and signal strength; it cannot be
 * changed once built.
 */
package com.dravanex.qnble.demo.ble.model;

/**
 * A device found by the search: name, address and signal strength.
 */
public class BloodResult {
    private final String name;
    private final String address;
    /**
     * Short.MIN_VALUE when discovery reported no strength, and 0 for bonded devices listed by
     * BleManager.
     */
    private final int rssi;

    public BloodResult(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }
}
