/* Stand-in for the Trident SDK's native library: the natives of TridentSDK (state in TridentHost). */
package standin;

import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.ServiceType;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentLanguage;
import com.linecorp.trident.android.binding.TridentSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Times are whole seconds since the epoch; ISO 8601 text is "2024-01-02T03:04:05Z" in UTC or
 * carries the local offset, e.g. "+09:00".
 */
@Implements(TridentSDK.class)
public class ShadowTridentSDK {
    private static final String ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String ISO_ZONE = "yyyy-MM-dd'T'HH:mm:ssXXX";

    @Implementation
    protected long nativeGetTridentSDK() {
        return TridentHost.SDK_HANDLE;
    }

    @Implementation
    protected long nativeGetAuthManager() {
        return ShadowAuthManager.HANDLE;
    }

    /**
     * The services exist once the SDK is initialized.
     */
    @Implementation
    protected long nativeGetServiceManager() {
        return TridentHost.isInitialized() ? ShadowServiceManager.HANDLE : 0;
    }

    @Implementation
    protected void nativeTridentSDKInit(long handler, TridentConfiguration config, CallBackListener2<Boolean, Error> callback) {
        TridentHost.init(config, callback);
    }

    @Implementation
    protected boolean nativeIsInitialized(long handler) {
        return TridentHost.isInitialized();
    }

    @Implementation
    protected boolean nativeIsInitializing(long handler) {
        return TridentHost.isInitializing();
    }

    @Implementation
    protected void nativeSetUILanguage(long handler, int lang) {
        for (TridentLanguage language : TridentLanguage.values()) {
            if (language.getValue() == lang) {
                TridentHost.setLanguage(language.toString());
            }
        }
    }

    @Implementation
    protected void nativeSetUILanguage(long handler, String lang) {
        TridentHost.setLanguage(lang);
    }

    @Implementation
    protected String nativeGetUILanguageByCode(long handler) {
        return TridentHost.language();
    }

    @Implementation
    protected TridentLanguage nativeGetUILanguage(long handler) {
        return TridentHost.languageEnum();
    }

    @Implementation
    protected String nativeGetAppId(long handler) {
        return TridentHost.appId();
    }

    @Implementation
    protected String nativeGetCdnServerUrl(long handler) {
        return TridentHost.setting("server.cdn");
    }

    @Implementation
    protected int nativeGetPhase(long handler) {
        return TridentHost.phase();
    }

    @Implementation
    protected String nativeGetPreferedProxyServerHost(long handler) {
        return TridentHost.setting("server.proxy");
    }

    @Implementation
    protected String nativeGetGameServerUrl(long handler) {
        return TridentHost.setting("server.game");
    }

    @Implementation
    protected String nativeGetSecureGameServerUrl(long handler) {
        return TridentHost.setting("server.secureGame");
    }

    @Implementation
    protected String nativeGetUUID(long handler) {
        return TridentHost.uuid();
    }

    @Implementation
    protected static String nativeSDKVersion() {
        return TridentHost.setting("sdk.version");
    }

    @Implementation
    protected Set<Phase> nativeGetAllowedPhases(long handler) {
        return TridentHost.allowedPhases();
    }

    @Implementation
    protected Set<ServiceType> nativeGetAllowedServices(long handler) {
        return TridentHost.services("services.allowed");
    }

    @Implementation
    protected int nativeGetKeychainPolicy(long handler) {
        return Integer.parseInt(TridentHost.setting("keychain.policy"));
    }

    @Implementation
    protected boolean nativeIsWhiteListUser(long handler) {
        return Boolean.parseBoolean(TridentHost.setting("whitelist"));
    }

    @Implementation
    protected long nativeGetUtcTime() {
        return System.currentTimeMillis() / 1000;
    }

    @Implementation
    protected String nativeToIso8601(long time) {
        return format(ISO_UTC, time, TimeZone.getTimeZone("UTC"));
    }

    @Implementation
    protected String nativeToIso8601IncludeTimezone(long time, boolean isUtc) {
        return isUtc ? nativeToIso8601(time) : format(ISO_ZONE, time, TimeZone.getDefault());
    }

    /**
     * Reads either form; text that is not ISO 8601 gives 0.
     */
    @Implementation
    protected long nativeFromIso8601(String iso8601) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(ISO_ZONE, Locale.US);
            return format.parse(iso8601).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    @Implementation
    protected String nativeGetTimezoneName() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The local offset from UTC now, in seconds.
     */
    @Implementation
    protected long nativeGetTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * The local time now in a SimpleDateFormat pattern; an invalid pattern gives "".
     */
    @Implementation
    protected String nativeToFormat(String format) {
        try {
            return format(format, nativeGetUtcTime(), TimeZone.getDefault());
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String format(String pattern, long time, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date(time * 1000));
    }
}
