package com.linecorp.trident.android.binding;

/**
 * Why the generic provider asks the app for its auth info. Values equal the ordinals.
 */
public enum AuthType {
    AuthTypeSignIn(AuthType.AuthTypeSignInValue),
    AuthTypeRefresh(AuthType.AuthTypeRefreshValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        switch (this) {
        case AuthTypeRefresh:
            return "AuthTypeRefresh";

        default:
            break;
        }

        return "AuthTypeSignIn";
    }

    private AuthType(int value) {
            this.value = value;
        }

    private final int value;

    private static final int AuthTypeSignInValue = 0;
    private static final int AuthTypeRefreshValue = 1;
}
