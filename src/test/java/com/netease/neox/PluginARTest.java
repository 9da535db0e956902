/*
 * Tests PluginAR and its ARSession against Robolectric's activity, sensors and permissions. setUp
 * resets GameEngine and creates the plugin on a fresh activity; runningSession gives a registered,
 * initialized session with handle 5 whose results only arrive once the main looper idles. Events
 * sent to the engine are read back from GameEngine.events as strings of kind, handle and payload.
 * The InsightARSession inside a session is reached by reflection to fire recognition and error
 * callbacks by hand.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.netease.insightar.ar.AREnginesAvailability;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.ar.InsightARSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import standin.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class PluginARTest {
    private final PluginAR plugin = new PluginAR();
    private Activity activity;

    @Before
    public void setUp() {
        GameEngine.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity, null);
    }

    /**
     * Register must succeed; Init is only started here, so callers idle the main looper before
     * reading tracking results.
     */
    private ARSession runningSession() {
        ARSession session = plugin.CreateARSession();
        session.SetHandle(5);
        assertTrue(session.Register("key", "secret"));
        session.Init("/sdcard/ar/config.json", "/sdcard/ar/assets");
        return session;
    }

    @Test
    public void initReportsTrackingThenTextureAndEventsUntilDestroy() {
        ARSession session = runningSession();
        // Before idling and UpdateExternal no texture exists yet, so the name is 0.
        assertEquals(0, session.GetTextureName());
        shadowOf(Looper.getMainLooper()).idle();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // After idling, the background width is expected to equal the display width.
        assertEquals(width, session.GetBgWidth());
        session.UpdateExternal();
        assertTrue(session.GetTextureName() > 0);
        session.UpdateSessionOnGLThread();
        // Anchor ids are built from the texture name, so the expected plane id is only computed
        // once the texture exists.
        String plane = "plane-" + session.GetTextureName();
        InsightARSession insight = ReflectionHelpers.getField(session, "m_session");
        ReflectionHelpers.callInstanceMethod(insight, "onARRecognized", ClassParameter.from(String.class, "{\"faces\":1}"),
                ClassParameter.from(int.class, 4), ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(insight, "onARError", ClassParameter.from(int.class, 3));
        plugin.DestroyARSession(session);
        // This error comes after DestroyARSession and must not reach the engine: the expected list
        // holds only one error.
        ReflectionHelpers.callInstanceMethod(insight, "onARError", ClassParameter.from(int.class, 3));
        // Tracking is reported with state 2, and error 3 carries the text "camera unavailable".
        assertEquals(List.of("ar.tracking:5:2", "ar.anchorAdded:5:" + plane, "ar.anchorUpdated:5:" + plane, "ar.face:5:{\"faces\":1}",
                "ar.error:5:3:camera unavailable"), GameEngine.events);
    }

    @Test
    public void backgroundFallsBackTo1280x720WhenTheEngineGivesNoSize() {
        ARSession session = runningSession();
        InsightARResult result = new InsightARResult();
        // A tracking result with no size set makes the session fall back to 1280 by 720.
        result.state = 5;
        session.onTracking(result);
        assertEquals(1280, session.GetBgWidth());
        assertEquals(720, session.GetBgHeight());
    }

    @Test
    public void stopResetHitTestAndPauseResume() {
        ARSession session = runningSession();
        shadowOf(Looper.getMainLooper()).idle();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(1, session.GetCurrentAREngineType());
        // A hit at the screen centre finds a plane, a hit at 1,1 finds nothing, and after Reset
        // the centre finds nothing either.
        assertTrue(session.GetHitTestResult(w / 2f, h / 2f).identifier.startsWith("plane-"));
        assertNull(session.GetHitTestResult(1, 1));
        session.Reset("/sdcard/ar/other.json", "/sdcard/ar/assets");
        assertNull(session.GetHitTestResult(w / 2f, h / 2f));

        // Pause drops the engine type to 0 and resume brings back 1 with the config path from
        // Reset; after Stop, pause and resume leave it at 0.
        plugin.onPause(activity);
        assertEquals(0, session.GetCurrentAREngineType());
        plugin.onResume(activity);
        assertEquals(1, session.GetCurrentAREngineType());
        assertEquals("/sdcard/ar/other.json", ReflectionHelpers.getField(session, "m_config_path"));
        session.Stop();
        assertEquals(0, session.GetCurrentAREngineType());
        plugin.onPause(activity);
        plugin.onResume(activity);
        assertEquals(0, session.GetCurrentAREngineType());
    }

    @Test
    public void supportFollowsTheSensorsAndOtherEnginesAreAbsent() {
        // With no sensors, support is false and the check answers Device_OS_NotSupport.
        assertFalse(plugin.IsSupportAR());
        assertEquals(AREnginesAvailability.Device_OS_NotSupport.getValue(), InsightARSession.iarCheckAvailability(activity, 1));
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        int insight = InsightARSession.iarCheckAvailability(activity, 1);
        // Once both sensors exist the check is expected to depend on an ARM CPU, so the expected
        // value follows the host's ABI.
        boolean arm = (android.os.Build.CPU_ABI + " " + android.os.Build.CPU_ABI2).contains("arm");
        assertEquals(arm ? AREnginesAvailability.Available.getValue() : AREnginesAvailability.Device_Arch_NotSupport.getValue(), insight);
        assertEquals(arm, plugin.IsSupportAR());
        // Engine types 2 and 8 are not reported available even with the sensors present.
        assertTrue(InsightARSession.iarCheckAvailability(activity, 2) != AREnginesAvailability.Available.getValue());
        assertTrue(InsightARSession.iarCheckAvailability(activity, 8) != AREnginesAvailability.Available.getValue());
    }

    @Test
    public void permissionCheckAsksForCameraAndStorage() {
        // Without the permissions the check returns false and requests them with
        // REQUEST_PERMISSION_CODE; once camera and storage are granted it returns true.
        assertFalse(plugin.CheckAndRequestPermission());
        assertEquals(PluginAR.REQUEST_PERMISSION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(plugin.CheckAndRequestPermission());
    }
}
