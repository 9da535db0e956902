/*
 * Stand-in for the Trident SDK's native library (the host supplies it; it is not here). The
 * shadows of the Trident natives answer from this state: the configuration that init was given,
 * the settings in trident-host.properties, and the events the Java side reported.
 */
package standin;

import android.content.Context;

import com.linecorp.trident.android.TridentNative;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.ServiceManager;
import com.linecorp.trident.android.graph.binding.GraphService;
import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.ServiceType;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentLanguage;
import com.linecorp.trident.android.binding.TridentSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class TridentHost {
    public static final long SDK_HANDLE = 0x5D1;
    private static final Properties SETTINGS = load("/trident-host.properties");

    /** What the Java side reported: "plugin:NAME", "paused", "resumed", "background", "result:REQ:RES". */
    public static final List<String> events = new ArrayList<>();
    /** Purchases sent by AnalyticsIABEventManager, each "productId|title|currency|price". */
    public static final List<String> purchases = new ArrayList<>();

    private static TridentConfiguration config;
    private static boolean initializing;
    private static boolean initialized;
    private static String language = TridentLanguage.TridentEnglish.toString();
    private static String uuid;
    private static Object iabManager;
    private static long nextCallId = 1;
    private static final Map<Long, Runnable> uiCalls = new HashMap<>();

    static Properties load(String name) {
        Properties properties = new Properties();
        try (InputStream in = TridentHost.class.getResourceAsStream(name)) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stand-in settings missing: " + name, e);
        }
        return properties;
    }

    public static String setting(String key) {
        return SETTINGS.getProperty(key, "");
    }

    static List<String> settingList(String key) {
        List<String> values = new ArrayList<>();
        for (String value : setting(key).split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    /**
     * A new process: the bridge forgets its activity and start, the native side all its state.
     * Tests call it first, as Robolectric keeps static state between tests.
     */
    public static synchronized void reset() {
        ReflectionHelpers.setStaticField(TridentNative.class, "m_activity", null);
        ReflectionHelpers.setStaticField(TridentNative.class, "m_loaded", false);
        ReflectionHelpers.setStaticField(TridentNative.class, "m_started", false);
        ReflectionHelpers.setStaticField(TridentNative.class, "m_lostActions", new ArrayList<Runnable>());
        for (Class<?> singleton : new Class<?>[]{AuthManager.class, ServiceManager.class, GraphService.class}) {
            ReflectionHelpers.setStaticField(singleton, "mInstance", null);
        }
        events.clear();
        purchases.clear();
        config = null;
        initializing = false;
        initialized = false;
        language = TridentLanguage.TridentEnglish.toString();
        iabManager = null;
        uiCalls.clear();
        ShadowAuthManager.reset();
        ShadowGraphService.sent.clear();
        BillingStore.reset();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }

    static synchronized boolean isInitializing() {
        return initializing;
    }

    static Error error(int code, String message) {
        Error error = new Error();
        error.setCode(code);
        error.setMessage(message);
        return error;
    }

    /**
     * Checks the configuration, then finishes init on the UI thread through TridentNative, as the
     * native SDK does.
     */
    static void init(TridentConfiguration configuration, CallBackListener2<Boolean, Error> callback) {
        Error refused = refusal(configuration);
        if (refused != null) {
            callback.onCallback(false, refused);
            return;
        }
        if (isInitialized()) {
            callback.onCallback(true, null);
            return;
        }
        long id;
        synchronized (TridentHost.class) {
            initializing = true;
            config = configuration;
            language = configuration.getUILanguageByCode();
            id = nextCallId++;
            uiCalls.put(id, () -> {
                synchronized (TridentHost.class) {
                    initializing = false;
                    initialized = true;
                }
                iabManager = ReflectionHelpers.callConstructor(
                        ReflectionHelpers.loadClass(TridentHost.class.getClassLoader(),
                                "com.linecorp.trident.analytics.IAB.AnalyticsIABEventManager"),
                        ClassParameter.from(Context.class, context()),
                        ClassParameter.from(long.class, SDK_HANDLE));
                trackPurchases();
                callback.onCallback(true, null);
            });
        }
        ReflectionHelpers.callStaticMethod(TridentNative.class, "setStarted", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callStaticMethod(TridentNative.class, "runOnUiThread", ClassParameter.from(long.class, id));
    }

    private static synchronized Error refusal(TridentConfiguration configuration) {
        if (initialized) {
            return null;
        } else if (initializing) {
            return error(TridentSDK.InitializationError.AlreadyInitializingError, "already initializing");
        } else if (configuration == null || configuration.getApplicationIdentifier() == null
                || configuration.getApplicationIdentifier().isEmpty()) {
            return error(TridentSDK.InitializationError.ContextInitializationError, "empty app id");
        } else if (!settingList("phases.allowed").contains(configuration.getApplicationPhase().toString())) {
            return error(TridentSDK.InitializationError.NotAllowedPhaseError, "phase not allowed: " + configuration.getApplicationPhase());
        }
        return null;
    }

    static void onUiThread(long id) {
        Runnable call;
        synchronized (TridentHost.class) {
            call = uiCalls.remove(id);
        }
        if (call != null) {
            call.run();
        }
    }

    static void trackPurchases() {
        if (iabManager != null) {
            ReflectionHelpers.callInstanceMethod(iabManager, "trackPurchaseData");
        }
    }

    static synchronized void event(String event) {
        events.add(event);
    }

    static synchronized String appId() {
        return config == null ? "" : config.getApplicationIdentifier();
    }

    static synchronized int phase() {
        return (config == null ? Phase.ReleasePhase : config.getApplicationPhase()).getValue();
    }

    static synchronized void setLanguage(String code) {
        language = code;
    }

    static synchronized String language() {
        return language;
    }

    /**
     * The language whose code is set, TridentUserDefinedLanguage for any other code.
     */
    static synchronized TridentLanguage languageEnum() {
        for (TridentLanguage candidate : TridentLanguage.values()) {
            if (candidate != TridentLanguage.TridentUserDefinedLanguage && candidate.toString().equals(language)) {
                return candidate;
            }
        }
        return TridentLanguage.TridentUserDefinedLanguage;
    }

    static synchronized String uuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    static Set<Phase> allowedPhases() {
        Set<Phase> phases = new LinkedHashSet<>();
        for (String name : settingList("phases.allowed")) {
            phases.add(Phase.valueOf(name));
        }
        return phases;
    }

    static Set<ServiceType> services(String key) {
        Set<ServiceType> services = new LinkedHashSet<>();
        for (String name : settingList(key)) {
            services.add(ServiceType.valueOf(name));
        }
        return services;
    }
}
