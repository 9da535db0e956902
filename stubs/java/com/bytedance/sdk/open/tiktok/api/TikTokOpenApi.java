/* Stand-in for the TikTok open SDK (not served by any registry): the entry that reads its answers. */
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;

public interface TikTokOpenApi {
    /**
     * Hands the answer in the Intent's extras to the handler; false and onErrorIntent when the
     * Intent carries none.
     */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
