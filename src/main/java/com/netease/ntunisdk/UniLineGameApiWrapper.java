package com.netease.ntunisdk;

import android.app.Activity;

import com.linecorp.trident.android.binding.AuthError;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.Error;
import com.netease.ntunisdk.base.UniSdkUtils;

/**
 * The LINE credential source for OpenChat, built on AuthManager. A wrapper told not to fetch
 * (init's last argument false) answers onSkip, and the caller then uses AuthManager's token itself.
 */
public class UniLineGameApiWrapper {
    private static final String TAG = "UniLineGameApiWrapper";

    public interface OnFetchCredentialCallback {
        void onSuccess(String credential);

        void onFailed(int code, String msg);

        void onSkip();
    }

    private boolean fetchCredential = false;

    public void init(Activity activity, String udid, String appId, String domain, String channel,
                     String language, boolean fetchCredential) {
        UniSdkUtils.i(TAG, "init: appId=" + appId + ", domain=" + domain + ", channel=" + channel
                + ", language=" + language + ", fetch=" + fetchCredential);
        this.fetchCredential = fetchCredential;
    }

    /**
     * Gives the signed-in LINE user's access token once it verifies; an expired token is refreshed
     * first. Any other failure passes its code and message on.
     */
    public void fetchCredentials(final OnFetchCredentialCallback callback) {
        if (!fetchCredential) {
            callback.onSkip();
            return;
        }
        final AuthManager auth = AuthManager.getInstance();
        if (auth == null || !auth.isAuthorized() || auth.getProviderId() != AuthProvider.AuthProviderLINE) {
            callback.onFailed(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "not signed in with LINE");
            return;
        }
        auth.verifyToken((success, error) -> {
            if (success) {
                callback.onSuccess(auth.getAccessToken());
            } else if (isExpired(error)) {
                auth.refresh((refreshed, refreshError) -> answer(auth, refreshed, refreshError, callback));
            } else {
                answer(auth, false, error, callback);
            }
        });
    }

    /**
     * Signs in with LINE, which asks again for the scopes the user has not granted yet.
     */
    public void login(final OnFetchCredentialCallback callback) {
        if (!fetchCredential) {
            callback.onSkip();
            return;
        }
        final AuthManager auth = AuthManager.getInstance();
        if (auth == null) {
            callback.onFailed(AuthManager.AuthManagerError.AuthManagerTridentSDKNotInitializedError, "no auth manager");
            return;
        }
        auth.signIn(AuthProvider.AuthProviderLINE, (success, error) -> answer(auth, success, error, callback));
    }

    private static boolean isExpired(Error error) {
        return error != null && (error.getCode() == AuthError.AuthorizationAccessTokenExpiredError
                || error.getCode() == AuthError.AuthenticationAccessTokenExpiredError);
    }

    private static void answer(AuthManager auth, boolean success, Error error, OnFetchCredentialCallback callback) {
        if (success) {
            callback.onSuccess(auth.getAccessToken());
        } else if (error != null) {
            callback.onFailed(error.getCode(), error.getMessage());
        } else {
            callback.onFailed(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "");
        }
    }
}
