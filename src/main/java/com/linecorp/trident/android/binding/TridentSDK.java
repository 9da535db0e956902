/*
 * Java front end to a native SDK object. getInstance loads the trident_java library, obtains a
 * native handle, and caches that handle along with the device and telephony detail objects in
 * static fields. Nearly every instance method forwards to a native method with that handle,
 * turning int results into enum constants where needed. Static lifecycle methods pass Activity
 * events on to TridentNative. initialize must run after an activity is set, and it reports its
 * result through the callback rather than returning it.
 */
package com.linecorp.trident.android.binding;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.trident.android.TridentNative;

import java.util.Set;

public class TridentSDK {
    private static final String TAG = "TridentSDK";

    private static final Object sInstanceLock = new Object();
    /**
     * Shared static handle; zero means nativeGetTridentSDK gave none, and getInstance then returns
     * null.
     */
    private static long mNativeHandler;
    private static TridentSDK mInstance;
    /**
     * Set together with mInstance, only when it is first created. The getters return these as they
     * were then, which may be null.
     */
    private static DeviceDetails mDeviceDetails = null;
    private static TelephonyDetails mTelephonyDetails = null;

    /**
     * Loads trident_java for the instance natives; the static sdkVersion loads it for itself.
     */
    private TridentSDK() {
        System.loadLibrary("trident_java");
        mNativeHandler = nativeGetTridentSDK();
    }

    /**
     * On a zero handle the instance is dropped, so each later call builds a new TridentSDK, loads
     * the library again and repeats both detail lookups. If the telephony lookup yields no handle,
     * mTelephonyDetails stays null while the SDK instance is still returned.
     */
    public static TridentSDK getInstance() {
        synchronized(sInstanceLock) {
            if(mInstance == null) {
                mInstance = new TridentSDK();
                mDeviceDetails = DeviceDetails.getInstance(mNativeHandler);
                mTelephonyDetails = TelephonyDetails.getInstance(mNativeHandler);
             }

            if(mNativeHandler == 0) {
                mInstance = null;
                return null;
            }

            return mInstance;
        }
    }
    /* SDK internal */
    public static void setActivity(Activity activity) {
        TridentNative.setActivity(activity);
    }
    public static void onPause() {
        TridentNative.onPause();
    }
    public static void onResume() {
        TridentNative.onResume();
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data)  {
        TridentNative.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike TridentActivity.onCreate, this swallows any exception and reports it as false.
     */
    public static boolean loadNativeModules() {
        try {
            return TridentNative.loadNativeModules();
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Works before getInstance, because the version comes from a static native method that takes
     * no handle.
     */
    public static String sdkVersion() {
        System.loadLibrary("trident_java");
        return nativeSDKVersion();

    }

    /**
     * Without an activity, the callback fires at once with false and error code -1; otherwise the
     * result comes through the native call. A null listener on the no-activity path throws
     * NullPointerException.
     */
    public void initialize(final TridentConfiguration configuration, final CallBackListener2<Boolean, Error> callBackListener2) {

        if (TridentNative.activity() != null) {
            nativeTridentSDKInit(mNativeHandler, configuration, callBackListener2);
        } else {
            final Error err = new Error();
            err.setCode(-1);
            err.setMessage("activity not set yet");
            callBackListener2.onCallback(false, err);
        }
    }

    public boolean isInitialized() {
        return nativeIsInitialized(mNativeHandler);
    }

    public boolean isInitializing() {
        return nativeIsInitializing(mNativeHandler);
    }

    public void setUILanguage(TridentLanguage language) {
        // Sends the enum's int value, for example 3 for TridentKorean, whereas the String overload
        // sends a language code.
        nativeSetUILanguage(mNativeHandler, language.getValue());
    }

    public void setUILanguage(String language) {
        nativeSetUILanguage(mNativeHandler,language);
    }

    public String getUILanguageByCode() {
        return nativeGetUILanguageByCode(mNativeHandler);
    }

    public TridentLanguage getUILanguage() {
        return nativeGetUILanguage(mNativeHandler);
    }

    public String getAppId() {
        return nativeGetAppId(mNativeHandler);
    }

    public Phase getPhase() {
        // The native int is used as an ordinal index into Phase.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException.
        return Phase.values()[nativeGetPhase(mNativeHandler)];
    }

    public String getPreferedProxyServerHost() {
        return nativeGetPreferedProxyServerHost(mNativeHandler);
    }

    public String getGameServerUrl() {
        return nativeGetGameServerUrl(mNativeHandler);
    }

    public String getSecureGameServerUrl() {
        return nativeGetSecureGameServerUrl(mNativeHandler);
    }


    public String getCdnServerUrl() {
        return nativeGetCdnServerUrl(mNativeHandler);
    }

    public String getUUID() {
        return nativeGetUUID(mNativeHandler);
    }

    /**
     * Returns the object cached by getInstance, not the result of a new native query.
     */
    public DeviceDetails getDeviceDetails() {

        return mDeviceDetails;
    }

    public TelephonyDetails getTelephonyDetails() {
        return mTelephonyDetails;
    }

    public Set<Phase> getAllowedPhases() {
        return nativeGetAllowedPhases(mNativeHandler);
    }

    public Set<ServiceType> getAllowedServices() {
        return nativeGetAllowedServices(mNativeHandler);
    }

    public KeychainPolicy getKeychainPolicy() {
        // Same ordinal mapping as getPhase, applied to KeychainPolicy.
        return KeychainPolicy.values()[nativeGetKeychainPolicy(mNativeHandler)];
    }

    public boolean isWhiteListUser() {
        return nativeIsWhiteListUser(mNativeHandler);
    }

    /**
     * These time helpers pass no handle to their native methods, unlike the other instance
     * methods.
     */
    public long getUtcTime() {
        return nativeGetUtcTime();
    }

    public String toIso8601(long time) {
        return nativeToIso8601(time);
    }

    public String toIso8601(long time, boolean isUtc) {
        return nativeToIso8601IncludeTimezone(time, isUtc);
    }

    public long fromIso8601(String iso8601Time) {
        return nativeFromIso8601(iso8601Time);
    }


    public String getTimezoneName() {
        return nativeGetTimezoneName();
    }

    public long getTimezoneOffset() {
        return nativeGetTimezoneOffset();
    }

    public String toFormat(String format) {
        return nativeToFormat(format);
    }

    /* Native methods. Don't call unless absolutely needed */
    native long nativeGetTridentSDK();
    native long nativeGetAuthManager();
    native long nativeGetServiceManager();

    native void nativeTridentSDKInit(long handler, TridentConfiguration config, CallBackListener2<Boolean, Error> callBackListener2);
    native boolean nativeIsInitialized(long handler);
    native boolean nativeIsInitializing(long handler);


    native void nativeSetUILanguage(long handler, int lang);
    native void nativeSetUILanguage(long handler, String lang);
    native String nativeGetUILanguageByCode(long handler);
    native TridentLanguage nativeGetUILanguage(long handler);
    native String nativeGetAppId(long handler);
    native String nativeGetCdnServerUrl(long handler);
    native int nativeGetPhase(long handler);
    native String nativeGetPreferedProxyServerHost(long handler);
    native String nativeGetGameServerUrl(long handler);
    native String nativeGetSecureGameServerUrl(long handler);
    native String nativeGetUUID(long handler);
    static native String nativeSDKVersion();
    native Set<Phase> nativeGetAllowedPhases(long handler);
    native Set<ServiceType> nativeGetAllowedServices(long handler);
    native int nativeGetKeychainPolicy(long handler);
    native boolean nativeIsWhiteListUser(long handler);

    native long nativeGetUtcTime();
    native String nativeToIso8601(long time);
    native String nativeToIso8601IncludeTimezone(long time, boolean isUtc);
    native long nativeFromIso8601(String iso8601);

    native String nativeGetTimezoneName();
    native long nativeGetTimezoneOffset();
    native String nativeToFormat(String format);

    /**
     * Error codes run from -160 to -170, apart from the -1 that initialize uses when no activity
     * is set. Although this is an inner class, its constants are reached as
     * TridentSDK.InitializationError.NAME.
     */
    public class InitializationError {
        public static final int AlreadyInitializingError = -160;
        public static final int ContextInitializationError = -161;
        public static final int NetworkbackendInitializationError = -162;
        public static final int VipSelectorRequestFailedError = -163;
        public static final int LineAdapterInvalidPhaseError = -164;
        public static final int InvalidPluginError = -165;
        public static final int DuplicatedPluginError = -166;
        public static final int OptionalServiceInitializationFailedError = -167;
        public static final int NotAllowedServiceFoundError = -168;
        public static final int NotAllowedAuthProviderFoundError = -169;
        public static final int NotAllowedPhaseError = -170;
    }
}
