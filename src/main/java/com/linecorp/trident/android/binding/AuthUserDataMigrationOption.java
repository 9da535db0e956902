/*
 * Choices for handling user data during an auth migration, each carrying an int value from 0 to 2
 * for native code.
 */
package com.linecorp.trident.android.binding;

public enum AuthUserDataMigrationOption {
    AuthLoadExistingUserData(AuthUserDataMigrationOption.AuthLoadExistingUserDataValue),
    AuthMigrateCurrentUserData(AuthUserDataMigrationOption.AuthMigrateCurrentUserDataValue),
    AuthMigrationUserCancel(AuthUserDataMigrationOption.AuthMigrationUserCancelValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        // Returns short labels rather than constant names, e.g. AuthMigrationUserCancel gives
        // "CancelCurrentAuthentication"; the default branch repeats "LoadExisting" and none of the
        // three constants reaches it.
        switch (this) {
        case AuthLoadExistingUserData:
            return "LoadExisting";

        case AuthMigrateCurrentUserData:
            return "MigrateCurrentUser";

        case AuthMigrationUserCancel:
            return "CancelCurrentAuthentication";
        default:
            return "LoadExisting";
        }
    }

    private AuthUserDataMigrationOption(int value) {
            this.value = value;
        }

    private final int value;

    private static final int AuthLoadExistingUserDataValue = 0;
    private static final int AuthMigrateCurrentUserDataValue = 1;
    private static final int AuthMigrationUserCancelValue = 2;
}
