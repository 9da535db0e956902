/* Stand-in for the UniSDK host library (not served by any registry): resource lookup by name. */
package com.netease.ntunisdk.base.utils;

import android.content.Context;

public class ResUtils {
    /**
     * The id of the named resource of the given type in the app's package, 0 when absent.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
