/*
 * Starts GameActivity under Robolectric and checks what its setup produces: SDK properties and
 * channel, the cclive, crashhunter and ar plugins, and the lifecycle and result events passed on
 * to TridentHost and GameEngine. Both recorders hold static lists, so each test resets them first.
 * The second test checks that a landscape configuration change keeps the same activity and
 * plugins, keeps video playing and reaches a plugin registered afterwards.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;

import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.GameEngine;
import standin.TridentHost;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startsPluginsAndChannelFromSettingsAndHandsEventsOn() {
        TridentHost.reset();
        GameEngine.reset();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        assertEquals("g93na", SdkMgr.getInst().getPropStr("APPID"));
        assertEquals("netease_global", SdkMgr.getInst().getChannel());
        assertTrue(game.getChannel() != null);
        // Handle 3 with no login is expected to make playLive report an error, the only event
        // GameEngine records.
        CCPlayer player = ((PluginCCLive) game.getPluginManager().getPlugin("cclive")).createCCPlayer();
        player.setHandle(3);
        player.playLive("http://127.0.0.1/live");
        assertEquals("crashhunter", game.getPluginManager().getPlugin("crashhunter").getName());
        assertTrue(game.getPluginManager().getPlugin("ar") instanceof PluginAR);

        controller.pause().resume();
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.get().onActivityResult(9, 0, new Intent());
        // The order is the plugin registration at startup, the first resume, the controller's
        // pause and resume, the memory trim reported as background, and the result with request 9
        // and result 0.
        assertEquals(List.of("plugin:trident_graph", "resumed", "paused", "resumed", "background", "result:9:0"),
                TridentHost.events);
        assertEquals(List.of("cclive.error:3"), GameEngine.events);
    }

    @Test
    public void rotatingKeepsTheActivityAndTellsEachPlugin() {
        TridentHost.reset();
        GameEngine.reset();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        PluginCCLive cclive = (PluginCCLive) game.getPluginManager().getPlugin("cclive");
        CCPlayer player = cclive.createCCPlayer();
        // Logging in first lets playLive start, so the player is already playing before the
        // rotation.
        player.login("src1", "", "");
        player.playLive("http://127.0.0.1/live");
        List<String> heard = new ArrayList<>();
        // The proxy records every IPlugin call and names itself "listener"; the expected list
        // shows getName before the change and then onConfigurationChanged.
        game.getPluginManager().register((IPlugin) Proxy.newProxyInstance(IPlugin.class.getClassLoader(),
                new Class<?>[]{IPlugin.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.getName().equals("getName") ? "listener" : null;
                }));
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The change must not recreate the activity: the same instance and the same plugin object
        // are asserted after it.
        controller.configurationChange(landscape);
        assertSame(game, controller.get());
        assertSame(cclive, game.getPluginManager().getPlugin("cclive"));
        assertTrue(((IjkMediaPlayer) ReflectionHelpers.getField(player, "m_player")).isPlaying());
        assertEquals(List.of("getName", "onConfigurationChanged"), heard);
    }
}
