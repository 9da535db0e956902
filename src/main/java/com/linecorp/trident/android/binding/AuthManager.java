/*
 * Java front for a native auth manager. The singleton fetches a native handle from TridentSDK, and
 * each instance method passes that handle, with its arguments, to a matching native method.
 * Asynchronous work (sign-in, refresh, token check, cookie string) reports back through the
 * listener passed in, and the set methods register handlers that native code can call later.
 * getInstance must return non-null before any instance method is used, because a zero handle means
 * the native side is not ready.
 */
package com.linecorp.trident.android.binding;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AuthManager {
    /**
     * Inner class holding only compile-time int constants, so the codes are read as
     * AuthManager.AuthManagerError.X without any instance.
     */
    public class AuthManagerError {
        public static final int AuthManagerCredentialProviderNotInitializedError = -61952;
        public static final int AuthManagerIsAuthorizingError = -61953;
        public static final int AuthManagerNotAuthorizedError = -61957;
        public static final int AuthManagerResetGuestUserFailedError = -61955;
        public static final int AuthManagerResetGuestUserLimitedError = -61954;
        public static final int AuthManagerTridentSDKNotInitializedError = -61956;
    }

    private static final String TAG = AuthManager.class.getSimpleName();

    /**
     * Static and shared by every instance; zero means the native auth manager was not available
     * when the constructor ran.
     */
    private static long mNativeHandler;
    private static AuthManager mInstance;
    //ensure multi-thread safe
    private static final Object sInstanceLock = new Object();


    private AuthManager() {
        mNativeHandler = TridentSDK.getInstance().nativeGetAuthManager();
    }

    /**
     * Builds the instance on the first call, then checks the handle: if it is zero, the instance
     * is discarded and null returned, so a later call constructs again and asks TridentSDK once
     * more. After a non-zero handle is stored, the same instance is returned each time.
     */
    public static AuthManager getInstance() {
        synchronized (sInstanceLock) {
            if (null == mInstance) {
                mInstance = new AuthManager();
            }

            if (0 == mNativeHandler) {
                mInstance = null;
                return null;
            }

            return mInstance;
        }
    }

    public void setCredentialsChangedCallback(CallBackListener3<Boolean, String, AuthProvider> listener) {
        nativeSetCredentialsChangedCallback(mNativeHandler, listener);
    }

    public void setAuthResetGuestUserHandler(CallBackListener1<ResetGuestUserHandler> listener) {
        nativeSetAuthResetGuestUserHandler(mNativeHandler, listener);
    }

    public void setAuthUserDataMigrationOptionHandler(CallBackListener2<String, AuthUserDataMigrationOptionHandler> listener) {
        nativeSetAuthUserDataMigrationOptionHandler(mNativeHandler, listener);
    }

    public void setGenericAuthInfoHandler(CallBackListener2<AuthType, GenericAuthInfoHandler> listener) {
        nativeSetGenericAuthInfoHandler(mNativeHandler, listener);
    }

    public Set<AuthProvider> availableProviders() {
        return nativeGetAvailableProviders(mNativeHandler);
    }

    public boolean isAuthorized() {
        return nativeIsAuthorized(mNativeHandler);
    }

    public boolean isAuthorizing() {
        return nativeIsAuthorizing(mNativeHandler);
    }

    public void refresh(CallBackListener2<Boolean, Error> listener) {
        nativeRefresh(mNativeHandler, listener);
    }

    public void verifyToken(CallBackListener2<Boolean, Error> listener) {
        nativeVerifyToken(mNativeHandler, listener);
    }

    /**
     * Native code receives the provider's int value (0 to 3), not the enum.
     */
    public void signIn(AuthProvider provider, CallBackListener2<Boolean, Error> listener) {
        nativeAuth(mNativeHandler, provider.getValue(), listener);
    }

    public void signOut() {
        nativeSignOut(mNativeHandler);
    }

    public String getUserKey() {
        return nativeUserKey(mNativeHandler);
    }

    /**
     * Indexes values() with the native int, which works because each AuthProvider's value equals
     * its declaration position; a number outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public AuthProvider getProviderId() {
        return AuthProvider.values()[nativeProviderId(mNativeHandler)];
    }

    public String getProviderName() {
        return nativeProviderName(mNativeHandler);
    }

    public String getAccessToken() {
        return nativeAccessToken(mNativeHandler);
    }

    public long getAccessTokenExpireTime() {
        return nativeAccessTokenExpireTime(mNativeHandler);
    }

    public long getAccessTokenCreatedTime() {
        return nativeAccessTokenCreatedTime(mNativeHandler);
    }

    public void getCookieStringForWeb(CallBackListener3<Boolean, String, Error> listener) {
        nativeGetCookieStringForWeb(mNativeHandler, listener);
    }

    /**
     * Scopes granted to the signed-in user, e.g. "openchat.info"; empty while signed out.
     */
    public Vector<String> getPermissions() {
        return nativeGetPermissions(mNativeHandler);
    }

    public Map<AuthProvider,Set<AuthLoginPermission>> getAllowedProviders() {
        return nativeGetAllowedProviders(mNativeHandler);
    }

    native Map<AuthProvider,Set<AuthLoginPermission>> nativeGetAllowedProviders(long nMgrHandle);
    native Vector<String> nativeGetPermissions(long nMgrHandle);
    native void nativeSetCredentialsChangedCallback(long nMgrHandle, CallBackListener3 callback);
    native void nativeSetAuthResetGuestUserHandler(long nMgrHandle, CallBackListener1 handler);
    native Set<AuthProvider> nativeGetAvailableProviders(long nMgrHandle);
    native void nativeAuth(long nMgrHandle, int providerId, CallBackListener2 callback);
    native void nativeRefresh(long nMgrHandle, CallBackListener2 callback);
    native void nativeVerifyToken(long nMgrHandle, CallBackListener2 callback);
    native void nativeSignOut(long nMgrHandle);
    /**
     * nativeResetGuestUser, nativeUserDataMigration and nativeSetGenericAuthInfo take no manager
     * handle, unlike the others; GenericAuthInfoHandler reaches nativeSetGenericAuthInfo through
     * getInstance().
     */
    native void nativeResetGuestUser(boolean verify);
    native String nativeUserKey(long nMgrHandle);
    native int nativeProviderId(long nMgrHandle);
    native String nativeProviderName(long nMgrHandle);
    native boolean nativeIsAuthorized(long nMgrHandle);
    native boolean nativeIsAuthorizing(long nMgrHandle);
    native String nativeAccessToken(long nMgrHandle);
    native long nativeAccessTokenExpireTime(long nMgrHandle);
    native long nativeAccessTokenCreatedTime(long nMgrHandle);
    native void nativeGetCookieStringForWeb(long nMgrHandle, CallBackListener3 callback);
    native void nativeSetAuthUserDataMigrationOptionHandler(long nMgrHandle, CallBackListener2 handler);
    native void nativeUserDataMigration(int option);
    native void nativeSetGenericAuthInfoHandler(long nMgrHandle, CallBackListener2 handler);
    native void nativeSetGenericAuthInfo(String deviceUID, String accessToken, String refresh_token);
}
