/*
 * Holds one named, typed value of a measurement. It has no setters, so an instance cannot change
 * after it is built.
 */
package ble.api.model;

/**
 * One indicator of a measurement as the app shows it: its name, type and value. Types 1 (weight),
 * 8 and 13 are weights in kg.
 */
public class IndicatorData {
    private final String name;
    private final int type;
    private final double value;

    public IndicatorData(String name, int type, double value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
