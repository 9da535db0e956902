/*
 * Stand-in for the Trident SDK's native library: the LINE social graph behind GraphService, read
 * from social-graph.json. "me" is the LINE account of this device; its friends are split into
 * those who play the game and those who do not.
 */
package standin;

import com.linecorp.trident.android.binding.AuthError;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.CallBackListener3;
import com.linecorp.trident.android.graph.binding.FriendsResponse;
import com.linecorp.trident.android.graph.binding.GraphService;
import com.linecorp.trident.android.graph.binding.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

@Implements(GraphService.class)
public class ShadowGraphService {
    static final long HANDLE = 0x69A;
    private static JSONObject graph;

    /** Messages sent, each "receiverUserKey|message". */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    private static synchronized JSONObject graph() {
        if (graph == null) {
            try (InputStream in = ShadowGraphService.class.getResourceAsStream("/social-graph.json")) {
                graph = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("social-graph.json unreadable", e);
            }
        }
        return graph;
    }

    private static JSONObject user(String providerKey) {
        JSONArray users = graph().optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (providerKey.equals(users.optJSONObject(i).optString("providerKey"))) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject me() {
        return user(graph().optString("me"));
    }

    private static UserProfile profile(JSONObject user, String userKey) {
        return new UserProfile(userKey, user.optString("displayName"), user.optString("pictureUrl"),
                AuthProvider.AuthProviderLINE, user.optString("providerKey"));
    }

    /**
     * The graph answers only a user signed in with LINE.
     */
    private static com.linecorp.trident.android.binding.Error notAnswerable() {
        if (ShadowAuthManager.provider() == AuthProvider.AuthProviderNone) {
            return TridentHost.error(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "not signed in");
        }
        if (ShadowAuthManager.provider() != AuthProvider.AuthProviderLINE) {
            return TridentHost.error(AuthError.AuthProviderNotSupportedError, "graph needs a LINE user");
        }
        return null;
    }

    private static List<JSONObject> friends(boolean inGame) {
        List<JSONObject> friends = new ArrayList<>();
        JSONArray keys = me().optJSONArray("friends");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject friend = user(keys.optString(i));
            if (friend != null && friend.optBoolean("inGame") == inGame) {
                friends.add(friend);
            }
        }
        return friends;
    }

    /**
     * Every call gets the same fixed handle.
     */
    @Implementation
    protected static long nativeGetGraphService() {
        return HANDLE;
    }

    /**
     * The signed-in user's profile: their user key with the LINE account's name and picture.
     */
    @Implementation
    protected void nativeGetProfile(long handle, CallBackListener3 callback) {
        com.linecorp.trident.android.binding.Error error = notAnswerable();
        if (error != null) {
            callback.onCallback(false, null, error);
            return;
        }
        // The name and picture always come from the "me" entry, paired with whatever user key
        // AuthManager reports.
        callback.onCallback(true, profile(me(), AuthManager.getInstance().getUserKey()), null);
    }

    @Implementation
    protected void nativeGetGameFriends(long handle, int offset, int limit, CallBackListener3 callback) {
        page(friends(true), offset, limit, callback);
    }

    @Implementation
    protected void nativeGetNonGameFriends(long handle, int offset, int limit, CallBackListener3 callback) {
        page(friends(false), offset, limit, callback);
    }

    /**
     * Answers the friends from offset, at most limit of them, with the total count.
     */
    private static void page(List<JSONObject> friends, int offset, int limit, CallBackListener3 callback) {
        com.linecorp.trident.android.binding.Error error = notAnswerable();
        if (error == null && (offset < 0 || limit <= 0)) {
            error = TridentHost.error(AuthError.AuthInvalidRequestParameterError, "bad offset or limit");
        }
        if (error != null) {
            callback.onCallback(false, null, error);
            return;
        }
        FriendsResponse response = new FriendsResponse();
        response.m_total = friends.size();
        response.m_offset = offset;
        response.m_limit = limit;
        for (int i = offset; i < friends.size() && i < offset + limit; i++) {
            response.m_userProfiles.add(profile(friends.get(i), friends.get(i).optString("userKey")));
        }
        callback.onCallback(true, response, null);
    }

    /**
     * Delivers the message to each receiver, who must be a friend; otherwise nothing is sent.
     */
    @Implementation
    protected void nativeSendMessage(long handle, Vector<String> receivers, String message, CallBackListener2 callback) {
        com.linecorp.trident.android.binding.Error error = notAnswerable();
        List<String> friendKeys = new ArrayList<>();
        for (JSONObject friend : friends(true)) {
            friendKeys.add(friend.optString("userKey"));
        }
        for (JSONObject friend : friends(false)) {
            friendKeys.add(friend.optString("userKey"));
        }
        if (error == null && (receivers == null || receivers.isEmpty() || !friendKeys.containsAll(receivers))) {
            error = TridentHost.error(AuthError.AuthInvalidRequestParameterError, "receiver is not a friend");
        }
        if (error != null) {
            callback.onCallback(false, error);
            return;
        }
        for (String receiver : receivers) {
            sent.add(receiver + "|" + message);
        }
        callback.onCallback(true, null);
    }
}
