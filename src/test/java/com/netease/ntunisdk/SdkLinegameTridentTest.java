/*
 * Tests the LINE game channel's core behaviour: init, account and friend queries, share, the
 * language and information extended functions, and lifecycle forwarding. setUp resets the Trident
 * host, sets APPID and CHANNEL, and builds the channel on a TridentActivity. The init helper
 * records each result code tagged with the looper it arrived on, then idles the main looper so
 * queued work finishes. Tests read SdkMgr properties, the listener, TridentHost.events and
 * ShadowGraphService.sent to see what the channel produced.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.TridentActivity;
import com.linecorp.trident.android.binding.TridentSDK;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ShadowGraphService;
import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class SdkLinegameTridentTest {
    private final ChannelListener listener = new ChannelListener();
    private final List<String> inits = new ArrayList<>();
    private SdkLinegameTrident channel;

    @Before
    public void setUp() {
        TridentHost.reset();
        SdkMgr.getInst().setPropStr("APPID", "g93na");
        SdkMgr.getInst().setPropStr("CHANNEL", "linegame");
        Activity activity = Robolectric.buildActivity(TridentActivity.class).create().get();
        channel = new SdkLinegameTrident(activity);
        channel.setResultListener(listener);
    }

    private void init() {
        // The "/main" or "/other" suffix records which looper ran the init callback; the tests
        // expect it on the main one.
        channel.init(code -> inits.add(code + (Looper.myLooper() == Looper.getMainLooper() ? "/main" : "/other")));
        // Without idling, callbacks queued to the main looper would not have run by the time inits
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initOnTheGameChannelStartsTridentWithTheUpperCasedAppId() {
        init();
        assertEquals(List.of("0/main"), inits);
        // APPID "g93na" reaches Trident as "G93NA", in the sandbox phase, with the trident_graph
        // plugin registered.
        assertEquals("G93NA", TridentSDK.getInstance().getAppId());
        assertEquals(Phase.SandboxPhase, TridentSDK.getInstance().getPhase());
        assertTrue(TridentHost.events.contains("plugin:trident_graph"));
        // A second init is accepted and reports 0 on the main looper again.
        init();
        assertEquals(List.of("0/main", "0/main"), inits);
    }

    @Test
    public void failedInitGivesOne() {
        // An empty APPID makes init report 1.
        SdkMgr.getInst().setPropStr("APPID", "");
        init();
        assertEquals(List.of("1/main"), inits);
    }

    @Test
    public void initOnNeteaseGlobalGoesThroughMpay() {
        // Under netease_global, init still reports 0 and Trident ends up initialized.
        SdkMgr.getInst().setPropStr("CHANNEL", "netease_global");
        init();
        assertEquals(List.of("0/main"), inits);
        assertTrue(TridentSDK.getInstance().isInitialized());
    }

    @Test
    public void queriesWriteAccountFriendsAndPagingProps() throws Exception {
        init();
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        channel.queryMyAccount();
        assertEquals("LU1001", new JSONObject(listener.accounts.get(0)).getString("accountId"));
        // The account answer is also stored in NT_LINE_PROFILE_MESSAGE as the same JSON text.
        assertEquals(listener.accounts.get(0), SdkMgr.getInst().getPropStr("NT_LINE_PROFILE_MESSAGE"));

        // Start index 1 with count 1 selects only the second of the two in-game friends, LU1003.
        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_IN_GAME_START_INDEX", 1);
        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_IN_GAME_COUNT", 1);
        channel.queryFriendListInGame();
        JSONObject friend = new JSONObject(AccountInfo.json2Str(listener.friends.get(0).get(0)));
        assertEquals("LU1003", friend.getString("accountId"));
        assertTrue(friend.getBoolean("inGame"));
        assertEquals(AuthProvider.AuthProviderLINE.getValue(), friend.getInt("rank"));
        assertEquals("Uline03", friend.getString("remark"));
        // The total of 2 is written back, and the start index keeps its value of 1.
        assertEquals(2, SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_IN_GAME_TOTAL", -1));
        assertEquals(1, SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_IN_GAME_START_INDEX", -1));

        // With no paging properties set, the query uses a count of 100, writes it back and returns
        // both friends.
        SdkMgr.getInst().setPropStr("NT_QUERY_FRIENDS_START_INDEX", null);
        SdkMgr.getInst().setPropStr("NT_QUERY_FRIENDS_COUNT", null);
        channel.queryFriendList();
        assertEquals(2, listener.friends.get(1).size());
        assertEquals(100, SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_COUNT", -1));

        // After sign-out the query writes total 0 and the not-authorized error code, and no friend
        // list reaches the listener, so the list count stays at 2.
        AuthManager.getInstance().signOut();
        channel.queryFriendList();
        assertEquals(0, SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_TOTAL", -1));
        assertEquals(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError,
                SdkMgr.getInst().getPropInt("NT_LINE_ERROR_CODE", 0));
        assertEquals(2, listener.friends.size());
    }

    @Test
    public void shareSendsTheBuiltJsonToTheReceivers() throws Exception {
        init();
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        ShareInfo info = new ShareInfo();
        info.setToUserList(List.of("LU1002"));
        info.setTemplateId("tpl1");
        info.setTitle("Hi");
        // The text map becomes textParams; a plain title is wrapped as titleParams.paramTitle.
        info.setTextMsg(Map.of("paramText", "Come play"));
        Map<String, String> android = new LinkedHashMap<>(Map.of("a", "1", "both", "android"));
        info.setALinkParams(android);
        // Both link maps are merged into linkUriParams, and for the shared key "both" the iOS
        // value "ios" wins.
        info.setILinkParams(Map.of("both", "ios"));
        channel.share(info);
        assertEquals(List.of(true), listener.shares);
        // Each send is logged as "receivers|json"; the limit of 2 splits only at the first bar, so
        // a bar inside the JSON stays in the JSON part.
        String[] sent = ShadowGraphService.sent.get(0).split("\\|", 2);
        assertEquals("LU1002", sent[0]);
        JSONObject json = new JSONObject(sent[1]);
        assertEquals("tpl1", json.getString("templateId"));
        assertEquals("Hi", json.getJSONObject("titleParams").getString("paramTitle"));
        assertEquals("Come play", json.getJSONObject("textParams").getString("paramText"));
        assertEquals("1", json.getJSONObject("linkUriParams").getString("a"));
        assertEquals("ios", json.getJSONObject("linkUriParams").getString("both"));

        // A title that is itself a JSON object is used as titleParams directly, so level stays the
        // number 3.
        info.setTitle("{\"paramTitle\":\"Raid\",\"level\":3}");
        channel.share(info);
        assertEquals(3, new JSONObject(ShadowGraphService.sent.get(1).split("\\|", 2)[1])
                .getJSONObject("titleParams").getInt("level"));
    }

    @Test
    public void shareWithoutReceiversTemplateOrServicesFailsAtOnce() {
        ShareInfo info = new ShareInfo();
        info.setToUserList(List.of("LU1002"));
        info.setTemplateId("tpl1");
        // The first share fails because init has not run; after init, an empty template id and
        // then an empty receiver list each fail.
        channel.share(info);
        init();
        info.setTemplateId("");
        channel.share(info);
        info.setTemplateId("tpl1");
        info.setToUserList(List.of());
        channel.share(info);
        assertEquals(List.of(false, false, false), listener.shares);
        // All three failures report false and send nothing.
        assertTrue(ShadowGraphService.sent.isEmpty());
    }

    @Test
    public void extendFuncSetsAndReadsLanguageAndInformationOnlyAfterInit() throws Exception {
        // Before init, getLanguage gives no answer, which is checked at once rather than by
        // waiting.
        channel.extendFunc("{\"methodId\":\"getLanguage\"}");
        assertTrue(listener.calls.isEmpty());
        init();
        // setLanguage reads LANGUAGE_CODE "ZH_TW", and getLanguage then answers "zh-Hant".
        SdkMgr.getInst().setPropStr("LANGUAGE_CODE", "ZH_TW");
        channel.extendFunc("{\"methodId\":\"setLanguage\"}");
        channel.extendFunc("{\"methodId\":\"getLanguage\"}");
        assertEquals("zh-Hant", listener.nextCall().getString("result"));

        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        channel.extendFunc("{\"methodId\":\"getInformation\"}");
        JSONObject info = listener.nextCall();
        assertEquals("G93NA", info.getString("appId"));
        assertEquals("SandboxPhase", info.getString("phase"));
        assertEquals("zh-Hant", info.getString("language"));
        assertTrue(info.getBoolean("signedIn"));
        assertEquals("LU1001", info.getString("userKey"));
        assertEquals(AuthManager.getInstance().getAccessToken(), info.getString("accessToken"));
        assertEquals("AuthProviderLINE", info.getString("providerType"));
        assertEquals(TridentSDK.sdkVersion(), info.getString("sdkVersion"));
        assertTrue(info.getJSONArray("allowedServices").toString().contains("ServiceGraph"));
        assertEquals(TridentSDK.getInstance().getCdnServerUrl(), info.getString("cdnServer"));
        // Only checked for being non-empty, since its value differs from run to run.
        assertFalse(info.getString("uuid").isEmpty());
    }

    @Test
    public void pauseResumeAndResultsReachTrident() {
        init();
        channel.sdkOnPause();
        channel.sdkOnResume();
        channel.sdkOnActivityResult(5, -1, new Intent());
        // The plugin registration from init comes first, then pause, resume and the activity
        // result with its request and result codes, in call order.
        assertEquals(List.of("plugin:trident_graph", "paused", "resumed", "result:5:-1"), TridentHost.events);
    }
}
