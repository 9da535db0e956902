/* Stand-in for the crash-report SDK (not served by any registry): the device's details. */
package com.netease.androidcrashhandler;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }
}
