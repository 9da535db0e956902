/*
 * Plain JUnit tests of TridentConfiguration. An empty or null UI language falls back to "en", a
 * known code maps to its enum, and an unknown code becomes TridentUserDefinedLanguage with the
 * code kept. The app id and phase are reflected in the nelo configuration, including after later
 * setters.
 */
package com.linecorp.trident.android.binding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TridentConfigurationTest {

    @Test
    public void languageFallsBackToEnglishAndUnknownCodeIsUserDefined() {
        TridentConfiguration config = new TridentConfiguration("APP1");
        assertEquals("en", config.setUILanguage("").getUILanguageByCode());
        assertEquals("en", config.setUILanguage((String) null).getUILanguageByCode());
        assertEquals(TridentLanguage.TridentThai, config.setUILanguage("th").getUILanguage());
        // An unrecognised code still keeps its own string, so getUILanguageByCode returns "xx"
        // rather than "en".
        assertEquals(TridentLanguage.TridentUserDefinedLanguage, config.setUILanguage("xx").getUILanguage());
        assertEquals("xx", config.getUILanguageByCode());
    }

    @Test
    public void appIdAndPhaseAreCopiedIntoNelo() {
        TridentConfiguration config = new TridentConfiguration("APP1");
        assertEquals("APP1", config.neloConfiguration().getAppId());
        assertEquals(Phase.ReleasePhase, config.neloConfiguration().getApplicationPhase());
        // The setters chain, and the nelo configuration reflects values set after it was first
        // read.
        config.setApplicationIdentifier("APP2").setApplicationPhase(Phase.SandboxPhase);
        assertEquals("APP2", config.neloConfiguration().getAppId());
        assertEquals(Phase.SandboxPhase, config.neloConfiguration().getApplicationPhase());
    }
}
