package com.linecorp.trident.android.binding;

public class ResetGuestUserHandler {
    /**
     * The app's answer to a guest reset request: true resets the guest user, false keeps it.
     */
    public void resetGuestUserCallback(boolean verify) {
        AuthManager.getInstance().nativeResetGuestUser(verify);
    }
}
