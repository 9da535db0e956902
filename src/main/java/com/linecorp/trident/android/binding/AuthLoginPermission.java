/*
 * Enumerates five login scopes, each holding a fixed int code that matches its declaration
 * position; toString turns each constant into its scope name.
 */
package com.linecorp.trident.android.binding;

/**
 * Scopes a provider may grant. toString gives the scope name that AuthManager.getPermissions
 * lists, e.g. "openchat.create.join". Values equal the ordinals.
 */
public enum AuthLoginPermission {
    AuthLoginPermissionProfile(AuthLoginPermission.AuthLoginPermissionProfileValue),
    AuthLoginPermissionFriends(AuthLoginPermission.AuthLoginPermissionFriendsValue),
    AuthLoginPermissionMessageWrite(AuthLoginPermission.AuthLoginPermissionMessageWriteValue),
    AuthLoginPermissionOpenChatInfo(AuthLoginPermission.AuthLoginPermissionOpenChatInfoValue),
    AuthLoginPermissionOpenChatCreateJoin(AuthLoginPermission.AuthLoginPermissionOpenChatCreateJoinValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        // Only four scopes have a case; AuthLoginPermissionProfile falls to the default branch and
        // gets "profile" from the final return, so a constant added without a case would also
        // print "profile".
        switch (this) {
        case AuthLoginPermissionFriends:
            return "friends";

        case AuthLoginPermissionMessageWrite:
            return "message.write";

        case AuthLoginPermissionOpenChatInfo:
            return "openchat.info";

        case AuthLoginPermissionOpenChatCreateJoin:
            return "openchat.create.join";

        default:
            break;
        }

        return "profile";
    }

    private AuthLoginPermission(int value) {
            this.value = value;
        }

    private final int value;

    /**
     * These compile-time constants are referenced through the enum's name, which lets the constant
     * list above use them although they are declared later.
     */
    private static final int AuthLoginPermissionProfileValue = 0;
    private static final int AuthLoginPermissionFriendsValue = 1;
    private static final int AuthLoginPermissionMessageWriteValue = 2;
    private static final int AuthLoginPermissionOpenChatInfoValue = 3;
    private static final int AuthLoginPermissionOpenChatCreateJoinValue = 4;
}
