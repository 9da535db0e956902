/*
 * Exposes carrier and mobile network code strings that are read through native calls, behind a
 * single process-wide instance created on first use. getInstance builds the object under a lock
 * and stores the handle returned by nativeGetTelephonyDetails in a static field. Every accessor
 * passes that handle back to native code.
 */
package com.linecorp.trident.android.binding;

public class TelephonyDetails {
    private static final String TAG = "TelephonyDetails";

    /**
     * Static, so it is shared with the single instance; zero means the native lookup produced no
     * handle.
     */
    private static long mNativeHandler;
    private static TelephonyDetails mInstance;
    private static final Object sInstanceLock = new Object();

    private TelephonyDetails() {
    }

    private TelephonyDetails(long nativeHandler) {
        mNativeHandler = nativeGetTelephonyDetails(nativeHandler);
    }

    /**
     * On a zero handle this clears mInstance and returns null, so the next call constructs again
     * and repeats the native lookup. For example, if a first call yields 0 it returns null, and a
     * later call with a valid handle creates a fresh instance.
     */
    static TelephonyDetails getInstance(long nativeHandler) {
        synchronized(sInstanceLock) {
            if(mInstance == null) {
                mInstance = new TelephonyDetails(nativeHandler);
            }

            if(mNativeHandler == 0) {
                mInstance = null;
                return null;
            }

            return mInstance;
        }
    }

    public String carrier() {
        return nativeCarrier(mNativeHandler);
    }
    public String mcc() {
        return nativeMcc(mNativeHandler);
    }
    public String mnc() {
        return nativeMnc(mNativeHandler);
    }
    public String countryCode() {
        return nativeCountryCode(mNativeHandler);
    }
    public String operatorCode() {
        return nativeOperatorCode(mNativeHandler);
    }

    /* Native Implementation */


    native long nativeGetTelephonyDetails(long nativeHandler);
    native String nativeCarrier(long nativeHandler);
    native String nativeMcc(long nativeHandler);
    native String nativeMnc(long nativeHandler);
    native String nativeCountryCode(long nativeHandler);
    native String nativeOperatorCode(long nativeHandler);


}
