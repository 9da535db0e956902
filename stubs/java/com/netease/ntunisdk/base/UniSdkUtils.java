/* Stand-in for the UniSDK host library (not served by any registry): logging over android.util.Log. */
package com.netease.ntunisdk.base;

import android.util.Log;

public class UniSdkUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
