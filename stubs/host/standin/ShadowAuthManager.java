/*
 * Stand-in for the Trident SDK's native library: the sign-in natives of AuthManager. It keeps one
 * user, provider, token with its times and scopes, and asks the app's handlers where the native
 * SDK would: the generic provider's auth info, resetting a known guest, and the data migration
 * when a guest signs in with LINE.
 */
package standin;

import com.linecorp.trident.android.binding.AuthError;
import com.linecorp.trident.android.binding.AuthLoginPermission;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.AuthType;
import com.linecorp.trident.android.binding.AuthUserDataMigrationOption;
import com.linecorp.trident.android.binding.AuthUserDataMigrationOptionHandler;
import com.linecorp.trident.android.binding.CallBackListener1;
import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.CallBackListener3;
import com.linecorp.trident.android.binding.CredentialsProviderError;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.GenericAuthInfoHandler;
import com.linecorp.trident.android.binding.ResetGuestUserHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

@Implements(AuthManager.class)
public class ShadowAuthManager {
    static final long HANDLE = 0xA17;

    /** The scopes the device's LINE user agrees to grant; a test may take some away. */
    public static final Set<String> lineConsent = new HashSet<>();

    private static AuthProvider provider;
    private static String userKey;
    private static String token;
    private static long createdTime;
    private static long expireTime;
    private static Vector<String> scopes;
    private static String guestKey;
    private static String lineUserKey;
    private static CallBackListener2<Boolean, Error> pending;
    private static CallBackListener3<Boolean, String, AuthProvider> credentialsListener;
    private static CallBackListener1<ResetGuestUserHandler> resetGuestListener;
    private static CallBackListener2<String, AuthUserDataMigrationOptionHandler> migrationListener;
    private static CallBackListener2<AuthType, GenericAuthInfoHandler> genericListener;

    static synchronized void reset() {
        provider = AuthProvider.AuthProviderNone;
        userKey = "";
        token = "";
        createdTime = 0;
        expireTime = 0;
        scopes = new Vector<>();
        guestKey = null;
        lineUserKey = ShadowGraphService.me().optString("userKey");
        pending = null;
        credentialsListener = null;
        resetGuestListener = null;
        migrationListener = null;
        genericListener = null;
        lineConsent.clear();
        lineConsent.addAll(TridentHost.settingList("providers.AuthProviderLINE"));
    }

    /** Ends the token's life now, as the clock would. */
    public static synchronized void expireToken() {
        expireTime = System.currentTimeMillis() / 1000 - 1;
    }

    static synchronized AuthProvider provider() {
        return provider;
    }

    static synchronized String accessToken() {
        return token;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void fail(CallBackListener2<Boolean, Error> callback, int code, String message) {
        callback.onCallback(false, TridentHost.error(code, message));
    }

    private static void signedIn(AuthProvider newProvider, String newUserKey, CallBackListener2<Boolean, Error> callback) {
        synchronized (ShadowAuthManager.class) {
            provider = newProvider;
            userKey = newUserKey;
            scopes = new Vector<>();
            for (String scope : TridentHost.settingList("providers." + newProvider.name())) {
                if (newProvider != AuthProvider.AuthProviderLINE || lineConsent.contains(scope)) {
                    scopes.add(scope);
                }
            }
            pending = null;
        }
        newToken();
        callback.onCallback(true, null);
    }

    private static void newToken() {
        CallBackListener3<Boolean, String, AuthProvider> listener;
        synchronized (ShadowAuthManager.class) {
            token = UUID.randomUUID().toString();
            createdTime = now();
            expireTime = createdTime + Long.parseLong(TridentHost.setting("token.lifetime"));
            listener = credentialsListener;
        }
        if (listener != null) {
            listener.onCallback(true, userKey, provider);
        }
    }

    private static synchronized CallBackListener2<Boolean, Error> takePending() {
        CallBackListener2<Boolean, Error> callback = pending;
        pending = null;
        return callback;
    }

    /**
     * The handle is ignored. The answer comes only from the "providers.*" settings, matched by the
     * permission's toString text.
     */
    @Implementation
    protected Map<AuthProvider, Set<AuthLoginPermission>> nativeGetAllowedProviders(long handle) {
        Map<AuthProvider, Set<AuthLoginPermission>> allowed = new EnumMap<>(AuthProvider.class);
        for (AuthProvider candidate : nativeGetAvailableProviders(handle)) {
            Set<AuthLoginPermission> permissions = EnumSet.noneOf(AuthLoginPermission.class);
            for (AuthLoginPermission permission : AuthLoginPermission.values()) {
                if (TridentHost.settingList("providers." + candidate.name()).contains(permission.toString())) {
                    permissions.add(permission);
                }
            }
            allowed.put(candidate, permissions);
        }
        return allowed;
    }

    @Implementation
    protected Vector<String> nativeGetPermissions(long handle) {
        synchronized (ShadowAuthManager.class) {
            return new Vector<>(scopes);
        }
    }

    @Implementation
    protected void nativeSetCredentialsChangedCallback(long handle, CallBackListener3 callback) {
        synchronized (ShadowAuthManager.class) {
            credentialsListener = callback;
        }
    }

    @Implementation
    protected void nativeSetAuthResetGuestUserHandler(long handle, CallBackListener1 handler) {
        synchronized (ShadowAuthManager.class) {
            resetGuestListener = handler;
        }
    }

    @Implementation
    protected void nativeSetAuthUserDataMigrationOptionHandler(long handle, CallBackListener2 handler) {
        synchronized (ShadowAuthManager.class) {
            migrationListener = handler;
        }
    }

    @Implementation
    protected void nativeSetGenericAuthInfoHandler(long handle, CallBackListener2 handler) {
        synchronized (ShadowAuthManager.class) {
            genericListener = handler;
        }
    }

    @Implementation
    protected Set<AuthProvider> nativeGetAvailableProviders(long handle) {
        Set<AuthProvider> available = new LinkedHashSet<>();
        for (String name : TridentHost.settingList("providers.available")) {
            available.add(AuthProvider.valueOf(name));
        }
        return available;
    }

    /**
     * Signs in, or asks the app first: a guest sign-in on a device that already has a guest asks
     * the reset-guest handler, a LINE sign-in from another user asks the migration handler, and the
     * generic provider asks for its auth info. Until the answer comes the manager is authorizing.
     */
    @Implementation
    protected void nativeAuth(long handle, int providerId, CallBackListener2 callback) {
        if (!TridentHost.isInitialized()) {
            fail(callback, AuthManager.AuthManagerError.AuthManagerTridentSDKNotInitializedError, "sdk not initialized");
            return;
        }
        AuthProvider requested = providerId >= 0 && providerId < AuthProvider.values().length
                ? AuthProvider.values()[providerId] : AuthProvider.AuthProviderNone;
        Runnable ask = null;
        synchronized (ShadowAuthManager.class) {
            if (pending != null) {
                fail(callback, AuthManager.AuthManagerError.AuthManagerIsAuthorizingError, "already authorizing");
                return;
            }
            if (!nativeGetAvailableProviders(handle).contains(requested)) {
                fail(callback, AuthError.AuthProviderNotSupportedError, "provider not supported: " + requested);
                return;
            }
            if (requested == AuthProvider.AuthProviderGuest && guestKey != null && resetGuestListener != null) {
                final CallBackListener1<ResetGuestUserHandler> listener = resetGuestListener;
                ask = () -> listener.onCallback(new ResetGuestUserHandler());
            } else if (requested == AuthProvider.AuthProviderLINE && provider != AuthProvider.AuthProviderNone
                    && !userKey.equals(lineUserKey) && migrationListener != null) {
                final CallBackListener2<String, AuthUserDataMigrationOptionHandler> listener = migrationListener;
                final String existing = lineUserKey;
                ask = () -> listener.onCallback(existing, new AuthUserDataMigrationOptionHandler());
            } else if (requested == AuthProvider.AuthProviderGeneric) {
                if (genericListener == null) {
                    fail(callback, CredentialsProviderError.CredentialsProviderAuthAdapterUnavailableError, "no generic auth info handler");
                    return;
                }
                final CallBackListener2<AuthType, GenericAuthInfoHandler> listener = genericListener;
                ask = () -> listener.onCallback(AuthType.AuthTypeSignIn, new GenericAuthInfoHandler());
            }
            if (ask != null) {
                pending = callback;
            }
        }
        if (ask != null) {
            ask.run();
        } else if (requested == AuthProvider.AuthProviderGuest) {
            synchronized (ShadowAuthManager.class) {
                if (guestKey == null) {
                    guestKey = "G" + UUID.randomUUID();
                }
            }
            signedIn(requested, guestKey, callback);
        } else {
            signedIn(requested, lineUserKey, callback);
        }
    }

    /**
     * true gives the device a new guest user, false signs in the one it has.
     */
    @Implementation
    protected void nativeResetGuestUser(boolean verify) {
        CallBackListener2<Boolean, Error> callback = takePending();
        if (callback == null) {
            return;
        }
        synchronized (ShadowAuthManager.class) {
            if (verify) {
                guestKey = "G" + UUID.randomUUID();
            }
        }
        signedIn(AuthProvider.AuthProviderGuest, guestKey, callback);
    }

    /**
     * Load existing signs in the LINE user's own data; migrate moves the current user's data to the
     * LINE account; cancel keeps the current user and fails the sign-in.
     */
    @Implementation
    protected void nativeUserDataMigration(int option) {
        CallBackListener2<Boolean, Error> callback = takePending();
        if (callback == null) {
            return;
        }
        if (option == AuthUserDataMigrationOption.AuthMigrationUserCancel.getValue()) {
            fail(callback, CredentialsProviderError.CredentialsProviderAuthAdapterUserCanceledError, "migration canceled");
            return;
        }
        synchronized (ShadowAuthManager.class) {
            if (option == AuthUserDataMigrationOption.AuthMigrateCurrentUserData.getValue()) {
                lineUserKey = userKey;
            }
        }
        signedIn(AuthProvider.AuthProviderLINE, lineUserKey, callback);
    }

    /**
     * The refresh token is ignored, and the access token is only checked for being non-empty,
     * never validated. The user key is always "GN" plus the device uid.
     */
    @Implementation
    protected void nativeSetGenericAuthInfo(String deviceUID, String accessToken, String refreshToken) {
        CallBackListener2<Boolean, Error> callback = takePending();
        if (callback == null) {
            return;
        }
        if (deviceUID == null || deviceUID.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            fail(callback, AuthError.AuthInvalidRequestParameterError, "device uid and access token are required");
            return;
        }
        signedIn(AuthProvider.AuthProviderGeneric, "GN" + deviceUID, callback);
    }

    /**
     * A new random token is made locally and the credentials listener is told. No request goes
     * out.
     */
    @Implementation
    protected void nativeRefresh(long handle, CallBackListener2 callback) {
        if (!nativeIsAuthorized(handle)) {
            fail(callback, AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "not signed in");
            return;
        }
        newToken();
        callback.onCallback(true, null);
    }

    /**
     * Expiry is judged only against this process's clock and the stored expire time, with no
     * server check.
     */
    @Implementation
    protected void nativeVerifyToken(long handle, CallBackListener2 callback) {
        if (!nativeIsAuthorized(handle)) {
            fail(callback, AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "not signed in");
        } else if (now() >= nativeAccessTokenExpireTime(handle)) {
            fail(callback, AuthError.AuthorizationAccessTokenExpiredError, "access token expired");
        } else {
            callback.onCallback(true, null);
        }
    }

    /**
     * Sign-out clears only the local state. The guest key and the LINE user key stay, so a later
     * guest sign-in reuses the same guest.
     */
    @Implementation
    protected void nativeSignOut(long handle) {
        CallBackListener3<Boolean, String, AuthProvider> listener;
        synchronized (ShadowAuthManager.class) {
            boolean wasAuthorized = provider != AuthProvider.AuthProviderNone;
            provider = AuthProvider.AuthProviderNone;
            userKey = "";
            token = "";
            createdTime = 0;
            expireTime = 0;
            scopes = new Vector<>();
            listener = wasAuthorized ? credentialsListener : null;
        }
        if (listener != null) {
            listener.onCallback(false, "", AuthProvider.AuthProviderNone);
        }
    }

    @Implementation
    protected String nativeUserKey(long handle) {
        synchronized (ShadowAuthManager.class) {
            return userKey;
        }
    }

    @Implementation
    protected int nativeProviderId(long handle) {
        synchronized (ShadowAuthManager.class) {
            return provider.getValue();
        }
    }

    @Implementation
    protected String nativeProviderName(long handle) {
        synchronized (ShadowAuthManager.class) {
            return provider.toString().substring("AuthProvider".length());
        }
    }

    @Implementation
    protected boolean nativeIsAuthorized(long handle) {
        synchronized (ShadowAuthManager.class) {
            return provider != AuthProvider.AuthProviderNone;
        }
    }

    @Implementation
    protected boolean nativeIsAuthorizing(long handle) {
        synchronized (ShadowAuthManager.class) {
            return pending != null;
        }
    }

    @Implementation
    protected String nativeAccessToken(long handle) {
        synchronized (ShadowAuthManager.class) {
            return token;
        }
    }

    @Implementation
    protected long nativeAccessTokenExpireTime(long handle) {
        synchronized (ShadowAuthManager.class) {
            return expireTime;
        }
    }

    @Implementation
    protected long nativeAccessTokenCreatedTime(long handle) {
        synchronized (ShadowAuthManager.class) {
            return createdTime;
        }
    }

    /**
     * The cookie is built only from the local user key and token, in a fixed two-field form.
     */
    @Implementation
    protected void nativeGetCookieStringForWeb(long handle, CallBackListener3 callback) {
        if (!nativeIsAuthorized(handle)) {
            callback.onCallback(false, null, TridentHost.error(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "not signed in"));
            return;
        }
        callback.onCallback(true, "trident_user_key=" + nativeUserKey(handle) + "; trident_token=" + nativeAccessToken(handle), null);
    }
}
