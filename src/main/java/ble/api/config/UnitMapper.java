/*
 * Converts a public unit number into the protocol's unit type.
 */
package ble.api.config;

/**
 * Maps the public unit (QnConfig: 0 kg, 1 lb, 2 斤, 3 st) to the unit type the scale protocol
 * uses (1 kg, 2 lb, 4 斤, 8 st). Unknown units are kg.
 */
public final class UnitMapper {

    public static int toUnitType(int unit) {
        // For example, toUnitType(2) gives 4, while -1 or 7 fall to the default and give 1.
        switch (unit) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            default:
                return 1;
        }
    }
}
