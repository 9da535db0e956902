/*
 * Launches TikTokEntryActivity with a response packed into its intent extras, then checks what
 * r.c.a() holds and which orientation the activity requested. Every launch is expected to finish
 * the activity at once. The configured orientation lives in s9.h(), which tearDown sets back to 3
 * so each test starts from the same value.
 */
package com.netease.mpay.oversea.thirdapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.netease.mpay.oversea.s9;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TikTokEntryActivityTest {

    @After
    public void tearDown() {
        // 3 is the value the orientation test expects to leave the requested orientation
        // unspecified.
        s9.h().a(3);
    }

    /**
     * A null response gives an intent with no extras at all, one of the cases that must end in -1.
     */
    private static TikTokEntryActivity start(BaseResp resp) {
        Intent intent = new Intent();
        if (resp != null) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            intent.putExtras(extras);
        }
        TikTokEntryActivity activity = Robolectric.buildActivity(TikTokEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static Authorization.Response auth(int errorCode, String code) {
        Authorization.Response resp = new Authorization.Response();
        resp.errorCode = errorCode;
        resp.authCode = code;
        return resp;
    }

    @Test
    public void successfulAuthorizationHandsItsCodeOn() {
        // Error code 0 with a non-empty auth code is the success path: both values are passed on
        // unchanged.
        start(auth(0, "code-123"));
        assertEquals("code-123", r.c.a().getAuthCode());
        assertEquals(0, r.c.a().getErrorCode());
    }

    @Test
    public void failuresPassTheirCodeOrMinusOne() {
        start(auth(-4, null));
        assertEquals(-4, r.c.a().getErrorCode());
        assertNull(r.c.a().getAuthCode());
        // Code 0 with an empty auth code counts as a failure with -1, as do a bare BaseResp and an
        // intent without extras.
        start(auth(0, ""));
        assertEquals(-1, r.c.a().getErrorCode());
        r.c.a().a("stale");
        start(new BaseResp());
        assertEquals(-1, r.c.a().getErrorCode());
        r.c.a().a("stale");
        start(null);
        assertEquals(-1, r.c.a().getErrorCode());
    }

    @Test
    public void configuredOrientationIsAppliedUnlessThree() {
        // With the value 3 left by tearDown no orientation is requested; after landscape is
        // configured the activity requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, start(null).getRequestedOrientation());
        s9.h().a(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start(null).getRequestedOrientation());
    }
}
