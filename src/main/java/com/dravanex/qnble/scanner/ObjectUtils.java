package com.dravanex.qnble.scanner;

import java.util.Arrays;

class ObjectUtils {
    /**
     * Array arguments are hashed by identity, not content, because Arrays.hashCode is shallow.
     */
    static int hashAll(Object... values) {
        return Arrays.hashCode(values);
    }

    static String toStringSafe(Object value) {
        return value == null ? "null" : value.toString();
    }

    /**
     * Compares arrays by content, since equals on an array compares identity only. Two nulls are
     * equal; exactly one null is not.
     */
    static boolean deepEquals(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        } else if ((first instanceof Object[]) && (second instanceof Object[])) {
            return Arrays.deepEquals((Object[]) first, (Object[]) second);
        } else {
            if ((first instanceof boolean[]) && (second instanceof boolean[])) {
                return Arrays.equals((boolean[]) first, (boolean[]) second);
            }
            if ((first instanceof byte[]) && (second instanceof byte[])) {
                return Arrays.equals((byte[]) first, (byte[]) second);
            }
            if ((first instanceof char[]) && (second instanceof char[])) {
                return Arrays.equals((char[]) first, (char[]) second);
            }
            if ((first instanceof double[]) && (second instanceof double[])) {
                return Arrays.equals((double[]) first, (double[]) second);
            }
            if ((first instanceof float[]) && (second instanceof float[])) {
                return Arrays.equals((float[]) first, (float[]) second);
            }
            if ((first instanceof int[]) && (second instanceof int[])) {
                return Arrays.equals((int[]) first, (int[]) second);
            }
            if ((first instanceof long[]) && (second instanceof long[])) {
                return Arrays.equals((long[]) first, (long[]) second);
            }
            if ((first instanceof short[]) && (second instanceof short[])) {
                return Arrays.equals((short[]) first, (short[]) second);
            }
            // Arrays of different element types reach this line and compare unequal, for example
            // int[] against long[].
            return first.equals(second);
        }
    }

    static boolean equalsNullSafe(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
