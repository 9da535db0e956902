/*
 * Mutable settings holder that the caller fills in and passes to TridentSDK.initialize, which
 * hands it to native code. Setters return this, so calls can be chained. The constructor fills in
 * defaults and creates a fresh object for each sub-configuration area. The app id and phase are
 * copied into the Nelo sub-configuration, both at construction and in their setters.
 */
package com.linecorp.trident.android.binding;

public class TridentConfiguration {
    private static final String TAG = "TridentConfiguration";

    /**
     * Instance field, read only as the constructor's initial language code.
     */
    private String TRIDENT_DEFAULT_LANGUAGE = "en";

    private String m_appId;
    private String m_language;
    private Phase m_phase;
    private DebugLevel m_debugLevel;
    private boolean m_allowAndroidInternalStorage;
    private NetworkConfiguration m_networkConfig;
    private NeloConfiguration m_neloConfig;
    private LCNoticeConfiguration m_lcnoticeConfig;
    private GuestAdapterConfiguration m_guestAdapterConfig;
    private PushConfiguration m_pushConfig;

    /**
     * Defaults are language en, ReleasePhase, debug level off and internal storage not allowed.
     */
    public TridentConfiguration(String appId) {

        this.m_appId = appId;
        this.m_language = TRIDENT_DEFAULT_LANGUAGE;
        this.m_phase = Phase.ReleasePhase;
        this.m_debugLevel = DebugLevel.DebugLevelOff;
        this.m_allowAndroidInternalStorage = false;
        this.m_networkConfig = new NetworkConfiguration();
        this.m_neloConfig = new NeloConfiguration();
        this.m_lcnoticeConfig = new LCNoticeConfiguration();
        this.m_pushConfig = new PushConfiguration();
        this.m_guestAdapterConfig = new GuestAdapterConfiguration();

        // init NeloConfig appId and phase
        this.m_neloConfig.setAppId(this.m_appId);
        this.m_neloConfig.setApplicationPhase(this.m_phase);
    }

    public String getApplicationIdentifier() {
        return this.m_appId;
    }

    public TridentConfiguration setApplicationIdentifier(String appId) {
        this.m_appId = appId;
        // Keeps the Nelo copy in step. A Nelo object swapped in later through setNeloConfiguration
        // receives only changes made after the swap.
        this.m_neloConfig.setAppId(this.m_appId);
        return this;
    }

    public Phase getApplicationPhase() {
        return this.m_phase;
    }

    public TridentConfiguration setApplicationPhase(Phase phase) {
        this.m_phase = phase;
        this.m_neloConfig.setApplicationPhase(this.m_phase);

        return this;
    }

    public DebugLevel getDebugLevel() {
        return this.m_debugLevel;
    }

    public TridentConfiguration setDebugLevel(DebugLevel debugLevel) {
        this.m_debugLevel = debugLevel;

        return this;
    }

    public String getUILanguageByCode() {
        return this.m_language;
    }

    /**
     * Null or empty falls back to English's code, en. Any other string is stored as given, without
     * checks, so getUILanguage may then report TridentUserDefinedLanguage.
     */
    public TridentConfiguration setUILanguage(String language) {
        
        if(language == null || language.isEmpty()) {
            this.m_language = TridentLanguage.TridentEnglish.toString();
            return this;
        }
        
        this.m_language = language;
        return this;
    }

    /**
     * Maps the stored code back by comparing it with each constant's toString in declaration order
     * and taking the first match. TridentUserDefinedLanguage comes first and also prints en, so a
     * stored en resolves to TridentUserDefinedLanguage. A code such as pt-BR matches nothing and
     * also yields TridentUserDefinedLanguage.
     */
    public TridentLanguage getUILanguage() {
        TridentLanguage uiLanguage = TridentLanguage.TridentUserDefinedLanguage;
        for(TridentLanguage candidate : TridentLanguage.values()) {
            if(candidate.toString().equals(this.m_language)) {
                uiLanguage = candidate;
                break;
            }
        }

        return uiLanguage;
    }

    /**
     * Stores the language's code, so both setUILanguage overloads share one field; passing
     * TridentUserDefinedLanguage stores en.
     */
    public TridentConfiguration setUILanguage(TridentLanguage language) {
        this.m_language = language.toString();

        return this;
    }

    public NetworkConfiguration networkConfiguration() {
        return this.m_networkConfig;
    }

    /**
     * Replaces the whole object, so a reference obtained earlier from networkConfiguration() no
     * longer affects this configuration.
     */
    public TridentConfiguration setNetworkConfiguration(NetworkConfiguration networkConfig) {
        this.m_networkConfig = networkConfig;

        return this;
    }

    public LCNoticeConfiguration lcnoticeConfiguration() {
        return this.m_lcnoticeConfig;
    }

    public TridentConfiguration setLCNoticeConfiguration(LCNoticeConfiguration lcnoticeConfig) {
        this.m_lcnoticeConfig = lcnoticeConfig;

        return this;
    }

    public NeloConfiguration neloConfiguration() {
        return this.m_neloConfig;
    }

    /**
     * The new object does not receive the current app id or phase; only later calls to their
     * setters copy them in.
     */
    public TridentConfiguration setNeloConfiguration(NeloConfiguration neloConfig) {
        this.m_neloConfig = neloConfig;

        return this;
    }

    public PushConfiguration pushConfiguration() {
        return this.m_pushConfig;
    }

    public TridentConfiguration setPushConfiguration(PushConfiguration pushConfig)  {
        this.m_pushConfig = pushConfig;

        return this;
    }

    public GuestAdapterConfiguration guestAdapterConfiguration() {
        return this.m_guestAdapterConfig;
    }

    /**
     * This overload of setPushConfiguration replaces the guest adapter configuration, not the push
     * one.
     */
    public TridentConfiguration setPushConfiguration(GuestAdapterConfiguration guestAdapterConfig) {
        this.m_guestAdapterConfig = guestAdapterConfig;

        return this;
    }

    public boolean getAllowAndroidInternalStorage() {
        return this.m_allowAndroidInternalStorage;
    }

    public TridentConfiguration setAllowAndroidInternalStorage(boolean allowAndroidInternalStorage) {
        this.m_allowAndroidInternalStorage = allowAndroidInternalStorage;

        return this;
    }
}
