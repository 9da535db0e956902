package com.netease.ntunisdk.sharecompat;

import android.app.Activity;

public class ViewUtils {

    /**
     * True while the activity is finishing or already destroyed, when no window may be shown on it.
     */
    public static boolean isFinishing(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
