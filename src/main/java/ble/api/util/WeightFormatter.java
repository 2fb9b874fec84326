/*
 * Turns a weight in kg into a display string in the chosen unit.
 */
package ble.api.util;

import java.util.Locale;

/**
 * Formats a weight in kg in the given unit type (1 kg, 2 lb, 4 斤, 8 st), to one decimal.
 */
public final class WeightFormatter {

    public static String format(double kg, int unitType) {
        // For example, 60 kg gives "132.3lb" with 2, "120.0斤" with 4, "9.4st" with 8, and "60.0kg"
        // with 1 or any unknown type.
        switch (unitType) {
            case 2:
                return String.format(Locale.US, "%.1flb", kg * 2.20462262);
            case 4:
                return String.format(Locale.US, "%.1f斤", kg * 2);
            case 8:
                return String.format(Locale.US, "%.1fst", kg * 0.157473044);
            default:
                return String.format(Locale.US, "%.1fkg", kg);
        }
    }
}
