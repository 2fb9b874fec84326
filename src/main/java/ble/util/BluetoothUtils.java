/*
 * Static checks run before BLE work: adapter lookup, runtime location permissions, whether
 * Bluetooth and location are switched on, and whether the device supports BLE at all.
 * isBluetoothEnabled and isBleSupported both go through getBluetoothAdapter, so each returns false
 * when no adapter can be obtained.
 */
package ble.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 蓝牙适配器系统工具类
 */
public final class BluetoothUtils {

    /**
     * 返回蓝牙适配器
     *
     * @param context Context
     * @return BluetoothAdapter instance
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // Before API 18 there is no BluetoothManager, so the default adapter is used. From API 18
        // on, a missing BLUETOOTH_SERVICE yields null rather than an exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return BluetoothAdapter.getDefaultAdapter();

        final BluetoothManager manager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * 是否有权限
     *
     * @param context    Context
     * @param permission The permission
     * @return true if the permission is granted
     */
    public static boolean hasPermission(final Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有系统权限
     *
     * @param context Context
     * @return true 如果所需的权限被（android.permission.ACCESS_COARSE_LOCATION）和（android.permission.ACCESS_FINE_LOCATION）授予。
     */
    public static boolean hasLocationPermission(final Context context) {
        // Below Android M, permissions are granted at install, so this returns true. From M on,
        // both coarse and fine location must be granted; either one alone gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    /**
     * 蓝牙是否已开启：{@link BluetoothAdapter#isEnabled()} 为 true，或状态为 {@link BluetoothAdapter#STATE_TURNING_ON}
     */
    public static boolean isBluetoothEnabled(final Context context) {
        final BluetoothAdapter adapter = getBluetoothAdapter(context);
        // STATE_TURNING_ON counts as enabled, so this returns true while the adapter is still
        // switching on, before isEnabled does.
        return adapter != null && (adapter.isEnabled() || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON);
    }


    public static boolean isLocationEnabled(final Context context) {
        // From M on, either the GPS or the network provider being on is enough. Older versions
        // always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            final boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gpsEnabled || networkEnabled;
        }
        return true;
    }

    /**
     * 是否支持 BLE：PackageManager 含有 android.hardware.bluetooth_le 特性，有蓝牙适配器，且版本>=18
     */
    public static boolean isBleSupported(final Context context) {
        // All three checks must hold; with no obtainable adapter this is false even if the feature
        // is declared.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && getBluetoothAdapter(context) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
