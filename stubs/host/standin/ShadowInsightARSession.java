/*
 * Stand-in for the InsightAR engine's native library: it keeps whether a session is registered,
 * initialised and running. Once running it reports tracking (background sized by the session's
 * getDisplayInfo) and one detected plane through the session's own callback methods, as the
 * engine's camera thread would; a reload loses the plane. It gives no decrypt key.
 */
package standin;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.insightar.ar.AREnginesAvailability;
import com.netease.insightar.ar.Image;
import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARError;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.ar.InsightARSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(InsightARSession.class)
public class ShadowInsightARSession {
    public static final int ENGINE_INSIGHT = 1;
    private static final int TRACKING_NORMAL = 2;
    private static int nextTexture = 1;

    @RealObject
    private InsightARSession session;
    private boolean created;
    private boolean registered;
    private boolean running;
    private int texture;
    private int frames;
    private int inits;
    private int[] display = new int[3];
    private InsightARAnchorData plane;

    @Implementation
    protected static int iarGetVersionNative() {
        return 30000;
    }

    /**
     * The engine runs from Android 6 on.
     */
    @Implementation
    protected static int iarSupportNative(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }

    @Implementation
    protected static String getAPKNative() {
        return "";
    }

    @Implementation
    protected static void setDefalutCameraPositionNative(boolean isFacingFront) {
    }

    @Implementation
    protected static int iarCheckAvailabilityNative(Context context, int engineType) {
        String check = engineType == 1 ? "checkInsightAvty" : engineType == 2 ? "checkARCoreAvty"
                : engineType == 8 ? "checkHWARAvty" : null;
        if (check == null) {
            return AREnginesAvailability.Unknown_Error.getValue();
        }
        return ReflectionHelpers.callStaticMethod(InsightARSession.class, check, ClassParameter.from(Context.class, context));
    }

    @Implementation
    protected void initializeNative() {
        created = true;
    }

    @Implementation
    protected void releaseNative() {
        created = false;
        registered = false;
        running = false;
    }

    @Implementation
    protected void iarRegisterNative(String name, String secret) {
        registered = created && name != null && !name.isEmpty() && secret != null && !secret.isEmpty();
    }

    private void call(String callback, Class<?> type, Object value) {
        ReflectionHelpers.callInstanceMethod(session, callback, ClassParameter.from(type, value));
    }

    @Implementation
    protected void iarInitWithAssetPathNative(Context context, String configPath, String sharePrefixPath) {
        if (!registered) {
            call("onARError", int.class, InsightARError.ERROR_NOT_REGISTERED);
            return;
        }
        if (configPath == null || configPath.isEmpty()) {
            call("onARError", int.class, InsightARError.ERROR_INVALID_CONFIG);
            return;
        }
        running = true;
        texture = nextTexture++;
        display = ReflectionHelpers.callStaticMethod(InsightARSession.class, "getDisplayInfo", ClassParameter.from(Context.class, context));
        final int init = ++inits;
        new Handler(Looper.getMainLooper()).post(() -> detect(init));
    }

    private void detect(int init) {
        if (!running || init != inits) {
            return;
        }
        InsightARResult result = new InsightARResult();
        result.state = TRACKING_NORMAL;
        result.timestamp = frames / 30.0;
        result.param.orientation = display[0];
        result.param.width = display[1];
        result.param.height = display[2];
        call("onARUpdate", InsightARResult.class, result);
        plane = new InsightARAnchorData();
        plane.identifier = "plane-" + texture;
        plane.type = 1;
        plane.isValid = 1;
        call("onARAnchorAdded", InsightARAnchorData.class, plane);
    }

    /**
     * Forgets the plane; the engine finds it again from the new configuration's first frames.
     */
    @Implementation
    protected void iarResetWithAssetPathNative(String configPath, String sharePrefixPath) {
        if (plane != null) {
            plane.isValid = 0;
            call("onARAnchorRemoved", InsightARAnchorData.class, plane);
        }
    }

    @Implementation
    protected void iarStopNative() {
        running = false;
    }

    /**
     * Each frame refines the plane.
     */
    @Implementation
    protected void iarUpdateOnGLThreadNative() {
        frames++;
        if (running && plane != null && plane.isValid == 1) {
            plane.scale[0] = plane.scale[2] = frames;
            call("onARAnchorUpdated", InsightARAnchorData.class, plane);
        }
    }

    @Implementation
    protected void iarSwitchCameraNative() {
    }

    @Implementation
    protected int[] iarGetVideoTextureNative() {
        return new int[]{running ? texture : 0};
    }

    @Implementation
    protected int iarGetCurrentAREngineNative() {
        return running ? ENGINE_INSIGHT : 0;
    }

    @Implementation
    protected void onSurfaceAttrChangedNative(int surfaceRotation, int surfaceWidth, int surfaceHeight) {
        display = new int[]{surfaceRotation, surfaceWidth, surfaceHeight};
    }

    @Implementation
    protected Image getCurrentVideoImageNative() {
        Image image = new Image();
        image.width = display[1];
        image.height = display[2];
        return image;
    }

    /**
     * The plane covers the middle half of the screen; a point there hits it.
     */
    @Implementation
    protected InsightARAnchorData iarGetLastHitTestNative(float x, float y) {
        boolean inside = x >= display[1] / 4f && x <= display[1] * 3 / 4f && y >= display[2] / 4f && y <= display[2] * 3 / 4f;
        return plane != null && inside ? plane : null;
    }
}
