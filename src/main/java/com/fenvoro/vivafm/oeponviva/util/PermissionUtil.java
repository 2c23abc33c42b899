/*
 * Boolean checks of single runtime permissions for an Activity, each comparing ActivityCompat's
 * result with PERMISSION_GRANTED. They only read the current grant state and never request a
 * permission.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    public static boolean isAccessFineLocationGranted(Activity activity) {
        // True only for an exact PERMISSION_GRANTED result; a denied permission gives false.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAccessCoarseLocationGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWriteExternalStorageGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadPhoneStateGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result equals isReadPhoneStateGranted alone; location, camera and storage grants play no
     * part in it.
     */
    public static boolean hasAllPermissionsGranted(Activity activity){
        return isReadPhoneStateGranted(activity);
    }
}
