/*
 * Requests runtime permissions from an Activity: camera access together with VIBRATE, or location
 * together with external storage. Each request carries a public request code, so the Activity's
 * permission result callback can tell the two apart.
 */
package com.dravanex.qnble.demo.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限帮助类
 **/
public class PermissionHelper {
    /**
     * 定位需要的权限
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 定位权限请求码
     */
    public static int REQUEST_LOCATION_CODE = 201;

    /**
     * 相机权限请求码
     */
    public static int REQUEST_CAMERA_CODE = 202;

    /**
     * 请求相机权限
     */
    public static void requestCameraPermission(Activity context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // The camera request is sent only when CAMERA is not granted and no rationale should be
        // shown. When a rationale is due, nothing is requested.
        if (permission != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE}, REQUEST_CAMERA_CODE);
        }
    }

    /**
     * 请求定位权限
     */
    public static void requestLocationPermission(Activity context) {
        // Only coarse location is checked; if it is missing, all four PERMISSIONS entries are
        // requested, storage included.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_LOCATION_CODE);
        }
    }
}
