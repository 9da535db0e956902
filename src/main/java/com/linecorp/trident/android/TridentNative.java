/*
 * Connects an Android activity to native code. The current activity is held in static state, the
 * native libraries named in that activity's manifest meta-data are loaded, and lifecycle events
 * (trim memory, pause, resume, activity result) are forwarded to native methods. Events are
 * forwarded only after setStarted(true); events that arrive earlier are dropped. UI-thread work
 * goes through runAction, and while no activity is set those actions are queued in a list guarded
 * by m_mainActivityMutex and posted on the next started onResume. loadNativeModules needs
 * setActivity to have run first, and once it has completed, later calls return true without
 * loading anything.
 */
package com.linecorp.trident.android;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TridentNative {
    private static final String TAG = TridentNative.class.getSimpleName();
    private static final String TRIDENT_LIB_KEY = "android.app.trident_lib";
    private static final String TRIDENT_MODULES_RES_ID_KEY = "android.app.trident_modules_resource_id";
    private static final String TRIDENT_DEPS_RES_ID_KEY = "android.app.trident_deps_resource_id";

    /**
     * Public lock guarding m_lostActions; runAction and onResume both take it before touching the
     * list.
     */
    public static Object m_mainActivityMutex = new Object();
    /**
     * Actions submitted while no activity was set; onResume drains this list, but only once
     * started() is true.
     */
    private static ArrayList<Runnable> m_lostActions = new ArrayList<Runnable>();
    private static Activity m_activity = null;
    private static boolean m_loaded = false;
    private static boolean m_started = false;

    public static Activity activity() {
        return m_activity;
    }

    /**
     * Stores the activity that every other method reads, then creates its private files directory
     * if it is missing.
     */
    public static void setActivity(Activity activity) {
        m_activity = activity;
        String path = m_activity.getFilesDir().getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    public static Context getApplicationContext() {
        if (m_activity == null) {
            return null;
        }
        return m_activity.getApplicationContext();
    }

    /**
     * Returns true at once after an earlier call has completed, and returns false without loading
     * anything if no activity is set. Otherwise it reads the activity's meta-data and loads the
     * main library, then the dependency libraries, then each module library, registering each
     * module with native code right after it loads. m_loaded is set only after every step
     * succeeds, so an exception from a lookup or a load leaves it false, and the next call starts
     * again from the main library.
     */
    public static boolean loadNativeModules() throws Exception {
        if (m_loaded) {
            return true;
        }
        if (m_activity == null) {
            return false;
        }

        PackageManager applicationManager = m_activity.getPackageManager();
        ActivityInfo info = applicationManager.getActivityInfo(m_activity.getComponentName(), PackageManager.GET_META_DATA);
        String trident_lib = info.metaData.containsKey(TRIDENT_LIB_KEY) ? info.metaData.getString(TRIDENT_LIB_KEY) : null;

        System.loadLibrary(trident_lib);

        // Both resource-id keys hold ids of string-array resources, and each array element is a
        // library name as passed to System.loadLibrary.
        if (info.metaData.containsKey(TRIDENT_DEPS_RES_ID_KEY)) {
            ArrayList<String> deps = new ArrayList<String>();
            String[] tridentAryDeps = m_activity.getResources().getStringArray(
                    info.metaData.getInt(TRIDENT_DEPS_RES_ID_KEY));
            deps.addAll(Arrays.asList(tridentAryDeps));
            for (String dep : deps) {
                Log.d(TAG, "loading trident dep lib: " + dep);
                System.loadLibrary(dep);
            }
        }

        ArrayList<String> modules = new ArrayList<String>();
        if (info.metaData.containsKey(TRIDENT_MODULES_RES_ID_KEY)) {
            String[] aryModules = m_activity.getResources().getStringArray(
                    info.metaData.getInt(TRIDENT_MODULES_RES_ID_KEY));
            modules.addAll(Arrays.asList(aryModules));
        }
        // Without the modules key the list stays empty and no plugin is registered.
        for (String module : modules) {
            Log.d(TAG, "loading trident plugin: " + module);
            System.loadLibrary(module);
            nativeRegisterPlugin(module);
        }

        m_loaded = true;

        return m_loaded;
    }

    public static void onTrimMemory(int level)
    {
        if (!started()) {
            return;
        }
        // Levels at or above TRIM_MEMORY_UI_HIDDEN, which include the background levels, tell
        // native code the app left the foreground; lower levels are ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        {
            nativeOnActivityEnterBackground();
        }
    }

    public static void onPause() {
        if (!started()) {
            return;
        }
        nativeOnActivityPaused();
    }

    public static void onResume() {
        if (!started()) {
            return;
        }
        ArrayList<Runnable> actions;
        // Copies and clears the queue under the lock, then posts outside it, so runAction callers
        // are not held while posting; actions added after the clear wait for the next resume.
        synchronized (m_mainActivityMutex) {
            actions = new ArrayList<Runnable>(getLostActions());
            clearLostActions();
        }
        // Queued actions are posted before native code is told of the resume.
        for (Runnable action : actions) {
            m_activity.runOnUiThread(action);
        }

        nativeOnActivityResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!started()) {
            return;
        }
        nativeOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls startActivityForResult on the calling thread; the result returns through
     * onActivityResult with the same requestCode.
     */
    public static void startIntent(Intent intent, int requestCode) {
        m_activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startIntent, but the call is posted to the activity's UI thread.
     */
    public static void startIntentOnUiThread(final Intent intent, final int requestCode) {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                m_activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    static boolean started() {
        return TridentNative.m_started;
    }

    static void setStarted(boolean started) {
        m_started = started;
    }

    private static ClassLoader classLoader() {
        return m_activity.getClassLoader();
    }

    private static Resources getResources() {
        return m_activity.getResources();
    }

    private static AssetManager getAssets() {
        return m_activity.getAssets();
    }

    private static ArrayList<Runnable> getLostActions() {
        return m_lostActions;
    }

    private static void clearLostActions() {
        m_lostActions.clear();
    }

    /**
     * Returns true when the action was handed to the activity, false when it was queued for the
     * next onResume; the return expression reads m_activity again after the branch.
     */
    private static boolean runAction(final Runnable action) {
        if (m_activity == null) {
            synchronized (m_mainActivityMutex) {
                m_lostActions.add(action);
            }
        } else {
            m_activity.runOnUiThread(action);
        }
        return m_activity != null;
    }

    /**
     * The started check runs when the action executes, not when it is queued, so an id delivered
     * before start or after setStarted(false) is dropped.
     */
    private static void runOnUiThread(final long id) {
        runAction(new Runnable() {
            public void run() {
                if (started()) {
                    nativeOnAndroidUiThread(id);
                }
            }
        });
    }

    /**
     * Returns the hardware address of the interface named wlan0 as colon-separated uppercase hex,
     * e.g. bytes 0x0A and 0xFF give "0A:FF"; a negative byte still formats as two digits because
     * %X treats a Byte as unsigned. Returns "" when no such interface exists, when it has no
     * hardware address, or when listing interfaces throws.
     */
    private static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        mac.append(String.format("%02X:", b));
                    }

                    // Removes the trailing colon the loop leaves after the last byte.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length()-1);
                    }

                    Log.d(TAG, "mac: " + mac.toString());

                    return mac.toString();
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * These are bound from a loaded native library; calling one before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    private static native void nativeOnActivityEnterBackground();
    private static native void nativeOnActivityPaused();
    private static native void nativeOnActivityResume();
    private static native void nativeOnActivityResult(int requestCode, int resultCode, Intent data);
    private static native void nativeRegisterPlugin(String name);
    private static native void nativeOnAndroidUiThread(long ptr);
}
