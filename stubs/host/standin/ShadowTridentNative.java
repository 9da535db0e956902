/* Stand-in for the Trident SDK's native library: the natives of TridentNative (state in TridentHost). */
package standin;

import android.content.Intent;

import com.linecorp.trident.android.TridentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TridentNative.class)
public class ShadowTridentNative {

    @Implementation
    protected static void nativeOnActivityEnterBackground() {
        TridentHost.event("background");
    }

    @Implementation
    protected static void nativeOnActivityPaused() {
        TridentHost.event("paused");
    }

    /**
     * The native SDK checks for new purchases whenever the app comes back.
     */
    @Implementation
    protected static void nativeOnActivityResume() {
        TridentHost.event("resumed");
        TridentHost.trackPurchases();
    }

    @Implementation
    protected static void nativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        TridentHost.event("result:" + requestCode + ":" + resultCode);
    }

    @Implementation
    protected static void nativeRegisterPlugin(String name) {
        TridentHost.event("plugin:" + name);
    }

    @Implementation
    protected static void nativeOnAndroidUiThread(long ptr) {
        TridentHost.onUiThread(ptr);
    }
}
