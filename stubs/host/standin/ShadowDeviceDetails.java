/* Stand-in for the Trident SDK's native library: DeviceDetails answered from Android. */
package standin;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.linecorp.trident.android.binding.DeviceDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(DeviceDetails.class)
public class ShadowDeviceDetails {
    static final long HANDLE = 0xDE7;

    /**
     * Any non-zero manager handle gives the same fixed handle. Zero gives 0.
     */
    @Implementation
    protected static long nativeGetDeviceDetails(long nMgrHandle) {
        return nMgrHandle == 0 ? 0 : HANDLE;
    }

    @Implementation
    protected String nativeGetPlatform(long handle) {
        return "Android";
    }

    @Implementation
    protected String nativeGetPlatformVersion(long handle) {
        return Build.VERSION.RELEASE;
    }

    @Implementation
    protected String nativeGetManufacturer(long handle) {
        return Build.MANUFACTURER;
    }

    @Implementation
    protected String nativeGetModel(long handle) {
        return Build.MODEL;
    }

    @Implementation
    protected String nativeGetModelVersion(long handle) {
        return Build.DEVICE;
    }

    @Implementation
    protected String nativeGetDeviceIdentifier(long handle) {
        return Settings.Secure.getString(TridentHost.context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Implementation
    protected String nativeGetLocale(long handle) {
        return Locale.getDefault().toLanguageTag();
    }

    @Implementation
    protected String nativeGetLocaleLanguage(long handle) {
        return Locale.getDefault().getLanguage();
    }

    @Implementation
    protected String nativeGetLocaleCountryCode(long handle) {
        return Locale.getDefault().getCountry();
    }

    /**
     * No advertising id service here: the id is empty and tracking is off.
     */
    @Implementation
    protected boolean nativeGetASIdentifierEnabled(long handle) {
        return false;
    }

    @Implementation
    protected String nativeGetASIdentifier(long handle) {
        return "";
    }

    /**
     * The SIM's country, else the locale's.
     */
    @Implementation
    protected String nativeGetCountryCode(long handle) {
        TelephonyManager telephony = TridentHost.context().getSystemService(TelephonyManager.class);
        String sim = telephony == null ? null : telephony.getSimCountryIso();
        return sim == null || sim.isEmpty() ? Locale.getDefault().getCountry() : sim.toUpperCase(Locale.US);
    }

    /**
     * The region is just the default locale's country, the same value nativeGetLocaleCountryCode
     * returns, with no SIM lookup.
     */
    @Implementation
    protected String nativeGetRegionCode(long handle) {
        return Locale.getDefault().getCountry();
    }
}
