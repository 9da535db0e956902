/*
 * Stand-in for the voice engine's native libraries: it keeps whether it is loaded and running,
 * the audio format and the controls it was given, and answers from that state.
 */
package standin;

import android.content.Context;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CCVoiceEngine.class)
public class ShadowCCVoiceEngine {
    /** Audio formats the engine takes: 0 (16 kHz mono), 1 (44.1 kHz mono), 2 (48 kHz stereo). */
    private static final int FORMATS = 3;
    private static boolean loaded;
    private static boolean running;
    private static int format;
    private static JSONObject controls = new JSONObject();

    public static synchronized void reset() {
        loaded = false;
        running = false;
        format = 0;
        controls = new JSONObject();
    }

    /**
     * Loads no native library and ignores the context. It only marks the engine loaded and always
     * returns 0.
     */
    @Implementation
    protected static synchronized int LoadJNI(Context context) {
        loaded = true;
        return 0;
    }

    /**
     * The type and cachePath arguments are ignored. Only the loaded and running flags decide the
     * result.
     */
    @Implementation
    protected static synchronized int StartCCMiniJNI(Context context, boolean type, String cachePath) {
        if (!loaded || running) {
            return -1;
        }
        running = true;
        return 0;
    }

    @Implementation
    protected static synchronized int CloseCCMiniJNI() {
        if (!running) {
            return -1;
        }
        running = false;
        return 0;
    }

    @Implementation
    protected static synchronized JNIRetObject ControlMiniJNI(String subCmd, int param) throws JSONException {
        JNIRetObject ret = new JNIRetObject();
        if (running && subCmd != null && !subCmd.isEmpty()) {
            controls.put(subCmd, param);
            ret.code = 0;
            ret.data = new JSONObject().put(subCmd, param).toString();
        }
        return ret;
    }

    @Implementation
    protected static synchronized JNIRetObject GetJsonDataJNI() throws JSONException {
        if (!loaded) {
            return null;
        }
        JNIRetObject ret = new JNIRetObject();
        ret.code = 0;
        ret.data = new JSONObject().put("running", running).put("format", format).put("controls", controls).toString();
        return ret;
    }

    @Implementation
    protected static synchronized int SetAudioFormatJNI(int newFormat) {
        if (newFormat < 0 || newFormat >= FORMATS) {
            return -1;
        }
        format = newFormat;
        return 0;
    }
}
