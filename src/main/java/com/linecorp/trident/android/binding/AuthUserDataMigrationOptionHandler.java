package com.linecorp.trident.android.binding;

public class AuthUserDataMigrationOptionHandler {
    /**
     * The app's choice when the signed-in user and the new provider's user hold different data.
     */
    public void userDataMigrationOptionCallback(AuthUserDataMigrationOption option) {
        AuthManager.getInstance().nativeUserDataMigration(option.getValue());
    }
}
