/*
 * Checks that the thermal status listener passes thermal changes on to the game engine only while
 * it is registered. Registering twice still leaves a single listener on PowerManager;
 * unregistering succeeds once and then returns false. The SEVERE change made while registered is
 * recorded in GameEngine.events as "thermal:" plus the status, and the NONE change made after
 * unregistering is not.
 */
package com.netease.smc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class MyThermalStatusListenerTest {

    @Before
    public void setUp() {
        // Clears engine events left by another test, so the list below holds only this test's
        // changes.
        GameEngine.reset();
    }

    @Test
    public void thermalChangesReachTheEngineWhileRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric application is expected to be the UUFreeDataApplication instance.
        assertSame(app, UUFreeDataApplication.getInstance());
        PowerManager power = app.getSystemService(PowerManager.class);
        MyThermalStatusListener listener = new MyThermalStatusListener();
        assertTrue(listener.registerListener(app));
        assertTrue(listener.registerListener(app));
        assertEquals(1, shadowOf(power).getThermalStatusListeners().size());
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        assertTrue(listener.unregisterListener(app));
        // A second unregister finds nothing registered and returns false.
        assertFalse(listener.unregisterListener(app));
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_NONE);
        assertEquals(List.of("thermal:" + PowerManager.THERMAL_STATUS_SEVERE), GameEngine.events);
    }
}
