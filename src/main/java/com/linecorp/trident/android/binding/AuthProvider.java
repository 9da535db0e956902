/*
 * Identifies a sign-in provider; getValue gives the int that native code receives, and toString
 * returns the constant's own name.
 */
package com.linecorp.trident.android.binding;

public enum AuthProvider {
    /**
     * The arguments are qualified compile-time constants declared below, which an enum constant
     * may read before the enum's static fields are initialized; each value equals its declaration
     * position, which AuthManager.getProviderId relies on.
     */
    AuthProviderNone(AuthProvider.AuthProviderNoneValue),
    AuthProviderGuest(AuthProvider.AuthProviderGuestValue),
    AuthProviderGeneric(AuthProvider.AuthProviderGenericValue),
    AuthProviderLINE(AuthProvider.AuthProviderLINEValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        switch (this) {
            case AuthProviderNone:
                return "AuthProviderNone";
            case AuthProviderGuest:
                return "AuthProviderGuest";
            case AuthProviderGeneric:
                return "AuthProviderGeneric";
            case AuthProviderLINE:
                return "AuthProviderLINE";
            default:
                break;
        }

        return "";
    }

    private AuthProvider(int value) {
        this.value = value;
    }

    private final int value;

    private static final int AuthProviderNoneValue = 0;
    private static final int AuthProviderGuestValue = 1;
    private static final int AuthProviderGenericValue = 2;
    private static final int AuthProviderLINEValue = 3;
}
