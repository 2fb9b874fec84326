/*
 * Sets the SDK's static ready flag and fetches its singleton, so that tests in other packages can
 * reach the context it holds and start past the licence check.
 */
package ble.api;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

/**
 * Lets a test outside ble.api begin behind the licence check, as the tests in this package do.
 */
public class SdkReady {
    /**
     * Returns the context the SDK holds: the one it was first made with, maybe an earlier test's.
     */
    public static Application set() {
        BleApi.ready = true;
        return (Application) BleApi.getInstance(RuntimeEnvironment.getApplication()).appContext;
    }
}
