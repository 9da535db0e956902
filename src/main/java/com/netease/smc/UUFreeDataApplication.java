/*
 * Keeps the running Application in a static field so other code can reach it.
 */
package com.netease.smc;

import android.app.Application;

public class UUFreeDataApplication extends Application {
    private static UUFreeDataApplication mInstance = null;
    /**
     * Returns null until onCreate has run.
     */
    public static UUFreeDataApplication getInstance() {
        return mInstance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
