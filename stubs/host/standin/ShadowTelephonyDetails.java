/* Stand-in for the Trident SDK's native library: TelephonyDetails answered from TelephonyManager. */
package standin;

import android.telephony.TelephonyManager;

import com.linecorp.trident.android.binding.TelephonyDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The operator code is MCC followed by MNC, e.g. "44010" gives mcc "440" and mnc "10".
 */
@Implements(TelephonyDetails.class)
public class ShadowTelephonyDetails {
    static final long HANDLE = 0x7E1;

    private static TelephonyManager telephony() {
        return TridentHost.context().getSystemService(TelephonyManager.class);
    }

    @Implementation
    protected long nativeGetTelephonyDetails(long nativeHandler) {
        return nativeHandler == 0 ? 0 : HANDLE;
    }

    @Implementation
    protected String nativeCarrier(long handle) {
        return telephony().getNetworkOperatorName();
    }

    @Implementation
    protected String nativeMcc(long handle) {
        String operator = nativeOperatorCode(handle);
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    @Implementation
    protected String nativeMnc(long handle) {
        String operator = nativeOperatorCode(handle);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    @Implementation
    protected String nativeCountryCode(long handle) {
        return telephony().getNetworkCountryIso();
    }

    @Implementation
    protected String nativeOperatorCode(long handle) {
        String operator = telephony().getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
