/*
 * An immutable record of five values set once in the constructor and only read through getters;
 * toString shows just two of them.
 */
package com.linecorp.trident.android.graph.binding;

import com.linecorp.trident.android.binding.AuthProvider;

/**
 * One user of the social graph, built by native code.
 */
public class UserProfile {
    private final String m_userKey;
    private final String m_displayName;
    private final String m_pictureUrl;
    private final AuthProvider m_providerId;
    private final String m_providerKey;

    /**
     * Each argument is stored as given with no checks, so a null passed in stays null and is
     * returned by its getter.
     */
    public UserProfile(String userKey, String displayName, String pictureUrl, AuthProvider providerId, String providerKey) {
        this.m_userKey = userKey;
        this.m_displayName = displayName;
        this.m_pictureUrl = pictureUrl;
        this.m_providerId = providerId;
        this.m_providerKey = providerKey;
    }

    public String getUserKey() {
        return m_userKey;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public String getPictureUrl() {
        return m_pictureUrl;
    }

    public AuthProvider getProviderId() {
        return m_providerId;
    }

    public String getProviderKey() {
        return m_providerKey;
    }

    /**
     * Omits picture, provider id and provider key, e.g. key u1 and name Ann give "UserProfile
     * userKey = u1;displayName = Ann".
     */
    public String toString() {
        return "UserProfile userKey = " + m_userKey + ";displayName = " + m_displayName;
    }
}
