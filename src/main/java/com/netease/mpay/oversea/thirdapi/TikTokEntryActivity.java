/*
 * Receives the TikTok authorization result in a short-lived activity, passes it on through
 * r.c.a(), and then closes. onCreate applies the orientation from s9.h().b() and hands the
 * launching intent to the TikTok open API. The API then calls back onResp or onErrorIntent on this
 * activity.
 */
package com.netease.mpay.oversea.thirdapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.netease.mpay.oversea.o5;
import com.netease.mpay.oversea.s9;

public class TikTokEntryActivity extends Activity implements IApiEventHandler {
    TikTokOpenApi tikTokOpenApi;

    /**
     * Reports errCode through r.c.a().a(int), then closes the activity.
     */
    private void finishWithCode(int errCode) {
        r.c.a().a(errCode);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 means no fixed orientation is configured
        if (s9.h().b() != 3) {
            // Any Throwable from setting the orientation is swallowed, so the intent is still
            // handled below.
            try {
                setRequestedOrientation(s9.h().b());
            } catch (Throwable unused) {
            }
        }
        this.tikTokOpenApi = TikTokOpenApiFactory.create(this);
        // Passing this as the handler makes the SDK deliver its outcome to onResp or onErrorIntent
        // here.
        this.tikTokOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        finishWithCode(-1);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof Authorization.Response) {
            Authorization.Response response = (Authorization.Response) baseResp;
            // Success needs both isSuccess and a non-empty authCode. An empty code is reported as
            // -1, a failed response passes the SDK's own errorCode on, and a non-authorization
            // response is reported as -1. Every path reaches the finish below.
            if (response.isSuccess()) {
                if (!TextUtils.isEmpty(response.authCode)) {
                    o5.a("onResp[success]");
                    r.c.a().a(response.authCode);
                } else {
                    o5.a("onResp[failed]: authCode is NULL");
                    finishWithCode(-1);
                }
            } else {
                o5.a("onResp[failed]:" + response.errorCode + ", msg:" + response.errorMsg);
                finishWithCode(response.errorCode);
            }
        } else {
            finishWithCode(-1);
        }
        finish();
    }
}
