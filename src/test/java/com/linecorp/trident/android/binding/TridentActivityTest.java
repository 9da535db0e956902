/*
 * Robolectric test of what TridentActivity passes to the native side. Creating the activity
 * registers it with TridentNative and records the graph plugin. Resume, pause and activity results
 * are recorded in TridentHost.events only after TridentSDK has been initialized.
 */
package com.linecorp.trident.android.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.linecorp.trident.android.TridentNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class TridentActivityTest {

    @Before
    public void setUp() {
        TridentHost.reset();
    }

    @Test
    public void createRegistersModulesAndLifecycleReachesNativeOnlyAfterStart() {
        ActivityController<TridentActivity> controller = Robolectric.buildActivity(TridentActivity.class).create();
        assertSame(controller.get(), TridentNative.activity());
        assertEquals(Arrays.asList("plugin:trident_graph"), TridentHost.events);

        // Before initialize these lifecycle calls and the result record nothing, so only the
        // plugin event remains.
        controller.start().resume().pause();
        controller.get().onActivityResult(7, 0, new Intent());
        assertEquals(1, TridentHost.events.size());

        TridentSDK.getInstance().initialize(new TridentConfiguration("APP1"), (ok, error) -> { });
        controller.resume().pause();
        controller.get().onActivityResult(7, -1, new Intent());
        // The result event carries the request code and the result code, here 7 and -1, the value
        // of Activity.RESULT_OK.
        assertEquals(Arrays.asList("plugin:trident_graph", "resumed", "paused", "result:7:-1"), TridentHost.events);
    }
}
