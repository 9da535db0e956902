/*
 * Routes OpenChat requests from the game to an OpenChatApi backend, once the current Line login's
 * granted permissions cover the named request. init must run first: it builds the backend from a
 * config object and keeps the login wrapper used to sign in again. openChatApi checks permissions
 * through AuthManager, and when they are missing it logs in once through the wrapper and retries
 * with the new credential; the needRetry flag stops a second login from starting while one is
 * pending. handOutApi then dispatches on the api name to private methods that validate params,
 * extract fields and call the backend. Failures go to the callback with code 3 for bad or
 * unsupported input and code 4 for missing permission.
 */
package com.netease.ntunisdk.openchat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.linecorp.trident.android.binding.AuthManager;
import com.netease.ntunisdk.UniLineGameApiWrapper;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class OpenChatClient {
    private static final String TAG = "OpenChat";
    /**
     * Request code passed to openAgreement together with the activity when the terms screen is
     * opened.
     */
    public static final int TOS_REQ_CODE = 103;
    private static OpenChatClient instance;
    private OpenChatApi openChatApi;
    private UniLineGameApiWrapper uniLineGameApiWrapper;
    /**
     * True means one re-login may be attempted. It is cleared when a login starts, and set again
     * by every login outcome and by each call that already has permission.
     */
    boolean needRetry = true;
    /**
     * Entries are handed out through getCallback, which removes each one, so a stored callback can
     * be fetched only once.
     */
    private ConcurrentHashMap<String, OpenChatCallback> mCallbacks = new ConcurrentHashMap<>();

    private OpenChatClient() {
    }

    /**
     * Creates the shared client on first use, checking again under the class lock so that
     * concurrent first calls don't both construct one.
     */
    public static OpenChatClient getInstance() {
        if (instance == null) {
            synchronized (OpenChatClient.class) {
                if (instance == null) {
                    instance = new OpenChatClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns and removes the callback for the key, so a second lookup for the same key gives
     * null.
     */
    public OpenChatCallback getCallback(String key) {
        return this.mCallbacks.remove(key);
    }

    /**
     * Must be called before any openChatApi request, because the dispatch methods use the backend
     * built here. config must not be null, since genOpenChatApi reads keys from it.
     */
    public void init(JSONObject config, String gameId, UniLineGameApiWrapper uniLineGameApiWrapper) {
        this.openChatApi = genOpenChatApi(config, gameId);
        this.uniLineGameApiWrapper = uniLineGameApiWrapper;
    }

    /**
     * Maps api names, compared case-insensitively, to the permission scope each needs. For
     * example, api "JoinOpenChatRoom" with only "openchat.info" granted returns false, because
     * join needs "openchat.create.join".
     */
    public boolean checkPermission(String api, Vector<String> permissions) {
        if (!TextUtils.isEmpty(api) && permissions != null) {
            UniSdkUtils.i(TAG, " Line Game checkPermission: api:" + api + ", permissions:" + permissions.toString());
            if (api.equalsIgnoreCase("createOpenChatRoom") || api.equalsIgnoreCase("updateOpenChatRoomProfile") || api.equalsIgnoreCase("joinOpenChatRoom")) {
                return permissions.contains("openchat.create.join");
            }
            if (api.equalsIgnoreCase("checkOpenChatRoomHasJoined")) {
                return permissions.contains("openchat.info");
            }
            if (api.equalsIgnoreCase("sendMessagesToOpenChatRoom")) {
                boolean ret = permissions.contains("message.write");
                UniSdkUtils.i(TAG, " Line Game checkPermission : sendMessagesToOpenChatRoom:" + ret);
                return ret;
            }
            // Api names not listed above need no scope.
            return true;
        }
        // An empty api or a null permission list counts as allowed.
        return true;
    }

    /**
     * Every key is optional: appId falls back to gameId, tokenType to "TRIDENT", version to "v1.0"
     * and url to an empty string. apiDomain has no fallback, so it comes back empty when absent.
     */
    private OpenChatApi genOpenChatApi(JSONObject config, String gameId) {
        String appId = config.optString("appId", gameId);
        String tokenType = config.optString("tokenType", "TRIDENT");
        String domain = config.optString("apiDomain");
        String version = config.optString("version", "v1.0");
        String urlPrefix = config.optString("url", "");
        return new OpenChatApiImpl(appId, urlPrefix, domain, version, tokenType);
    }

    public void openChatApi(final Activity activity, final String api, final String token, final JSONObject params, final OpenChatCallback callback) throws Exception {
        UniSdkUtils.i(TAG, "openChatApi: start");
        // Permissions are read fresh on each call, so a login that grants more scopes takes effect
        // on the next request.
        final Vector<String> permissions = AuthManager.getInstance().getPermissions();
        if (checkPermission(api, permissions)) {
            // A permitted call re-arms the retry, so a later missing permission can trigger a
            // login again.
            this.needRetry = true;
            UniSdkUtils.i(TAG, "openChatApi: has permission");
            handOutApi(activity, api, token, params, callback);
            return;
        }
        UniSdkUtils.i(TAG, "openChatApi: no permission");
        // Log in again once to request the missing permissions, then retry the call
        if (this.uniLineGameApiWrapper != null && this.needRetry) {
            // Cleared before the login starts, so another call that lacks permission while this
            // login is pending fails at once and doesn't start a second login.
            this.needRetry = false;
            UniSdkUtils.i(TAG, " Line Game login : start（no permission）");
            this.uniLineGameApiWrapper.login(new UniLineGameApiWrapper.OnFetchCredentialCallback() {
                @Override
                public void onSuccess(String credential) {
                    UniSdkUtils.i(TAG, " Line Game login : Success!");
                    // Every login outcome, whether success, failure or skip, re-arms the retry so
                    // later calls may try again.
                    needRetry = true;
                    try {
                        Vector<String> grantedPermissions = AuthManager.getInstance().getPermissions();
                        // Permissions are checked again after the login, because the user may not
                        // have granted the missing scope.
                        if (checkPermission(api, grantedPermissions)) {
                            // The retry passes the credential from the new login in place of the
                            // caller's original token.
                            handOutApi(activity, api, credential, params, callback);
                        } else {
                            callback.onFailed(4, "require permission");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed(4, "require permission");
                    }
                }

                @Override
                public void onFailed(int errCode, String msg) {
                    UniSdkUtils.i(TAG, " Line Game login : onFailed!");
                    needRetry = true;
                    callback.onFailed(4, "require permission");
                }

                @Override
                public void onSkip() {
                    needRetry = true;
                    callback.onFailed(4, "require permission");
                }
            });
            return;
        }
        // Reached when init supplied no wrapper or a login is still pending.
        UniSdkUtils.i(TAG, "openChatApi: no permission(no retry)");
        callback.onFailed(4, "require permission");
    }

    /**
     * Matching here is exact and case-sensitive, unlike checkPermission. A name such as
     * "JoinOpenChatRoom" passes the permission check but reaches the default branch and fails with
     * code 3.
     */
    private void handOutApi(Activity activity, String api, String token, JSONObject params, OpenChatCallback callback) throws Exception {
        switch (api) {
            case "openChatTos":
                openChatTos(activity, token, params, callback);
                return;
            case "checkStatusOfTermsOfUser":
                checkOpenChatTos(token, params, callback);
                return;
            case "checkOpenChatRoomHasCreated":
                checkOpenChatRoomHasCreated(token, params, callback);
                return;
            case "createOpenChatRoom":
                createOpenChatRoom(token, params, callback);
                return;
            case "joinOpenChatRoom":
                joinOpenChatRoom(token, params, callback);
                return;
            case "checkOpenChatRoomHasJoined":
                checkOpenChatRoomHasJoined(token, params, callback);
                return;
            case "updateOpenChatRoomProfile":
                updateOpenChatRoomProfile(activity, token, params, callback);
                return;
            case "sendMessagesToOpenChatRoom":
                sendMessagesToOpenChatRoom(token, params, callback);
                return;
            case "getOpenChatRooms":
                getOpenChatRooms(token, params, callback);
                return;
            default:
                callback.onFailed(3, "not support:" + api);
                return;
        }
    }

    /**
     * The params check comes first, then the storage permission check, because the profile image
     * is given as a file path on the device.
     */
    private void updateOpenChatRoomProfile(Activity activity, String token, JSONObject params, OpenChatCallback callback) {
        if (params == null) {
            UniSdkUtils.i(TAG, "updateOpenChatRoomProfile : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
        } else if (ActivityCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            UniSdkUtils.i(TAG, "updateOpenChatRoomProfile : Error, Need READ_EXTERNAL_STORAGE permission!");
            callback.onFailed(3, "Need READ_EXTERNAL_STORAGE permission!");
        } else {
            UniSdkUtils.i(TAG, "updateOpenChatRoomProfile:" + params.toString());
            String appGroupId = params.optString("appGroupId");
            String filePath = params.optString("profileImagePath");
            UniSdkUtils.i(TAG, "profileImagePath:" + filePath);
            // A missing appGroupId or profileImagePath is passed on as an empty string, since
            // optString defaults to empty.
            this.openChatApi.updateMyPictureInRoom(token, appGroupId, filePath, callback);
        }
    }

    /**
     * All three input checks report the same code and message, so only the log line shows which
     * one failed.
     */
    private void sendMessagesToOpenChatRoom(String token, JSONObject params, OpenChatCallback callback) {
        if (params == null) {
            UniSdkUtils.i(TAG, "sendMessagesToOpenChatRoom : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
        } else if (TextUtils.isEmpty(token)) {
            UniSdkUtils.i(TAG, "sendMessagesToOpenChatRoom : Error, invalid token!");
            callback.onFailed(3, "JSONObject is Null!");
        } else if (params.optJSONObject("bodyJSON") == null) {
            UniSdkUtils.i(TAG, "sendMessagesToOpenChatRoom : Error, bodyJSON is not an object!");
            callback.onFailed(3, "JSONObject is Null!");
        } else {
            UniSdkUtils.i(TAG, "sendMessagesToOpenChatRoom:\n" + params);
            String appGroupId = params.optString("appGroupId");
            // The bodyJSON object is serialized and sent as the message payload string.
            String messages = params.optJSONObject("bodyJSON").toString();
            UniSdkUtils.i(TAG, "sendMessagesToOpenChatRoom: messages:" + messages);
            this.openChatApi.sendMessages(token, appGroupId, messages, callback);
        }
    }

    private void joinOpenChatRoom(String token, JSONObject params, OpenChatCallback callback) {
        if (params == null) {
            UniSdkUtils.i(TAG, "joinOpenChatRoom : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "joinOpenChatRoom:\n" + params);
        String appGroupId = params.optString("appGroupId");
        // The invite ticket is read from bodyJSON as a string. If bodyJSON holds an object,
        // optString returns its JSON text, and if it is absent the ticket is empty.
        String inviteTicket = params.optString("bodyJSON");
        this.openChatApi.joinRoom(token, appGroupId, inviteTicket, callback);
    }

    private void checkOpenChatRoomHasJoined(String token, JSONObject params, OpenChatCallback callback) {
        if (params == null) {
            UniSdkUtils.i(TAG, "checkOpenChatRoomHasJoined : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "checkOpenChatRoomHasJoined:\n" + params);
        String appGroupId = params.optString("appGroupId");
        this.openChatApi.hasJoined(token, appGroupId, callback);
    }

    /**
     * Unlike the other handlers, this one reads appGroupId from inside bodyJSON rather than from
     * the top level of params.
     */
    private void createOpenChatRoom(String token, JSONObject params, OpenChatCallback callback) {
        String appGroupId;
        String roomInfo;
        if (params == null) {
            UniSdkUtils.i(TAG, "createOpenChatRoom : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "createOpenChatRoom:\n" + params);
        try {
            // When bodyJSON is absent or not an object, optJSONObject returns null, and the
            // toString call below throws into the catch, which reports code 3.
            JSONObject jsonObject = params.optJSONObject("bodyJSON");
            roomInfo = jsonObject.toString();
            appGroupId = jsonObject.optString("appGroupId");
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.i(TAG, "createOpenChatRoom : RoomInfo is Error!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        // The backend is only called with a non-empty group id taken from the room info.
        if (TextUtils.isEmpty(appGroupId)) {
            UniSdkUtils.i(TAG, "createOpenChatRoom : appGroupId is null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "createOpenChatRoom: roomInfo:" + roomInfo);
        this.openChatApi.createRoom(token, appGroupId, roomInfo, callback);
    }

    private void checkOpenChatRoomHasCreated(String token, JSONObject params, OpenChatCallback callback) {
        if (params == null) {
            UniSdkUtils.i(TAG, "checkOpenChatRoomHasCreated : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "checkOpenChatRoomHasCreated:\n" + params);
        String appGroupId = params.optString("appGroupId");
        this.openChatApi.checkRoomStatus(token, appGroupId, callback);
    }

    /**
     * params is only checked for null here, because checkAgreement uses just the token.
     */
    private void checkOpenChatTos(String token, JSONObject params, OpenChatCallback callback) {
        if (params == null) {
            UniSdkUtils.i(TAG, "checkOpenChatTos : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "checkOpenChatTos:\n" + params);
        this.openChatApi.checkAgreement(token, callback);
    }

    /**
     * params is not checked for null here and is passed to openAgreement as it is. Only the token
     * must be non-empty.
     */
    private void openChatTos(Activity activity, String token, JSONObject params, OpenChatCallback callback) throws Exception {
        UniSdkUtils.i(TAG, "openChatTos: " + params);
        if (!TextUtils.isEmpty(token)) {
            this.openChatApi.openAgreement(activity, token, params, TOS_REQ_CODE, callback);
        } else {
            callback.onFailed(3, "invalid token");
        }
    }

    private void getOpenChatRooms(String token, JSONObject params, OpenChatCallback callback) throws Exception {
        if (params == null) {
            UniSdkUtils.i(TAG, "checkOpenChatTos : Error, JSONObject is Null!");
            callback.onFailed(3, "JSONObject is Null!");
            return;
        }
        UniSdkUtils.i(TAG, "getOpenChatRooms:\n" + params);
        // size and offset fall back to 0 when absent or not a number. name, creatorUserKey and
        // sort fall back to empty strings.
        int size = params.optInt("size", 0);
        int offset = params.optInt("offset", 0);
        String name = params.optString("name");
        String userKey = params.optString("creatorUserKey");
        String sort = params.optString("sort");
        this.openChatApi.getOpenChatRooms(token, size, offset, name, userKey, sort, callback);
    }
}
