/*
 * Static helpers that read the app's permission state and the display's rotation and pixel size
 * from a Context; nothing is cached, so each call asks the system again.
 */
package com.netease.insightar.commonbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {
    /**
     * True only for PERMISSION_GRANTED; Context.checkSelfPermission exists from API 23 on.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The display's rotation, one of Surface.ROTATION_0 to ROTATION_270.
     */
    public static int getScreenOrientation(Context context) {
        // The rotation is measured against the device's natural orientation.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Both sizes come from the resources' display metrics in pixels, not from the WindowManager
     * used for rotation.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
