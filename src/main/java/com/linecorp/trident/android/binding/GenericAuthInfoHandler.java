/*
 * Passes a device UID and two tokens to native code through the AuthManager singleton.
 */
package com.linecorp.trident.android.binding;

public class GenericAuthInfoHandler {
    public void genericAuthInfoCallback(String deviceUID, String accessToken, String refreshToken) {
        AuthManager.getInstance().nativeSetGenericAuthInfo(deviceUID, accessToken, refreshToken);
    }
}
