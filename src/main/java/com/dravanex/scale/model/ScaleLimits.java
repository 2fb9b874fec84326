package com.dravanex.scale.model;

public class ScaleLimits {
    private int upperBound;
    /**
     * Default upperLimit is 100 and default unit is 1. The other bounds start at 0.
     */
    private int upperLimit = 100;
    private int lowerBound;
    private int unit = 1;

    public int getUnit() {
        return unit;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }
}
