/* Stand-in for the TikTok open SDK (not served by any registry): an answer carried in Intent extras. */
package com.bytedance.sdk.open.tiktok.common.model;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_TYPE = "tiktok.type";
    public static final String KEY_ERROR_CODE = "tiktok.error_code";
    public static final String KEY_ERROR_MSG = "tiktok.error_msg";

    public int errorCode;
    public String errorMsg;

    public int getType() {
        return 0;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
    }
}
