/*
 * Java side of a native AR engine session: the constructor creates the native object, and the
 * instance methods forward to natives that act on it. A session runs in this order: iarRegister
 * stores a name and secret and registers them, iarInit makes sure the native object exists and
 * registers the stored pair if needed, then starts from a config path, and iarStop releases
 * everything and clears both flags so a later iarInit rebuilds it. The protected on* handlers pass
 * events on to every callback in the shared listener list. Private static helpers probe AR engine
 * availability by reflection through a cached DexClassLoader.
 */
package com.netease.insightar.ar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.insightar.callback.OnInsightARCallback;
import com.netease.insightar.commonbase.utils.DeviceUtil;
import com.netease.insightar.commonbase.utils.InsightLog;
import com.netease.insightar.input.IMUInterface;

import dalvik.system.DexClassLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class InsightARSession {
    private static final String TAG = InsightARSession.class.getSimpleName();

    static {
        // This load has no catch, so a failure here stops the class from initializing, while the
        // constructor's own catch only covers native setup.
        System.loadLibrary("AREngine");
    }

    /**
     * Holds each callback at most once: both adding paths check contains before adding.
     */
    private ArrayList<OnInsightARCallback> listARStatusListeners = new ArrayList<>();
    /**
     * Static and weak, so one loader is shared by all sessions, and it is rebuilt on the next
     * lookup if it has been garbage collected.
     */
    private static WeakReference<DexClassLoader> gRefDexClassLoader = null;
    private boolean hasNativeInited = false;
    private boolean hasNativeRegisted = false;

    /**
     * Index 0 is the name and index 1 the secret. Both stay null until iarRegister runs, so an
     * iarInit before any registration passes nulls to the native register.
     */
    private String keySecret[] = new String[2];

    /**
     * Catches both Exception and Error, so a failed native setup leaves hasNativeInited false and
     * checkNativeSetupAndDo tries again later.
     */
    public InsightARSession() {
        try {
            initializeNative();
            hasNativeInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static int iarGetVersion() {
        return iarGetVersionNative();
    }

    public static int iarSupport(Context context) {
        return iarSupportNative(context);
    }

    /**
     * Maps the availability enum returned by the ArCoreApk singleton onto AREnginesAvailability
     * using its ordinal, for example ordinal 6 gives Available and ordinal 5 gives
     * AREngine_Too_Old.
     */
    private static int checkARCoreAvty(Context context) {
        int ret = AREnginesAvailability.Unknown_Error.getValue();

        // Below API 26 the answer is Device_OS_NotSupport without any reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ret = AREnginesAvailability.Device_OS_NotSupport.getValue();
            return ret;
        }

        DexClassLoader dexClassLoader = getDexClassLoader(context);
        // With no loader, the initial Unknown_Error is returned.
        if (dexClassLoader == null) {
            return ret;
        }

        try {
            Class arcoreApkClass = dexClassLoader.loadClass("com.google.ar.core.ArCoreApk");
            Method getInsMethod = arcoreApkClass.getDeclaredMethod("getInstance");
            Object arcoreApkInstance = getInsMethod.invoke(null);

            Method checkAvailabilityMethod = arcoreApkClass.getDeclaredMethod("checkAvailability", Context.class);
            Object arAvail = checkAvailabilityMethod.invoke(arcoreApkInstance, context);

            Method ordinalMethod = arAvail.getClass().getMethod("ordinal");
            int ordinal_value = (int) ordinalMethod.invoke(arAvail);

            if (ordinal_value == 0) {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:UNKNOWN_ERROR");
                ret = AREnginesAvailability.Unknown_Error.getValue();
            } else if (ordinal_value == 1) {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:AREngine_NotInstalled");
                ret = AREnginesAvailability.AREngine_NotInstalled.getValue();
            } else if (ordinal_value == 2) {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:Check_Timeout");
                ret = AREnginesAvailability.Check_Timeout.getValue();
            } else if (ordinal_value == 3) {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:Device_OS_NotSupport");
                ret = AREnginesAvailability.Device_OS_NotSupport.getValue();
            } else if (ordinal_value == 4) {
                // Ordinals 1 and 4 both map to AREngine_NotInstalled.
                InsightLog.d(TAG, "-ar- checkARCoreAvty:AREngine_NotInstalled");
                ret = AREnginesAvailability.AREngine_NotInstalled.getValue();
            } else if (ordinal_value == 5) {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:AREngine_Too_Old");
                ret = AREnginesAvailability.AREngine_Too_Old.getValue();
            } else if (ordinal_value == 6) {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:Available");
                ret = AREnginesAvailability.Available.getValue();
            } else {
                InsightLog.d(TAG, "-ar- checkARCoreAvty:Unknown_Error");
                ret = AREnginesAvailability.Unknown_Error.getValue();
            }
        } catch (Exception e) {
            InsightLog.e(TAG, "-ar- checkARCoreAvty Exception:" + e.toString());
            ret = AREnginesAvailability.JVM_Error.getValue();
        } catch (Error e) {
            InsightLog.e(TAG, "-ar- checkARCoreAvty :Unknown_Error");
            ret = AREnginesAvailability.Unknown_Error.getValue();
        }

        return ret;
    }

    /**
     * Makes two reflective checks. AREnginesSelector first reports whether any engine is
     * supported, and only then is the availability from AREnginesApk read and mapped by its
     * ordinal.
     */
    private static int checkHWARAvty(Context context) {
        int ret = AREnginesAvailability.Unknown_Error.getValue();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ret = AREnginesAvailability.Device_OS_NotSupport.getValue();
            return ret;
        }

        DexClassLoader dexClassLoader = getDexClassLoader(context);
        if (dexClassLoader == null) {
            return ret;
        }

        try {
            Class arenginesSelectorClass = dexClassLoader.loadClass("com.huawei.hiar.AREnginesSelector");
            Method checkEnginesMethod = arenginesSelectorClass.getDeclaredMethod("checkAllAvailableEngines", Context.class);

            Object supportList = checkEnginesMethod.invoke(null, context);
            Method listOrdinalMethod = supportList.getClass().getMethod("ordinal");

            int list_ordinal_value = (int) listOrdinalMethod.invoke(supportList);
            // Ordinal 0 ends the check as Device_OS_NotSupport without asking AREnginesApk.
            if (list_ordinal_value == 0 /*HWAR_NONE_ENGINES_SUPPORTED*/) {
                InsightLog.d(TAG, "-ar- checkHWARAvty:HWAR_NONE_ENGINES_SUPPORTED");
                ret = AREnginesAvailability.Device_OS_NotSupport.getValue();
            } else {
                Class arenginesApkClass = dexClassLoader.loadClass("com.huawei.hiar.AREnginesApk");

                Method checkAvailabilityMethod = arenginesApkClass.getMethod("checkAvailability", Context.class);
                Object arapkAvailAvty = checkAvailabilityMethod.invoke(null, context);
                Method availOrdinalMethod = arapkAvailAvty.getClass().getMethod("ordinal");

                int avail_ordinal_value = (int) availOrdinalMethod.invoke(arapkAvailAvty);
                InsightLog.d(TAG, "-ar- checkHWARAvty checkAvailability value:" + avail_ordinal_value);

                //返回AREnginesAvailability
                if (avail_ordinal_value == 0) {//Unknown_Error
                    ret = AREnginesAvailability.Unknown_Error.getValue();
                } else if (avail_ordinal_value == 2) {//Check_Timeout
                    ret = AREnginesAvailability.Check_Timeout.getValue();
                } else if (avail_ordinal_value == 3 || avail_ordinal_value == 4) {//Device_OS_NotSupport
                    ret = AREnginesAvailability.Device_OS_NotSupport.getValue();
                } else if (avail_ordinal_value == 5) {//AREngine_NotInstalled
                    ret = AREnginesAvailability.AREngine_NotInstalled.getValue();
                } else if (avail_ordinal_value == 6) {//AREngine_Too_Old
                    ret = AREnginesAvailability.AREngine_Too_Old.getValue();
                } else if (avail_ordinal_value == 7) {//Available
                    ret = AREnginesAvailability.Available.getValue();
                } else {//直接返回原始值
                    ret = avail_ordinal_value;
                }
            }
        } catch (Exception e) {
            InsightLog.e(TAG, "-ar- checkHWARAvty Exception:" + e.toString());
            ret = AREnginesAvailability.JVM_Error.getValue();
        } catch (Error e) {
            InsightLog.e(TAG, "-ar- checkHWARAvty Error:" + e.toString());
            ret = AREnginesAvailability.JVM_Error.getValue();
        }

        return ret;
    }

    //use sensor checkAvailability
    private static int checkInsightAvty(Context context) {
        int ret = AREnginesAvailability.Unknown_Error.getValue();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            ret = AREnginesAvailability.Device_OS_NotSupport.getValue();
            return ret;
        }

        // Any sensor result other than Available is returned as is, before the model and ABI
        // checks.
        ret = IMUInterface.CheckSensorAccessible(context);
        if(ret != AREnginesAvailability.Available.getValue())
        {
            return ret;
        }

        String device_model = android.os.Build.MODEL;

        // The model is lowercased before the compare, so its letter case does not matter.
        if (device_model.toLowerCase().equals("meizu s6")) {
            ret = AREnginesAvailability.Device_Camere_Disable.getValue();
        } else {
            // Both ABI fields are joined with a space and searched for either ARM name. For
            // example "arm64-v8a armeabi-v7a" gives Available, while "x86 " gives
            // Device_Arch_NotSupport.
            String arch = android.os.Build.CPU_ABI + " " + android.os.Build.CPU_ABI2;
            if(arch.contains("armeabi-v7a") || arch.contains("arm64-v8a")) {
                ret = AREnginesAvailability.Available.getValue();
            }
            else
            {
                InsightLog.e(TAG, "The architecture of this device: " + android.os.Build.CPU_ABI
                        + " do not support InsightAR");
                ret = AREnginesAvailability.Device_Arch_NotSupport.getValue();
            }
        }

        return ret;
    }

    public static int iarCheckAvailability(Context context, int arEngineType) {
        return iarCheckAvailabilityNative(context, arEngineType);
    }

    public static void setDefaultCameraFacingDirection(boolean isFacingFront) {
        setDefalutCameraPositionNative(isFacingFront);
    }

    public static String getDecryptKey() {
        return getAPKNative();
    }

    /**
     * Resolves an activity from the app's own package to find its APK, then builds a
     * DexClassLoader over that APK, with the app data directory as output, the native library
     * directory as library path and the context's class loader as parent.
     */
    private static DexClassLoader getDexClassLoader(Context context) {
        if(gRefDexClassLoader != null && gRefDexClassLoader.get() != null) {
            return gRefDexClassLoader.get();
        }

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());

        PackageManager pm = context.getPackageManager();
        ResolveInfo ri = pm.resolveActivity(intent, 0);

        // No resolvable activity in the package means no loader, and callers treat null as
        // Unknown_Error.
        if (ri == null) {
            InsightLog.i(TAG, "get package name Failed");
            return null;
        }

        String sourceDir = ri.activityInfo.applicationInfo.sourceDir;
        String dexOutputDir = context.getApplicationInfo().dataDir;
        String dexPath = ri.activityInfo.applicationInfo.nativeLibraryDir;
        gRefDexClassLoader = new WeakReference<DexClassLoader>(new DexClassLoader(sourceDir,
                    dexOutputDir, dexPath, context.getClass().getClassLoader()));

        return gRefDexClassLoader.get();
    }

    /**
     * Order matters to whoever reads the array: rotation at index 0, width at 1 and height at 2.
     */
    private static int[] getDisplayInfo(Context context) {
        //Index1:display rotation
        //Index2:display width
        //Index3:display height
        return new int[] {
                DeviceUtil.getScreenOrientation(context),
                DeviceUtil.getScreenWidth(context),
                DeviceUtil.getScreenHeight(context)
        };
    }

    public void useExteralVideoTexture() {
        useExteralVideoTextureNative();
    }

    public void useRightCoords() {
        useRightCoordsNative();
    }

    public int[] iarGetBackgroundTexture() {
        return iarGetVideoTextureNative();
    }

    /**
     * Creates the native object if it does not exist yet
     */
    protected void checkNativeSetupAndDo() {
        // Creates the native object only if none exists yet, for example after iarStop or after
        // the constructor's setup failed.
        if(!hasNativeInited)
        {
            initializeNative();
            hasNativeInited = true;
        }
    }

    public int iarGetCurrentAREngineType() {
        return iarGetCurrentAREngineNative();
    }

    /**
     * Stores the pair before registering, so iarInit can register again with the same values after
     * iarStop has reset the flags.
     */
    public void iarRegister(String name, String secret) {
        if(!hasNativeInited) {
            initializeNative();
            hasNativeInited = true;
        }

        keySecret[0] = name;
        keySecret[1] = secret;

        iarRegisterNative(name, secret);
        hasNativeRegisted = true;
    }

    public void iarInit(Context context, String configPath, OnInsightARCallback callback) {
        iarInit(context, configPath, "", callback);
    }

    public void iarInit(Context context, String configPath,String SharePrefixPath, OnInsightARCallback callback) {
        InsightLog.i(TAG, "-ar- iarInit configPath:" + configPath + ", " + SharePrefixPath);
        checkNativeSetupAndDo();

        // After iarStop this registers again with the name and secret kept from the last
        // iarRegister.
        if(!hasNativeRegisted) {
            iarRegisterNative(keySecret[0], keySecret[1]);
            hasNativeRegisted = false;
        }

        // A null callback is skipped and a callback already in the list is not added twice.
        if (callback != null && !listARStatusListeners.contains(callback)) {
            listARStatusListeners.add(callback);
        }

        // The three-argument overload arrives here with an empty share prefix path.
        iarInitWithAssetPathNative(context, configPath, SharePrefixPath);
    }

    public void iarReload(String configPath) {
        iarReload(configPath, "");
    }

    public void iarReload(String configPath, String SharePrefixPath) {
        InsightLog.i(TAG, "-ar- iarReload:" + configPath + ", " + SharePrefixPath);
        // Unlike iarInit, this makes no native-setup or registration check, so it is meant for a
        // session that is already initialized.
        iarResetWithAssetPathNative(configPath, SharePrefixPath);
    }

    /**
     * Stops the session, clears the listeners and releases the native object
     */
    public void iarStop() {
        InsightLog.i(TAG, "-ar- iarStop");
        iarStopNative();
        if (listARStatusListeners != null) {
            listARStatusListeners.clear();
        }

        releaseNative();

        //Must set hasNativeInited to false, to re-create the native obj
        hasNativeInited = false;
        hasNativeRegisted = false;
    }

    public void iarUpdateOnGLThread() {
        iarUpdateOnGLThreadNative();
    }

    public Image iarGetCurrentVideoImage() {
        return getCurrentVideoImageNative();
    }

    //basic InsightARSession methods which equal to native interface
    public InsightARAnchorData iarGetLastHitTest(float x, float y) {
        return iarGetLastHitTestNative(x, y);
    }

    public void switchCamera() {
        InsightLog.i(TAG, "-ar- switchCamera");
        iarSwitchCameraNative();
    }


    @Deprecated
    public void registerInsightARListener(OnInsightARCallback callback) {
        // Null is ignored, and duplicates are skipped the same way as in iarInit.
        if(callback == null) {
            return;
        }

        if (!listARStatusListeners.contains(callback)) {
            listARStatusListeners.add(callback);
        }
    }

    @Deprecated
    public void unregiseterInsightARListener(OnInsightARCallback callback) {
        // Removing a callback that was never added leaves the list unchanged.
        if (listARStatusListeners == null)
            return;

        listARStatusListeners.remove(callback);
    }

    //---------------------Native methods ---------------------------------------//
    //others
    private native void iarInitWithAssetPathNative(Context context, String configPath, String sharePrefixPath);
    /**
     * The static natives do not use an instance, so they can be called without constructing a
     * session once the class has loaded AREngine.
     */
    private static native int iarGetVersionNative();
    private static native int iarSupportNative(Context context);
    private static native String getAPKNative();
    private native void useExteralVideoTextureNative();
    private native void useRightCoordsNative();
    private static native void setDefalutCameraPositionNative(boolean isFacingFront);
    private static native int iarCheckAvailabilityNative(Context context, int engineType);

    //AR
    private native void iarRegisterNative(String name, String secret);
    private native void iarResetWithAssetPathNative(String configPath, String sharePrefixPath);
    private native void iarStopNative();
    private native void iarUpdateOnGLThreadNative();
    private native void iarSwitchCameraNative();
    private native int[] iarGetVideoTextureNative();
    private native int iarGetCurrentAREngineNative();
    private native void onSurfaceAttrChangedNative(int surfaceRotation, int surfaceWeight, int surfaceHeight);

    //engine
    private native void initializeNative();
    private native void releaseNative();

    //Image
    private native Image getCurrentVideoImageNative();
    private native InsightARAnchorData iarGetLastHitTestNative(float x, float y);

    //---------------------Native callback methods ---------------------------------------//
    protected void onARError(int error) {
        // Each listener gets both the code and the message that InsightARError.getErrorMessage
        // gives for it.
        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onARError(error, InsightARError.getErrorMessage(error));
        }
    }

    protected void onARRecognized(String Eventtype, int recognizedNum, boolean isSucceed) {
        // A null or empty event type is dropped before any listener is called.
        if(TextUtils.isEmpty(Eventtype)) {
            return;
        }

        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onArRecognized(Eventtype, recognizedNum, isSucceed);
        }
    }

    protected void onARMaskUpdated(long textureid, int boxWidth, int boxHeight, int aliPadX, int aliPadY) {
        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onArMaskUpdated(textureid, boxWidth, boxHeight, aliPadX, aliPadY);
        }
    }

    protected void onARUpdate(InsightARResult insightARResult) {
        // A null result reaches no listener; the three anchor handlers below skip null data the
        // same way.
        if(insightARResult == null){
            return;
        }

        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onTracking(insightARResult);
        }
    }

    protected void onARAnchorAdded(InsightARAnchorData insightARAnchorData) {
        if(insightARAnchorData == null){
            return;
        }

        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onAnchorAdded(insightARAnchorData);
        }
    }

    protected void onARAnchorUpdated(InsightARAnchorData insightARAnchorData) {
        if(insightARAnchorData == null){
            return;
        }

        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onAnchorUpdated(insightARAnchorData);
        }
    }

    protected void onARAnchorRemoved(InsightARAnchorData insightARAnchorData) {
        if(insightARAnchorData == null){
            return;
        }

        for (OnInsightARCallback listener : listARStatusListeners) {
            listener.onAnchorRemoved(insightARAnchorData);
        }
    }

    public void onSurfaceAttrChanged(int surfaceRotation, int surfaceWidth, int surfaceHeight) {
        // Forwards the rotation, width and height to the native side unchanged.
        onSurfaceAttrChangedNative(surfaceRotation, surfaceWidth, surfaceHeight);
    }

    private native InsightARLightEstimate getLightEstimateNative();
}
