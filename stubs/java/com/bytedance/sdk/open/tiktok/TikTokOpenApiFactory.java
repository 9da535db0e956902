/* Stand-in for the TikTok open SDK (not served by any registry): builds the API for an activity. */
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class TikTokOpenApiFactory {
    /**
     * The activity is ignored here, while the real SDK's API uses it to start authorization and
     * sharing.
     */
    public static TikTokOpenApi create(Activity activity) {
        return (intent, handler) -> {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
                handler.onErrorIntent(intent);
                return false;
            }
            BaseResp resp = extras.getInt(BaseResp.KEY_TYPE) == Authorization.TYPE_AUTHORIZATION
                    ? new Authorization.Response() : new BaseResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        };
    }
}
