/*
 * Robolectric tests of TridentSDK. They cover initialize outcomes and which thread answers,
 * getters backed by the configuration, time conversions under a fixed default zone, and device and
 * telephony details read from Android. Each test resets the host first, and startSdk sets a fresh
 * activity before initializing.
 */
package com.linecorp.trident.android.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class TridentSDKTest {
    /**
     * Each entry holds the callback's ok and error and, for startSdk, whether the callback ran on
     * the main looper.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() {
        TridentHost.reset();
    }

    private TridentSDK startSdk(TridentConfiguration config) {
        TridentSDK.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        TridentSDK sdk = TridentSDK.getInstance();
        sdk.initialize(config, (ok, error) -> answers.add(new Object[]{ok, error,
                Looper.myLooper() == Looper.getMainLooper()}));
        return sdk;
    }

    @Test
    public void initializeWithoutActivityFailsAtOnceWithMinusOne() {
        // No activity has been set after the reset, so the callback runs before initialize returns
        // and carries error code -1.
        TridentSDK.getInstance().initialize(new TridentConfiguration("APP1"),
                (ok, error) -> answers.add(new Object[]{ok, error}));
        assertEquals(1, answers.size());
        assertFalse((Boolean) answers.get(0)[0]);
        assertEquals(-1, ((Error) answers.get(0)[1]).getCode());
    }

    @Test
    public void initializeAnswersTrueOnTheUiThread() {
        TridentSDK sdk = startSdk(new TridentConfiguration("APP1"));
        // Runs anything posted to the main looper before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue((Boolean) answers.get(0)[0]);
        assertNull(answers.get(0)[1]);
        assertTrue((Boolean) answers.get(0)[2]);
        assertTrue(sdk.isInitialized());
    }

    @Test
    public void initializeRefusesEmptyAppIdAndPhaseNotAllowed() {
        TridentSDK sdk = startSdk(new TridentConfiguration(""));
        sdk.initialize(new TridentConfiguration("APP1").setApplicationPhase(Phase.StagingPhase),
                (ok, error) -> answers.add(new Object[]{ok, error}));
        // An empty app id fails with ContextInitializationError. StagingPhase fails with
        // NotAllowedPhaseError because the allowed phases are only Sandbox and Release.
        assertEquals(TridentSDK.InitializationError.ContextInitializationError, ((Error) answers.get(0)[1]).getCode());
        assertEquals(TridentSDK.InitializationError.NotAllowedPhaseError, ((Error) answers.get(1)[1]).getCode());
        assertFalse(sdk.isInitialized());
    }

    @Test
    public void gettersAnswerFromConfigurationAndSettings() {
        TridentSDK sdk = startSdk(new TridentConfiguration("APP1").setApplicationPhase(Phase.SandboxPhase)
                .setUILanguage(TridentLanguage.TridentKorean));
        assertEquals("APP1", sdk.getAppId());
        assertEquals(Phase.SandboxPhase, sdk.getPhase());
        assertEquals(TridentLanguage.TridentKorean, sdk.getUILanguage());
        sdk.setUILanguage(TridentLanguage.TridentJapanese);
        assertEquals("ja", sdk.getUILanguageByCode());
        sdk.setUILanguage("zh-Hant");
        assertEquals(TridentLanguage.TridentChineseTraditional, sdk.getUILanguage());
        // Only these two phases are allowed, which is why StagingPhase was refused above.
        assertEquals(EnumSet.of(Phase.SandboxPhase, Phase.ReleasePhase), sdk.getAllowedPhases());
        assertTrue(sdk.getAllowedServices().contains(ServiceType.ServiceGraph));
        assertEquals(KeychainPolicy.KeychainPolicyDefault, sdk.getKeychainPolicy());
        assertEquals(sdk.getUUID(), sdk.getUUID());
        // 36 characters is the hyphenated UUID text form, and two calls return the same value.
        assertEquals(36, sdk.getUUID().length());
        for (String server : new String[]{sdk.getGameServerUrl(), sdk.getSecureGameServerUrl(),
                sdk.getCdnServerUrl(), sdk.getPreferedProxyServerHost()}) {
            assertTrue(server, server.contains("localhost:"));
        }
    }

    @Test
    public void timeFunctionsConvertBothWays() {
        // Sets the default zone, which drives the zone name, the offset and local ISO output
        // below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        TridentSDK sdk = TridentSDK.getInstance();
        long now = sdk.getUtcTime();
        // getUtcTime is in seconds, so it is compared with the milliseconds clock divided by 1000,
        // within one second.
        assertTrue(Math.abs(now - System.currentTimeMillis() / 1000) <= 1);
        assertEquals("2024-01-02T03:04:05Z", sdk.toIso8601(1704164645L));
        assertEquals("2024-01-02T03:04:05Z", sdk.toIso8601(1704164645L, true));
        // With false the same instant is written in local time: 03:04:05Z plus nine hours is
        // 12:04:05+09:00.
        assertEquals("2024-01-02T12:04:05+09:00", sdk.toIso8601(1704164645L, false));
        assertEquals(1704164645L, sdk.fromIso8601("2024-01-02T12:04:05+09:00"));
        // Both offsets parse back to the same seconds value.
        assertEquals(1704164645L, sdk.fromIso8601("2024-01-02T03:04:05Z"));
        assertEquals("Asia/Tokyo", sdk.getTimezoneName());
        // The offset is in seconds: 9 × 3600 = 32400.
        assertEquals(9 * 3600, sdk.getTimezoneOffset());
        // toFormat uses local time, so its year matches the first four characters of the local ISO
        // string.
        assertEquals(sdk.toIso8601(sdk.getUtcTime(), false).substring(0, 4), sdk.toFormat("yyyy"));
    }

    @Test
    public void deviceAndTelephonyDetailsComeFromAndroid() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperatorName("Stand Mobile");
        shadowOf(telephony).setNetworkOperator("44010");
        shadowOf(telephony).setNetworkCountryIso("jp");
        TridentSDK sdk = TridentSDK.getInstance();
        DeviceDetails device = sdk.getDeviceDetails();
        assertEquals("Android", device.getPlatform());
        assertEquals(Build.VERSION.RELEASE, device.getPlatformVersion());
        assertEquals(Build.MODEL, device.getModel());
        TelephonyDetails phone = sdk.getTelephonyDetails();
        assertEquals("Stand Mobile", phone.carrier());
        // The operator code "44010" splits into the three-digit mcc "440" and the mnc "10".
        assertEquals("440", phone.mcc());
        assertEquals("10", phone.mnc());
        assertEquals("jp", phone.countryCode());
    }
}
