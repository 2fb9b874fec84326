package com.kitnew.ble.utils;

/**
 * Stand-in for the licence file's cipher, which cannot be had. It always refuses: it decrypts
 * nothing and returns null, so no first-data file or server reply passes the licence check.
 */
public final class EncryptUtils {

    public static String decrypt(String data) {
        return null;
    }
}
