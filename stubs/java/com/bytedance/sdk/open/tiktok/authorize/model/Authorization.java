/* Stand-in for the TikTok open SDK (not served by any registry): the authorization answer. */
package com.bytedance.sdk.open.tiktok.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Authorization {
    public static final int TYPE_AUTHORIZATION = 2;

    public static class Response extends BaseResp {
        public static final String KEY_AUTH_CODE = "tiktok.auth_code";

        public String authCode;

        @Override
        public int getType() {
            return TYPE_AUTHORIZATION;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString(KEY_AUTH_CODE);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_AUTH_CODE, authCode);
        }
    }
}
