/* Stand-in for the game engine: its crash hook, which names the engine's log files. */
package standin;

import com.netease.neox.PluginCrashHunter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PluginCrashHunter.class)
public class ShadowPluginCrashHunter {

    @Implementation
    protected static String[] NativeOnCrash() {
        GameEngine.event("crashhunter.crash");
        return GameEngine.logFiles.toArray(new String[0]);
    }
}
