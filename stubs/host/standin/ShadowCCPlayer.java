/* Stand-in for the game engine: the live-video callbacks of CCPlayer (kept in GameEngine). */
package standin;

import com.netease.neox.CCPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(CCPlayer.class)
public class ShadowCCPlayer {

    /**
     * Each callback only writes a text event to GameEngine. The engine-side handling that the
     * native method gets is not done here.
     */
    @Implementation
    protected static void nativeOnGetVbrList(long handle, String curVbr, String[] vbrList) {
        GameEngine.event("cclive.vbrList:" + handle + ":" + curVbr + ":" + Arrays.toString(vbrList));
    }

    @Implementation
    protected static void nativeOnError(long handle) {
        GameEngine.event("cclive.error:" + handle);
    }

    @Implementation
    protected static void nativeOnVideoReady(long handle) {
        GameEngine.event("cclive.videoReady:" + handle);
    }

    @Implementation
    protected static void nativeOnVideoComplete(long handle) {
        GameEngine.event("cclive.complete:" + handle);
    }

    @Implementation
    protected static void nativeOnReportStat(long handle, String link) {
        GameEngine.event("cclive.report:" + handle + ":" + link);
    }

    @Implementation
    protected static void nativeOnSeekComplete(long handle) {
        GameEngine.event("cclive.seekComplete:" + handle);
    }

    @Implementation
    protected static void nativeOnFreeFlow(long handle, boolean isFree) {
        GameEngine.event("cclive.freeFlow:" + handle + ":" + isFree);
    }
}
