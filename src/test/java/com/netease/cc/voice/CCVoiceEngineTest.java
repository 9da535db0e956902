/*
 * Checks the static CCVoiceEngine API under Robolectric: after Load, starting needs the Bluetooth
 * permissions, and controls and the audio format only take effect while running. GetJsonData then
 * reports running state, format and controls as JSON. ShadowCCVoiceEngine.reset runs before each
 * test so earlier engine state does not carry over.
 */
package com.netease.cc.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.netease.cc.org.webrtc.voiceengine.WebRtcAudioRouting;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowCCVoiceEngine;

@RunWith(RobolectricTestRunner.class)
public class CCVoiceEngineTest {

    @Before
    public void setUp() {
        ShadowCCVoiceEngine.reset();
    }

    @Test
    public void startsOnlyWithBluetoothPermissionsAndAnswersFromItsState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CCVoiceEngine.Load(app);
        // Without the Bluetooth permissions StartCCMini answers -2, and with nothing running
        // ControlMini answers -1.
        assertEquals(-2, CCVoiceEngine.StartCCMini(app, true));
        assertEquals(-1, CCVoiceEngine.ControlMini("mic", 1).code);

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        assertEquals(0, CCVoiceEngine.StartCCMini(app, true));
        assertEquals(0, CCVoiceEngine.ControlMini("mic", 1).code);
        assertEquals(0, CCVoiceEngine.SetAudioFormat(2));
        // Format 9 is rejected with -1 and the stored format stays 2, as the JSON read below
        // confirms.
        assertEquals(-1, CCVoiceEngine.SetAudioFormat(9));
        JSONObject state = new JSONObject(CCVoiceEngine.GetJsonData().data);
        assertTrue(state.getBoolean("running"));
        assertEquals(2, state.getInt("format"));
        assertEquals(1, state.getJSONObject("controls").getInt("mic"));
        assertEquals(0, CCVoiceEngine.CloseCCMini());
        // The second close finds nothing running and answers -1.
        assertEquals(-1, CCVoiceEngine.CloseCCMini());

        CCVoiceEngine.EnablePermissions(CCVoiceEngine.PERMISSION_READ_PHONE_STATE, true);
        // Enabling the phone-state permission is expected to set the flag on both the audio
        // routing and the music player classes.
        assertTrue(WebRtcAudioRouting.phoneStatePermission && CCMiniMusicPlayer.phoneStatePermission);
    }

    @Test
    public void getJsonDataBeforeLoadIsAnEmptyAnswer() {
        // No Load happens in this test, so the answer is code -1 with an empty data string.
        JNIRetObject ret = CCVoiceEngine.GetJsonData();
        assertEquals(-1, ret.code);
        assertEquals("", ret.data);
    }
}
