/*
 * Read-only view of device and locale values held by native code. The single instance turns a
 * manager handle given to getInstance into its own details handle, and each getter passes that
 * handle to a native method that returns one value. Both constructors are private and getInstance
 * is package-private, so only code in this package can obtain the instance.
 */
package com.linecorp.trident.android.binding;

public class DeviceDetails {
    private static final String TAG = DeviceDetails.class.getSimpleName();

    /**
     * Details handle, separate from the manager handle it came from; zero means native code
     * returned none.
     */
    private static long mNativeHandler;
    private static DeviceDetails mInstance;
    //ensure multi-thread safe
    private static final Object sInstanceLock = new Object();

    private DeviceDetails() {
    }

    private DeviceDetails(long handler) {
        mNativeHandler = nativeGetDeviceDetails(handler);
    }

    /**
     * The handler argument is used only when the instance is first built, and later calls return
     * the existing instance whatever they pass. If the derived handle is zero, the instance is
     * dropped and null returned, so the next call tries again with its own handler.
     */
    static DeviceDetails getInstance(long handler) {
        synchronized (sInstanceLock) {
            if (null == mInstance) {
                mInstance = new DeviceDetails(handler);
            }

            if (0 == mNativeHandler) {
                mInstance = null;
                return null;
            }

            return mInstance;
        }
    }

    public String getPlatform() {
        return nativeGetPlatform(mNativeHandler);
    }

    public String getPlatformVersion() {
        return nativeGetPlatformVersion(mNativeHandler);
    }

    public String getManufacturer() {
        return nativeGetManufacturer(mNativeHandler);
    }

    public String getModel() {
        return nativeGetModel(mNativeHandler);
    }

    public String getModelVersion() {
        return nativeGetModelVersion(mNativeHandler);
    }

    public String getDeviceIdentifier() {
        return nativeGetDeviceIdentifier(mNativeHandler);
    }

    public String getLocale() {
        return nativeGetLocale(mNativeHandler);
    }

    public String getLocaleLanguage() {
        return nativeGetLocaleLanguage(mNativeHandler);
    }

    public String getLocaleCountryCode() {
        return nativeGetLocaleCountryCode(mNativeHandler);
    }

    public String getASIdentifier() {
        return nativeGetASIdentifier(mNativeHandler);
    }

    /**
     * Returns a flag, unlike the other getters, which return strings.
     */
    public boolean getASIdentifierEnabled() {
        return nativeGetASIdentifierEnabled(mNativeHandler);
    }

    public String getCountryCode() {
        return nativeGetCountryCode(mNativeHandler);
    }

    public String getRegionCode() {
        return nativeGetRegionCode(mNativeHandler);
    }

    /**
     * Static because the constructor calls it before any instance exists, turning the manager
     * handle into a details handle.
     */
    static native long nativeGetDeviceDetails(long nMgrHandle);

    native String nativeGetPlatform(long nDetailsHandle);
    native String nativeGetPlatformVersion(long nDetailsHandle);
    native String nativeGetManufacturer(long nDetailsHandle);
    native String nativeGetModel(long nDetailsHandle);
    native String nativeGetModelVersion(long nDetailsHandle);
    native String nativeGetDeviceIdentifier(long nDetailsHandle);
    native String nativeGetLocale(long nDetailsHandle);
    native String nativeGetLocaleLanguage(long nDetailsHandle);
    native String nativeGetLocaleCountryCode(long nDetailsHandle);
    native boolean nativeGetASIdentifierEnabled(long nDetailsHandle);
    native String nativeGetASIdentifier(long nDetailsHandle);
    native String nativeGetCountryCode(long nDetailsHandle);
    native String nativeGetRegionCode(long nDetailsHandle);
}
