package ble.api;

/**
 * Lets a test outside ble.api begin behind the licence check, as the tests in this package do.
 */
public class SdkReady {
    public static void set(boolean ready) {
        BleApi.ready = ready;
    }
}
