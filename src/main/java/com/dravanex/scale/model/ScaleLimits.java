package com.dravanex.scale.model;

public class ScaleLimits {
    private int battery;
    /**
     * Default deviceType is 100 and default unit is 1. The other values start at 0.
     */
    private int deviceType = 100;
    private int status;
    private int unit = 1;

    public int getUnit() {
        return unit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
