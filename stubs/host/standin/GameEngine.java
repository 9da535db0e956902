/*
 * Stand-in for the game engine (native code the host supplies): it logs and keeps each event the
 * Java side sends it, and names the log files it wants attached to a crash report.
 */
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameEngine {
    /** Events received, e.g. "cclive.videoReady:7" or "ar.tracking:3:state=2". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Paths of the engine's log files; the crash hook returns them. */
    public static final List<String> logFiles = Collections.synchronizedList(new ArrayList<>());

    public static void reset() {
        events.clear();
        logFiles.clear();
    }

    static void event(String event) {
        Log.i("GameEngine", event);
        events.add(event);
    }
}
