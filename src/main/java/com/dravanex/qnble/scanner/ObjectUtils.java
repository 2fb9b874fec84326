package com.dravanex.qnble.scanner;

import java.util.Arrays;

/**
 * Null-tolerant helpers for hashing, string conversion and equality that work on arrays by
 * content.
 */
class ObjectUtils {
    static int hashAll(Object... objArr) {
        // Hashes the varargs array by content. For example, hashAll("a", 1) equals hashAll("a", 1)
        // built from separate arrays.
        return Arrays.hashCode(objArr);
    }

    static String toStringSafe(Object obj) {
        // A null argument gives the text "null" and not a NullPointerException.
        return obj == null ? "null" : obj.toString();
    }

    static boolean deepEquals(Object obj, Object obj2) {
        // With either side null, the result is true only when both are null.
        if (obj == null || obj2 == null) {
            return obj == obj2;
        } else if ((obj instanceof Object[]) && (obj2 instanceof Object[])) {
            // Object arrays are compared deeply, so nested arrays are compared by content and not
            // by identity.
            return Arrays.deepEquals((Object[]) obj, (Object[]) obj2);
        } else {
            if ((obj instanceof boolean[]) && (obj2 instanceof boolean[])) {
                return Arrays.equals((boolean[]) obj, (boolean[]) obj2);
            }
            if ((obj instanceof byte[]) && (obj2 instanceof byte[])) {
                return Arrays.equals((byte[]) obj, (byte[]) obj2);
            }
            if ((obj instanceof char[]) && (obj2 instanceof char[])) {
                return Arrays.equals((char[]) obj, (char[]) obj2);
            }
            if ((obj instanceof double[]) && (obj2 instanceof double[])) {
                return Arrays.equals((double[]) obj, (double[]) obj2);
            }
            if ((obj instanceof float[]) && (obj2 instanceof float[])) {
                return Arrays.equals((float[]) obj, (float[]) obj2);
            }
            // Primitive arrays are compared by content only when both sides have the same element
            // type. For example, {1,2} and {1,2} as int[] give true, while int[] against long[]
            // falls through to equals and gives false.
            if ((obj instanceof int[]) && (obj2 instanceof int[])) {
                return Arrays.equals((int[]) obj, (int[]) obj2);
            }
            if ((obj instanceof long[]) && (obj2 instanceof long[])) {
                return Arrays.equals((long[]) obj, (long[]) obj2);
            }
            if ((obj instanceof short[]) && (obj2 instanceof short[])) {
                return Arrays.equals((short[]) obj, (short[]) obj2);
            }
            // Everything else uses the first object's equals.
            return obj.equals(obj2);
        }
    }

    static boolean equalsNullSafe(Object obj, Object obj2) {
        // This compares shallowly, with no array handling. Two distinct arrays with the same
        // content give false.
        return obj == null ? obj2 == null : obj.equals(obj2);
    }
}
