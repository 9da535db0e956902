/*
 * Adapts the Trident SDK to the SdkBase channel interface: it initializes the SDK, forwards
 * lifecycle and activity results, and maps Graph-service profile, friend and message calls onto
 * SdkBase callbacks. Login, logout, order checking and a few other entry points only log or do
 * nothing. init takes one of two paths, and both first build the OpenChat wrapper held in
 * uniLineGameApiWrapper, so init must run before any OpenChat request made through extendFunc.
 * Query and share results arrive in Trident callbacks, and each callback copies any error code and
 * message into the SdkMgr properties NT_LINE_ERROR_CODE and NT_LINE_ERROR_MESSAGE before
 * reporting. extendFunc dispatches JSON requests by methodId and answers through extendFuncCall
 * with the same JSON object plus result fields.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.linecorp.trident.android.TridentNative;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.ServiceManager;
import com.linecorp.trident.android.binding.ServiceType;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentSDK;
import com.linecorp.trident.android.graph.binding.GraphService;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.openchat.OpenChatCallback;
import com.netease.ntunisdk.openchat.OpenChatClient;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkLinegameTrident extends SdkBase {

    private static final String CHANNEL = "linegame";
    /**
     * Manifest meta-data key that readPhaseFromMetaData reads to choose the Trident application
     * phase.
     */
    private static final String META_DATA_KEY_TRIDENT_SDK_PHASE = "com.linecorp.trident.sdk.Phase";
    private static final String TAG = "SdkLinegameTrident";
    /**
     * Returned by both getSDKVersion and getUniSDKVersion.
     */
    private static final String VER = "3.3.0";

    /**
     * Created by initOpenChat during init and used by openChatApi to fetch credentials; it stays
     * null until init has run.
     */
    private UniLineGameApiWrapper uniLineGameApiWrapper;

    /**
     * The two INNER_MODE features are set at construction, before init runs; init later adds the
     * friend and share features.
     */
    public SdkLinegameTrident(Context context) {
        super(context);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    /**
     * Both uid and session return null, since this adapter runs no login flow and keeps no login
     * state.
     */
    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    /**
     * Calls the static initLineGame(Activity) of a class found by name at run time, so this code
     * compiles without that class. Any failure returns false and sends init down the Trident path:
     * a missing class or method, an exception inside the call, or a null result that fails
     * unboxing. The failure is printed.
     */
    private static boolean initLinegame(Activity activity) {
        boolean initFinished = false;
        try {
            Class<?> apiInst = Class.forName("com.netease.mpay.oversea.MpayOverseaApi");
            Method init = apiInst.getDeclaredMethod("initLineGame", Activity.class);
            initFinished = (Boolean) init.invoke(null, activity);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return initFinished;
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");
        setFeature("FEATURE_HAS_FRIEND", true);
        setFeature("FEATURE_HAS_SHARE", true);

        String appid = getPropStr("APPID");
        UniSdkUtils.i(TAG, "appid=" + appid);

        // Short-circuit order matters here. The reflective init is tried only when SdkMgr's
        // channel equals the literal, ignoring case. If that init returns false, control still
        // falls through to the Trident path below.
        if ("netease_global".equalsIgnoreCase(SdkMgr.getInst().getChannel()) && initLinegame((Activity) myCtx)) {
            UniSdkUtils.i(TAG, "use netease_global init");
            // This path reports success (code 0) without touching TridentSDK.
            initOpenChat();
            initFinish(listener, 0);
            return;
        } else {
            initOpenChat();
            // A second init call, or one made while an initialization is in progress, reports
            // success at once instead of initializing again. If the first initialization is still
            // running, the listener fires before it finishes.
            TridentSDK sdk = TridentSDK.getInstance();

            // 防止多次初始化
            if (null != sdk &&
                    (sdk.isInitialized() || sdk.isInitializing())) {
                UniSdkUtils.i(TAG, "sdk inited or doing init");
                initFinish(listener, 0);
                return;
            }

            TridentSDK.setActivity((Activity) myCtx);

            try {
                // A false result or an exception here is only logged, and initialization proceeds
                // regardless.
                boolean result = TridentNative.loadNativeModules();
                if (result) {
                    /* 成功加载 */
                } else {
                    UniSdkUtils.e(TAG, "Failed to load native lib and modules!!!");
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }

            // APPID is upper-cased, so "abc123" and "ABC123" configure the same application. The
            // phase comes from manifest meta-data and defaults to ReleasePhase.
            TridentConfiguration tridentConfig = new TridentConfiguration(appid.toUpperCase());
            tridentConfig.setApplicationPhase(readPhaseFromMetaData());
            // The callback maps success to code 0 and failure to 1. initFinish moves the listener
            // call to the UI thread if the callback runs on another thread.
            TridentSDK.getInstance().initialize(tridentConfig, (success, error) -> {
                UniSdkUtils.i(TAG, "initialize-onCallback: " + success + "/" + error);
                if (success) {
                    initFinish(listener, 0);
                } else {
                    initFinish(listener, 1);
                }
            });
        }
    }

    /**
     * Delivers the init result on the main thread. When called there it runs synchronously;
     * otherwise it is posted with runOnUiThread, which needs myCtx to be an Activity. A null
     * listener means the result is dropped.
     */
    private void initFinish(OnFinishInitListener listener, int code) {
        if (null == listener) {
            return;
        }
        if (isMainThread()) {
            listener.finishInit(code);
        } else {
            ((Activity) myCtx).runOnUiThread(() -> listener.finishInit(code));
        }
    }

    /**
     * Compares the current thread's id with the id of the main looper's thread.
     */
    private boolean isMainThread() {
        return (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId());
    }

    /**
     * Looks up the phase string in this app's manifest meta-data and converts it with
     * Util.convertToPhase. If the package lookup throws NameNotFoundException, the default
     * ReleasePhase is kept.
     */
    private Phase readPhaseFromMetaData() {
        Phase phase = Phase.ReleasePhase;
        ApplicationInfo ai;
        try {
            ai = myCtx.getApplicationContext().getPackageManager()
                    .getApplicationInfo(myCtx.getPackageName(), PackageManager.GET_META_DATA);

            phase = Util.convertToPhase(ai.metaData.getString(META_DATA_KEY_TRIDENT_SDK_PHASE));
        } catch (PackageManager.NameNotFoundException e) {
            UniSdkUtils.e(TAG, "e.getMessage() = " + e.getMessage());
        }
        return phase;
    }

    /**
     * Only logs, so getLoginUid and getLoginSession stay null.
     */
    @Override
    public void login() {
        UniSdkUtils.i(TAG, "login function not implemented, it's included in netease_global by Mpay.");
        return;
    }

    @Override
    public void logout() {

    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void sdkOnPause() {
        UniSdkUtils.i(TAG, "onPause");
        // Pause and resume go to TridentSDK's static hooks whichever init path ran.
        TridentSDK.onPause();
    }

    @Override
    public void sdkOnResume() {
        UniSdkUtils.i(TAG, "onResume");
        TridentSDK.onResume();
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        UniSdkUtils.i(TAG, "onActivityResult: " + requestCode + "/" + resultCode + "/" + data);
        // Request code TOS_REQ_CODE carries the OpenChat result. "result" is true only for
        // Activity.RESULT_OK. The "ext" extra must be JSON text; a missing result intent
        // or a parse failure is only logged with no callback. All other request codes go to Trident.
        if (OpenChatClient.TOS_REQ_CODE == requestCode) {
            try {
                String ext = data.getStringExtra("ext");
                JSONObject extObj = new JSONObject(ext);
                // For example, ext {"k":"v"} with RESULT_OK becomes
                // {"k":"v","result":true,"msg":...}. putOpt leaves msg out when that extra is
                // null.
                extObj.putOpt("result", Activity.RESULT_OK == resultCode);
                extObj.putOpt("msg", data.getStringExtra("msg"));
                extendFuncCall(extObj.toString());
                UniSdkUtils.i(TAG, "openChat");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TridentSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    /**
     * Requests the signed-in user's profile from the Graph service and reports it through
     * queryMyAccountFinished. On failure nothing reaches SdkBase; there are only the error
     * properties and a log line.
     */
    @Override
    public void queryMyAccount() {
        UniSdkUtils.i(TAG, "queryMyAccount");

        ServiceManager sm = ServiceManager.getInstance();
        if (null == sm) {
            UniSdkUtils.e(TAG, "null service manager");
            return;
        }

        GraphService service = (GraphService) sm.getService(ServiceType.ServiceGraph);

        service.getProfile((success, userProfile, error) -> {
            UniSdkUtils.i(TAG, "getProfile:" + success + "/" + userProfile + "/" + error);

            if (null != error) {
                // Error details are stored even when success is true. Values from an earlier call
                // stay in place when error is null, so stale codes can remain.
                SdkMgr.getInst().setPropInt("NT_LINE_ERROR_CODE", error.getCode());
                SdkMgr.getInst().setPropStr("NT_LINE_ERROR_MESSAGE", error.getMessage());
            }

            if (success && null != userProfile) {
                AccountInfo accountInfo = new AccountInfo();

                accountInfo.setAccountId(userProfile.getUserKey());
                accountInfo.setNickname(userProfile.getDisplayName());
                accountInfo.setIcon(userProfile.getPictureUrl());
                // statusMessage carries the error text only when the call both succeeded and
                // returned an error.
                if (null != error) {
                    accountInfo.setStatusMessage(error.getMessage());
                }

                // The profile is saved as JSON in NT_LINE_PROFILE_MESSAGE before the callback, so
                // a reader of that property inside queryMyAccountFinished already sees this
                // profile.
                SdkMgr.getInst().setPropStr("NT_LINE_PROFILE_MESSAGE", AccountInfo.json2Str(accountInfo));

                queryMyAccountFinished(accountInfo);
            } else {
                UniSdkUtils.e(TAG, "no valid profile");
            }

        });
    }

    /**
     * Pages through in-game friends using the start index and count stored in SdkMgr properties
     * (defaults 0 and 100). TOTAL is reset to 0 first, so it reads 0 unless a successful response
     * arrives.
     */
    @Override
    public void queryFriendListInGame() {
        UniSdkUtils.i(TAG, "queryFriendListInGame");
        ServiceManager sm = ServiceManager.getInstance();
        if (null == sm) {
            UniSdkUtils.e(TAG, "null service manager");
            return;
        }
        GraphService service = (GraphService) sm.getService(ServiceType.ServiceGraph);
        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_IN_GAME_TOTAL", 0);

        service.getGameFriends(
                SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_IN_GAME_START_INDEX", 0),
                SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_IN_GAME_COUNT", 100),
                (success, response, error) -> {
                    UniSdkUtils.i(TAG, "getGameFriends: " + success + "/" + response + "/" + error);

                    if (null != error) {
                        SdkMgr.getInst().setPropInt("NT_LINE_ERROR_CODE", error.getCode());
                        SdkMgr.getInst().setPropStr("NT_LINE_ERROR_MESSAGE", error.getMessage());
                    }
                    if (success && null != response) {
                        List<AccountInfo> accountInfoList = new LinkedList<>();

                        // The response's total, offset and limit overwrite the paging properties.
                        // For example, a request with start 0 and count 100, answered with total
                        // 250, offset 0 and limit 100, leaves 250/0/100. The caller must then set
                        // START_INDEX to 100 itself to fetch the next page.
                        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_IN_GAME_TOTAL", response.m_total);
                        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_IN_GAME_START_INDEX", response.m_offset);
                        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_IN_GAME_COUNT", response.m_limit);
                        for (com.linecorp.trident.android.graph.binding.UserProfile item : response.m_userProfiles) {
                            AccountInfo account = new AccountInfo();

                            account.setAccountId(item.getUserKey());
                            account.setNickname(item.getDisplayName());
                            account.setIcon(item.getPictureUrl());
                            // inGame is true here and false in queryFriendList, which is the only
                            // difference between the two mappings. rank holds the provider id's
                            // value and remark holds the provider key.
                            account.setInGame(true);

                            account.setRank(item.getProviderId().getValue());
                            account.setRemark(item.getProviderKey());
                            UniSdkUtils.i(TAG, "item: " + account);
                            accountInfoList.add(account);
                        }
                        UniSdkUtils.i(TAG, "list: " + accountInfoList);
                        queryFriendListInGameFinished(accountInfoList);
                    } else {
                        UniSdkUtils.e(TAG, "no valid response");
                    }
                });
    }

    /**
     * Same flow as queryFriendListInGame but for non-game friends. It uses its own
     * NT_QUERY_FRIENDS_* paging properties and reports through queryFriendListFinished.
     */
    @Override
    public void queryFriendList() {
        UniSdkUtils.i(TAG, "queryFriendList");
        ServiceManager sm = ServiceManager.getInstance();
        if (null == sm) {
            UniSdkUtils.e(TAG, "null service manager");
            return;
        }
        GraphService service = (GraphService) sm.getService(ServiceType.ServiceGraph);
        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_TOTAL", 0);
        service.getNonGameFriends(SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_START_INDEX", 0),
                SdkMgr.getInst().getPropInt("NT_QUERY_FRIENDS_COUNT", 100),
                (success, response, error) -> {
                    UniSdkUtils.i(TAG, "getNonGameFriends: " + success + "/" + response + "/" + error);

                    if (null != error) {
                        SdkMgr.getInst().setPropInt("NT_LINE_ERROR_CODE", error.getCode());
                        SdkMgr.getInst().setPropStr("NT_LINE_ERROR_MESSAGE", error.getMessage());
                    }

                    if (success && null != response) {
                        List<AccountInfo> accountInfoList = new LinkedList<>();

                        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_TOTAL", response.m_total);
                        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_START_INDEX", response.m_offset);
                        SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_COUNT", response.m_limit);
                        for (com.linecorp.trident.android.graph.binding.UserProfile item : response.m_userProfiles) {
                            AccountInfo account = new AccountInfo();

                            account.setAccountId(item.getUserKey());
                            account.setNickname(item.getDisplayName());
                            account.setIcon(item.getPictureUrl());
                            account.setInGame(false);

                            account.setRank(item.getProviderId().getValue());
                            account.setRemark(item.getProviderKey());
                            UniSdkUtils.i(TAG, "item: " + account);

                            accountInfoList.add(account);
                        }
                        UniSdkUtils.i(TAG, "list: " + accountInfoList);
                        queryFriendListFinished(accountInfoList);
                    } else {
                        UniSdkUtils.e(TAG, "no valid response");
                    }
                });
    }

    @Override
    public void queryAvailablesInvitees() {
        UniSdkUtils.i(TAG, "queryAvailablesInvitees");
    }

    /**
     * Sends a template message through the Graph service. A missing service manager, receiver list
     * or template id reports shareFinished(false) at once without calling the service. Otherwise
     * shareFinished receives the send result.
     */
    @Override
    public void share(ShareInfo shareInfo) {
        UniSdkUtils.i(TAG, "share: " + shareInfo);

        ServiceManager sm = ServiceManager.getInstance();
        if (null == sm) {
            UniSdkUtils.e(TAG, "null service manager");
            shareFinished(false);
            return;
        }

        List<String> receivers = shareInfo.getToUserList();
        if (null == receivers || receivers.isEmpty()) {
            UniSdkUtils.e(TAG, "no receivers");
            shareFinished(false);
            return;
        }

        String templateId = shareInfo.getTemplateId();
        if (TextUtils.isEmpty(templateId)) {
            UniSdkUtils.e(TAG, "templateId not set.");
            shareFinished(false);
            return;
        }

        GraphService service = (GraphService) sm.getService(ServiceType.ServiceGraph);
        JSONObject jsonToSend = new JSONObject();
        // Receivers are copied into a Vector, the collection type passed to sendMessage.
        Vector<String> usersToRecv = new Vector<>(receivers);

        // If any step below throws, for example a non-String map key, building stops at that key.
        // jsonToSend keeps the keys added so far, and the message is still sent.
        try {
            jsonToSend.putOpt("templateId", templateId);

            String previewUrl = shareInfo.getImage();
            if (!TextUtils.isEmpty(previewUrl)) {
                jsonToSend.putOpt("previewUrl", previewUrl);
            }

            String title = shareInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // A title that parses as a JSON object is sent as-is; plain text is wrapped, so
                // "Hi" becomes {"paramTitle":"Hi"}.
                if (isJsonObj(title)) {
                    jsonToSend.putOpt("titleParams", new JSONObject(title));
                } else {
                    JSONObject jsonTitle = new JSONObject();
                    jsonTitle.putOpt("paramTitle", title);
                    jsonToSend.putOpt("titleParams", jsonTitle);
                }
            }

            // Each text map is copied entry by entry into its own JSON object under its own key.
            // putOpt skips entries with a null value.
            Map textMsg = shareInfo.getTextMsg();
            if (null != textMsg) {
                JSONObject textMsgJson = new JSONObject();
                Iterator lIter = textMsg.entrySet().iterator();
                while (lIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) lIter.next();
                    textMsgJson.putOpt((String) entry.getKey(), entry.getValue());
                }
                jsonToSend.putOpt("textParams", textMsgJson);
            }

            Map subTextMsg = shareInfo.getSubTextMsg();
            if (null != subTextMsg) {
                JSONObject jsonPart = new JSONObject();
                Iterator lIter = subTextMsg.entrySet().iterator();
                while (lIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) lIter.next();
                    jsonPart.putOpt((String) entry.getKey(), entry.getValue());
                }
                jsonToSend.putOpt("subTextParams", jsonPart);
            }

            Map altTextMsg = shareInfo.getAltTextMsg();
            if (null != altTextMsg) {
                JSONObject jsonPart = new JSONObject();
                Iterator lIter = altTextMsg.entrySet().iterator();
                while (lIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) lIter.next();
                    jsonPart.putOpt((String) entry.getKey(), entry.getValue());
                }
                jsonToSend.putOpt("altTextParams", jsonPart);
            }

            Map linkTextMsg = shareInfo.getLinkTextMsg();
            if (null != linkTextMsg) {
                JSONObject jsonPart = new JSONObject();
                Iterator lIter = linkTextMsg.entrySet().iterator();
                while (lIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) lIter.next();
                    jsonPart.putOpt((String) entry.getKey(), entry.getValue());
                }
                jsonToSend.putOpt("linkTextParams", jsonPart);
            }

            // Android and iOS link parameters merge into one linkUriParams object, with iOS
            // entries written last. A key present in both maps therefore keeps the iOS value. The
            // object is sent as {} when both maps are null.
            JSONObject linkUriParams = new JSONObject();
            Map androidLink = shareInfo.getALinkParams();
            if (null != androidLink) {
                Iterator lIter = androidLink.entrySet().iterator();
                while (lIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) lIter.next();
                    linkUriParams.putOpt((String) entry.getKey(), entry.getValue());
                }
            }
            Map iosLink = shareInfo.getILinkParams();
            if (null != iosLink) {
                Iterator lIter = iosLink.entrySet().iterator();
                while (lIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) lIter.next();
                    linkUriParams.putOpt((String) entry.getKey(), entry.getValue());
                }
            }
            jsonToSend.putOpt("linkUriParams", linkUriParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UniSdkUtils.i(TAG, "usersToRecv: " + usersToRecv);
        UniSdkUtils.i(TAG, "jsonToSend: " + jsonToSend);

        // The callback stores any error in the NT_LINE_ERROR_* properties before passing the
        // success flag to shareFinished.
        service.sendMessage(usersToRecv, jsonToSend.toString(), (success, error) -> {
            UniSdkUtils.i(TAG, "sendMessage: " + success + "/" + error);
            if (null != error) {
                SdkMgr.getInst().setPropInt("NT_LINE_ERROR_CODE", error.getCode());
                SdkMgr.getInst().setPropStr("NT_LINE_ERROR_MESSAGE", error.getMessage());
            }

            shareFinished(success);
        });
    }

    /**
     * Returns true only if the whole string parses as a JSON object. A JSON array such as "[1]",
     * or plain text, gives false.
     */
    private boolean isJsonObj(String jsonStr) {
        boolean result = false;
        try {
            new JSONObject(jsonStr);
            result = true;
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * Fills the request object with the SDK configuration and the current authorization details,
     * then answers through extendFuncCall. Any exception propagates to extendFunc, which prints it
     * and sends no answer.
     */
    private void getInformation(JSONObject methodExtFunc) throws Exception{
        TridentSDK sdk = TridentSDK.getInstance();
        AuthManager auth = AuthManager.getInstance();

        methodExtFunc.putOpt("sdkVersion", TridentSDK.sdkVersion());
        methodExtFunc.putOpt("appId", sdk.getAppId());
        methodExtFunc.putOpt("phase", sdk.getPhase().toString());
        Set<ServiceType> svcSet = sdk.getAllowedServices();
        JSONArray servicesJson = new JSONArray();
        for (ServiceType type : svcSet) {
            servicesJson.put(type.toString());
        }
        methodExtFunc.putOpt("allowedServices", servicesJson);
        Set<Phase> phaseSet = sdk.getAllowedPhases();
        JSONArray phasesJson = new JSONArray();
        for (Phase phase : phaseSet) {
            phasesJson.put(phase);
        }
        methodExtFunc.putOpt("allowedPhases", phasesJson);
        methodExtFunc.putOpt("uuid", sdk.getUUID());
        methodExtFunc.putOpt("language", sdk.getUILanguage().toString());
        methodExtFunc.putOpt("signedIn", auth.isAuthorized());
        methodExtFunc.putOpt("accessToken", auth.getAccessToken());
        methodExtFunc.putOpt("userKey", auth.getUserKey());
        methodExtFunc.putOpt("providerType", auth.getProviderId().toString());
        methodExtFunc.putOpt("accessTokenCreatedTime", auth.getAccessTokenCreatedTime());
        methodExtFunc.putOpt("accessTokenExpireTime", auth.getAccessTokenExpireTime());
        methodExtFunc.putOpt("proxyServer", sdk.getPreferedProxyServerHost());
        methodExtFunc.putOpt("gameServer", sdk.getGameServerUrl());
        methodExtFunc.putOpt("secureGameServer", sdk.getSecureGameServerUrl());
        methodExtFunc.putOpt("cdnServer", sdk.getCdnServerUrl());

        extendFuncCall(methodExtFunc.toString());
    }

    /**
     * Dispatches a JSON request by its methodId, but only once TridentSDK is initialized. Before
     * that, or for an unknown or missing methodId (optString gives ""), the call is dropped with
     * no answer. Malformed JSON is printed and also gets no answer.
     */
    public void extendFunc(String jsonString) {
        UniSdkUtils.i(TAG, "extendFunc: " + jsonString);

        TridentSDK sdk = TridentSDK.getInstance();

        if (null == sdk || !sdk.isInitialized()) {
            UniSdkUtils.i(TAG, "sdk not init at this time");
            return;
        }

        try {
            JSONObject methodExtFunc = new JSONObject(jsonString);
            String methodId = methodExtFunc.optString("methodId");
            switch (methodId) {
                case "setLanguage": {
                    // setLanguage ignores the request body, reads LANGUAGE_CODE from SdkMgr and
                    // sends no answer.
                    String language = SdkMgr.getInst().getPropStr("LANGUAGE_CODE");
                    String tridentFormatLanguageCode = getTridentLanguageCode(language);
                    sdk.setUILanguage(tridentFormatLanguageCode);
                }
                break;
                case "getLanguage": {
                    // The request object is sent back with a result field added.
                    methodExtFunc.putOpt("result", sdk.getUILanguageByCode());
                    extendFuncCall(methodExtFunc.toString());
                }
                break;
                case "getInformation": {
                    getInformation(methodExtFunc);
                }
                break;
                case "openChatTos":
                case "checkStatusOfTermsOfUser":
                case "checkOpenChatRoomHasCreated":
                case "createOpenChatRoom":
                case "joinOpenChatRoom":
                case "checkOpenChatRoomHasJoined":
                case "updateOpenChatRoomProfile":
                case "sendMessagesToOpenChatRoom":
                case "getOpenChatRooms": {
                    // All OpenChat method ids share this route, and openChatApi fetches
                    // credentials before each call.
                    openChatApi(methodId, methodExtFunc);
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a language code to Trident form. Chinese variants get script tags: "zh_tw" becomes
     * "zh-Hant" and "ZH_CN" becomes "zh-Hans". Anything else is only lower-cased, so "EN" becomes
     * "en" and "pt_BR" becomes "pt_br". A null language throws NullPointerException, which
     * extendFunc catches.
     */
    private static String getTridentLanguageCode(String language) {
        String ret = language.toLowerCase();
        switch (language.toUpperCase()) {
            case "ZH_CN":
            case "ZH_HANS": {
                ret = "zh-Hans";
            }
            break;
            case "ZH_TW":
            case "ZH_HK":
            case "ZH_HANT": {
                ret = "zh-Hant";
            }
            break;
        }
        return ret;
    }

    /**
     * Answers a request with the numeric code 0 and the raw response body. Each putOpt is guarded
     * on its own, so the answer is still sent if one of them fails.
     */
    private void dealSuccess(JSONObject jsonObject, String body) {
        try {
            jsonObject.putOpt("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.putOpt("responseBody", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        extendFuncCall(jsonObject.toString());
    }

    /**
     * Failure answer in which code is written as a string, such as "401", unlike the number 0 in
     * dealSuccess. putOpt leaves out a null errMsg or body. Most callers pass the request's own
     * JSON text as the body.
     */
    private void dealFailed(JSONObject jsonObject, int code, String errMsg, String body) {
        try {
            jsonObject.putOpt("code", "" + code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.putOpt("error_msg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.putOpt("responseBody", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        extendFuncCall(jsonObject.toString());
    }

    /**
     * One flag is shared by all openChatApi calls, not kept per request. It is set when an
     * authorization failure starts the single retry, and cleared on success or final failure.
     */
    private boolean hasRetry = false;

    /**
     * Fetches credentials through the wrapper, then runs the OpenChat method with the token.
     * onSuccess uses the fetched token and retries once on an authorization failure. onSkip uses
     * the Trident access token and never retries. onFailed answers at once, with "invalid token"
     * when no message is given.
     */
    public void openChatApi(String methodId, final JSONObject jsonObject) throws Exception {
        UniSdkUtils.i(TAG, "openChatApi#" + methodId + " start");
        uniLineGameApiWrapper.fetchCredentials(new UniLineGameApiWrapper.OnFetchCredentialCallback() {
            @Override
            public void onSuccess(String token) {
                try {
                    // OpenChatClient is initialized again with the request, APPID and wrapper
                    // before every call.
                    OpenChatClient.getInstance().init(jsonObject,
                            getPropStr("APPID"),
                            uniLineGameApiWrapper);

                    OpenChatClient.getInstance().openChatApi((Activity) myCtx, methodId, token, jsonObject,
                            new OpenChatCallback() {
                                @Override
                                public void onSuccess(String body) {
                                    UniSdkUtils.i(TAG,
                                            "openChatApi#" + methodId + " onSuccess:"
                                                    + (null != body ? body : ""));
                                    hasRetry = false;
                                    dealSuccess(jsonObject, body);
                                }

                                @Override
                                public synchronized void onFailed(int code, String msg) {
                                    UniSdkUtils.i(TAG, "openChatApi#" + methodId
                                            + " onFailed:" + (null != msg ? msg : ""));
                                    boolean needRefreshToken = false;
                                    try {
                                        // A msg that is not JSON, or that has no "error" object,
                                        // leaves needRefreshToken false and goes straight to
                                        // dealFailed, even if statusCode is 401. Otherwise any of
                                        // the three COMMONAUTH codes or statusCode 401 asks for a
                                        // refresh; for example,
                                        // {"statusCode":401,"error":{"code":"X"}} does.
                                        JSONObject result = new JSONObject(msg);
                                        String errCode = result.getJSONObject("error").optString("code");
                                        int statusCode = result.optInt("statusCode");
                                        needRefreshToken = "COMMONAUTH_401_0001".equalsIgnoreCase(errCode)
                                                || "COMMONAUTH_401_0002".equalsIgnoreCase(errCode)
                                                || "COMMONAUTH_401_0004".equalsIgnoreCase(errCode)
                                                || statusCode == 401;
                                    } catch (Exception e) {

                                    }

                                    // The retry re-enters openChatApi and fetches fresh
                                    // credentials. Because hasRetry is already true, a second
                                    // authorization failure goes to dealFailed and clears the
                                    // flag.
                                    if (needRefreshToken && !hasRetry) {
                                        hasRetry = true;
                                        try {
                                            // 鉴权失败时重新获取凭证并重试一次
                                            openChatApi(methodId, jsonObject);
                                        } catch (Exception e) {
                                            hasRetry = false;
                                            dealFailed(jsonObject, code, msg, jsonObject.toString());
                                        }
                                    } else {
                                        hasRetry = false;
                                        dealFailed(jsonObject, code, msg, jsonObject.toString());
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 3 with an empty body marks an exception thrown while starting the call,
                    // not a reply from the server.
                    dealFailed(jsonObject, 3, "open chat api error", "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                String err_msg = msg;
                if (TextUtils.isEmpty(msg)) {
                    err_msg = "invalid token";
                }
                dealFailed(jsonObject, code, err_msg, "");
            }

            @Override
            public void onSkip() {
                try {
                    // On this path the token comes from AuthManager rather than the credential
                    // fetch, and failures are answered without a retry.
                    String token = AuthManager.getInstance().getAccessToken();
                    OpenChatClient.getInstance().init(jsonObject,
                            getPropStr("APPID"),
                            uniLineGameApiWrapper);

                    OpenChatClient.getInstance().openChatApi((Activity) myCtx, methodId, token, jsonObject,
                            new OpenChatCallback() {
                                @Override
                                public void onSuccess(String body) {
                                    dealSuccess(jsonObject, body);
                                }

                                @Override
                                public void onFailed(int code, String errMsg) {
                                    dealFailed(jsonObject, code, errMsg, jsonObject.toString());
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    dealFailed(jsonObject, 3, "open chat api error", "");
                }
            }
        });

    }

    /**
     * Builds a new wrapper on each call from SdkMgr's app channel, APPID, DOMAIN and
     * LANGUAGE_CODE, plus the device id. init calls it on both of its paths and replaces any
     * earlier wrapper.
     */
    public void initOpenChat() {
        UniSdkUtils.i(TAG, "initOpenChat");
        String channel = SdkMgr.getInst().getAppChannel();
        String udid = super.getDeviceId();
        String appId = SdkMgr.getInst().getPropStr("APPID");
        String domain = SdkMgr.getInst().getPropStr("DOMAIN");
        String language = SdkMgr.getInst().getPropStr("LANGUAGE_CODE");
        uniLineGameApiWrapper = new UniLineGameApiWrapper();
        uniLineGameApiWrapper.init((Activity) this.myCtx,
                udid, appId, domain, channel, language, true);
    }
}
