package com.linecorp.trident.android.binding;

/**
 * Holds the app id and phase that TridentConfiguration mirrors into it.
 */
public class NeloConfiguration {
    private String m_appId;
    private Phase m_phase;

    public String getAppId() {
        return this.m_appId;
    }

    public NeloConfiguration setAppId(String appId) {
        this.m_appId = appId;
        return this;
    }

    public Phase getApplicationPhase() {
        return this.m_phase;
    }

    public NeloConfiguration setApplicationPhase(Phase phase) {
        this.m_phase = phase;
        return this;
    }
}
