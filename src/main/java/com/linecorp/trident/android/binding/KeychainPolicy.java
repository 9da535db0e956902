/*
 * Two keychain storage policies with int codes 0 and 1; toString returns each constant's own name.
 */
package com.linecorp.trident.android.binding;

/**
 * Values equal the ordinals, as TridentSDK.getKeychainPolicy indexes values() by the native int.
 */
public enum KeychainPolicy {
    KeychainPolicyDefault(KeychainPolicy.KeychainPolicyDefaultValue),
    KeychainPolicyDeviceOnly(KeychainPolicy.KeychainPolicyDeviceOnlyValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        // Only KeychainPolicyDeviceOnly has a case; KeychainPolicyDefault reaches the final
        // return.
        switch (this) {
        case KeychainPolicyDeviceOnly:
            return "KeychainPolicyDeviceOnly";

        default:
            break;
        }

        return "KeychainPolicyDefault";
    }

    private KeychainPolicy(int value) {
            this.value = value;
        }

    private final int value;

    /**
     * Reordering the constants would break the code-to-ordinal match that callers rely on.
     */
    private static final int KeychainPolicyDefaultValue = 0;
    private static final int KeychainPolicyDeviceOnlyValue = 1;
}
