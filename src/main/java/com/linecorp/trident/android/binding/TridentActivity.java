/*
 * Base Android activity that hands its lifecycle to the SDK. onCreate registers itself before
 * loading native modules, and the pause, resume and activity-result callbacks pass straight
 * through to TridentSDK.
 */
package com.linecorp.trident.android.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.trident.android.TridentNative;

public class TridentActivity extends Activity {
    private static final String TAG = TridentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before native modules load, because TridentSDK.initialize reports "activity not set
        // yet" while TridentNative.activity() is null.
        TridentSDK.setActivity(this);
        try {
            // A false result or an exception is only logged; onCreate carries on either way.
            if (!TridentNative.loadNativeModules()) {
                Log.e(TAG, "Failed to load native lib and modules!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        TridentSDK.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        TridentSDK.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        TridentSDK.onActivityResult(requestCode, resultCode, data);
    }
}
