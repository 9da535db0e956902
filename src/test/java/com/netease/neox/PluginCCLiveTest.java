/*
 * Tests PluginCCLive and its CCPlayer, reading the inner IjkMediaPlayer by reflection to see what
 * the player did and GameEngine.events to see what reached the engine. Events carry the player's
 * handle, so each test sets one before playing. The tests cover a video file with seeking, pausing
 * and lifecycle, live streams that need a login and follow a bitrate list, and the plugin's room
 * message queue.
 */
package com.netease.neox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import standin.GameEngine;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PluginCCLiveTest {
    private final PluginCCLive plugin = new PluginCCLive();
    private Activity activity;

    @Before
    public void setUp() {
        GameEngine.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity, null);
    }

    /**
     * Reads the private m_player field so asserts can check frame count, display, volume and
     * bitrate directly.
     */
    private static IjkMediaPlayer player(CCPlayer player) {
        return ReflectionHelpers.getField(player, "m_player");
    }

    @Test
    public void playsAVideoFileAndReportsItsEventsWhileAHandleIsSet() throws Exception {
        File video = new File(activity.getFilesDir(), "intro.mp4");
        assertTrue(video.createNewFile());
        CCPlayer player = plugin.createCCPlayer();
        player.setHandle(7);
        player.setLoopCount(2);
        player.playVOD(video.getPath());
        // 1280 by 720 and 60000 ms are the values expected from playVOD for this empty file.
        assertEquals(1280, player.getWidth());
        assertEquals(720, player.getHeight());
        assertEquals(60000, player.getDuration());
        assertTrue(player.getTextureName() > 0);
        player.updateExternal();
        player.updateExternal();
        // Two updates are expected to count a single frame.
        assertEquals(1, player(player).getFrameCount());

        player.pause();
        player.seekTo(30000);
        assertEquals(30000, player.getCurrentPosition());
        player.resume();
        player.setVolume(0.5f);
        // onPause hides the video and mutes it; onResume restores display and the 0.5 volume set
        // before the pause.
        plugin.onPause(activity);
        assertFalse(player(player).isVideoDisplayed());
        assertEquals(0f, player(player).getVolume(), 0f);
        plugin.onResume(activity);
        assertTrue(player(player).isVideoDisplayed());
        assertEquals(0.5f, player(player).getVolume(), 0f);

        player.seekTo(60000);
        player.seekTo(60000);
        // The expected events are one videoReady, one seekComplete per seekTo call and a single
        // complete; the texture request after destroy adds nothing.
        plugin.destroyCCPlayer(player);
        player.onRequestUpdateTexture();
        assertEquals(List.of("cclive.videoReady:7", "cclive.seekComplete:7", "cclive.seekComplete:7",
                "cclive.seekComplete:7", "cclive.complete:7"), GameEngine.events);
    }

    @Test
    public void liveNeedsLoginAndFollowsTheVbrList() {
        CCPlayer player = plugin.createCCPlayer();
        player.setHandle(9);
        // A missing file and a live play without login each add one error event.
        player.playVOD(new File(activity.getFilesDir(), "missing.mp4").getPath());
        player.playLive("http://127.0.0.1/live/1");
        assertEquals(List.of("cclive.error:9", "cclive.error:9"), GameEngine.events);

        player.setVbr("low");
        player.login("src1", "", "");
        player.enableFreeFlow(true);
        player.playLive("http://127.0.0.1/live/1");
        // The fourth event reports the requested vbr "low" together with the offered list.
        assertEquals("cclive.vbrList:9:low:[high, standard, low]", GameEngine.events.get(3));
        assertTrue(GameEngine.events.contains("cclive.freeFlow:9:true"));

        // An unknown vbr leaves the current one unchanged, while one from the list switches to it.
        player.setVbr("ultra");
        assertEquals("low", player(player).getCurrentPlayVbr());
        player.setVbr("high");
        assertEquals("high", player(player).getCurrentPlayVbr());
        // A live stream reports duration 0.
        assertEquals(0, player.getDuration());
    }

    @Test
    public void roomMessagesAndDecoder() {
        // The queue starts empty, controlMsg queues one JSON message with the room and call id,
        // and fetchMsg drains it.
        assertNull(plugin.fetchMsg());
        assertEquals(0, plugin.controlMsg("room1", 1));
        assertArrayEquals(new String[]{"{\"roomId\":\"room1\",\"callid\":1}"}, plugin.fetchMsg());
        assertNull(plugin.fetchMsg());
        assertFalse(plugin.supportHardwareDecoder());
    }
}
