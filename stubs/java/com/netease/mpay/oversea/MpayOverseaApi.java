/* Stand-in for the Mpay oversea sign-in SDK (not served by any registry): its LINE game start-up. */
package com.netease.mpay.oversea;

import android.app.Activity;

import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentSDK;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * initLineGame starts the Trident SDK for the game the way the sign-in SDK does: activity, native
 * modules, then a configuration with the game's APPID.
 */
public class MpayOverseaApi {
    public static boolean initLineGame(Activity activity) {
        TridentSDK sdk = TridentSDK.getInstance();
        String appId = SdkMgr.getInst().getPropStr("APPID");
        if (sdk == null || appId == null) {
            return false;
        }
        TridentSDK.setActivity(activity);
        if (!TridentSDK.loadNativeModules()) {
            return false;
        }
        sdk.initialize(new TridentConfiguration(appId.toUpperCase()),
                (success, error) -> o5.a("initLineGame: " + success + "/" + error));
        return sdk.isInitialized() || sdk.isInitializing();
    }
}
