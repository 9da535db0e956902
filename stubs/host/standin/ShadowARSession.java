/* Stand-in for the game engine: the AR callbacks of ARSession (kept in GameEngine). */
package standin;

import com.netease.neox.ARSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ARSession.class)
public class ShadowARSession {

    @Implementation
    protected static void nativeOnARError(long handle, int code, String message) {
        GameEngine.event("ar.error:" + handle + ":" + code + ":" + message);
    }

    /**
     * Only the handle and identifier reach the event log here. The type, validity flag and the
     * rotation, center and scale arrays are dropped, so a test cannot check them, although the
     * native method is handed every one of them.
     */
    @Implementation
    protected static void nativeOnAnchorAdded(long handle, String identifier, int type, int isValid, float[] rotation, float[] center, float[] scale) {
        GameEngine.event("ar.anchorAdded:" + handle + ":" + identifier);
    }

    @Implementation
    protected static void nativeOnAnchorRemoved(long handle, String identifier, int type, int isValid, float[] rotation, float[] center, float[] scale) {
        GameEngine.event("ar.anchorRemoved:" + handle + ":" + identifier);
    }

    @Implementation
    protected static void nativeOnAnchorUpdated(long handle, String identifier, int type, int isValid, float[] rotation, float[] center, float[] scale) {
        GameEngine.event("ar.anchorUpdated:" + handle + ":" + identifier);
    }

    @Implementation
    protected static void nativeOnException(long handle, String message) {
        GameEngine.event("ar.exception:" + handle + ":" + message);
    }

    @Implementation
    protected static void nativeOnFace(long handle, String result) {
        GameEngine.event("ar.face:" + handle + ":" + result);
    }

    @Implementation
    protected static void nativeOnGesture(long handle, String result) {
        GameEngine.event("ar.gesture:" + handle + ":" + result);
    }

    @Implementation
    protected static void nativeOnTracking(long handle, int state, int reason, double timestamp, float[] center, float[] quaternion,
                                           int orientation, float focalLength, float[] fov, float[] projectionMatrix) {
        GameEngine.event("ar.tracking:" + handle + ":" + state);
    }
}
