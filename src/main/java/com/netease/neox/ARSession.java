/*
 * Wraps one InsightARSession and relays its callbacks to native code through a handle set by
 * SetHandle. The caller registers the session, Init starts it, Reset reloads it with new paths,
 * and Stop halts it. m_newinit marks a fresh start: texture reads and GL updates are skipped until
 * onTracking sees a usable state and records the background size. onPause and onResume stop the
 * session and re-initialize it if it was running. After destroy, every method that checks
 * m_session does nothing.
 */
package com.netease.neox;

import android.app.Activity;
import android.util.Log;

import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.ar.InsightARSession;
import com.netease.insightar.callback.OnInsightARCallback;

public class ARSession implements OnInsightARCallback {
    private static String TAG = "NeoXARSession";
    private String m_assets_path = null;
    private String m_config_path = null;
    private Activity m_context;
    /**
     * Native-side handle. 0 means none, and the tracking, error and anchor callbacks then skip
     * their native calls.
     */
    private long m_handle = 0;
    private InsightARSession m_session = null;
    private int m_texture = 0;
    private int m_width = 0;
    private int m_height = 0;
    /**
     * True from each Init or re-init on resume until onTracking records a size. While it is true,
     * GetTextureName returns 0 and UpdateExternal and UpdateSessionOnGLThread do nothing.
     */
    private boolean m_newinit = false;
    /**
     * True after iarInit until Stop, onPause or destroy. destroy calls iarStop only when this is
     * true.
     */
    private boolean m_running = false;
    /**
     * Set only by onPause of a running session, so onResume re-initializes only a session that was
     * running when paused.
     */
    private boolean m_resume = false;

    public static native void nativeOnARError(long handle, int code, String message);

    public static native void nativeOnAnchorAdded(long handle, String identifier, int type, int isValid, float[] rotation, float[] center, float[] scale);

    public static native void nativeOnAnchorRemoved(long handle, String identifier, int type, int isValid, float[] rotation, float[] center, float[] scale);

    public static native void nativeOnAnchorUpdated(long handle, String identifier, int type, int isValid, float[] rotation, float[] center, float[] scale);

    public static native void nativeOnException(long handle, String message);

    public static native void nativeOnFace(long handle, String result);

    public static native void nativeOnGesture(long handle, String result);

    public static native void nativeOnTracking(long handle, int state, int reason, double timestamp, float[] center, float[] quaternion, int orientation, float focalLength, float[] fov, float[] projectionMatrix);

    public ARSession(Activity activity) {
        this.m_context = activity;
        this.m_session = new InsightARSession();
    }

    public void SetHandle(long handle) {
        this.m_handle = handle;
    }

    /**
     * Returns false only after destroy has dropped the session; otherwise it returns true whatever
     * iarRegister does.
     */
    public boolean Register(String appKey, String appSecret) {
        if (this.m_session == null) {
            return false;
        }
        this.m_session.iarRegister(appKey, appSecret);
        return true;
    }

    public void Init(String configPath, String assetsPath) {
        if (this.m_session == null) {
            return;
        }
        this.m_newinit = true;
        // Passing this as the callback routes onTracking and the other callbacks to this object.
        // The paths are stored so onResume can call iarInit again with them.
        this.m_session.iarInit(this.m_context, configPath, assetsPath, this);
        this.m_config_path = configPath;
        this.m_assets_path = assetsPath;
        this.m_running = true;
    }

    public void Stop() {
        if (this.m_session == null) {
            return;
        }
        this.m_session.iarStop();
        this.m_running = false;
    }

    /**
     * Unlike Init, this leaves m_newinit and m_running unchanged. The new paths are also what a
     * later onResume reuses.
     */
    public void Reset(String configPath, String assetsPath) {
        if (this.m_session == null) {
            return;
        }
        this.m_config_path = configPath;
        this.m_assets_path = assetsPath;
        this.m_session.iarReload(this.m_config_path, this.m_assets_path);
    }

    public int GetCurrentAREngineType() {
        if (this.m_session == null) {
            return 0;
        }
        return this.m_session.iarGetCurrentAREngineType();
    }

    public InsightARAnchorData GetHitTestResult(float x, float y) {
        if (this.m_session == null) {
            return null;
        }
        InsightARAnchorData hitTest = this.m_session.iarGetLastHitTest(x, y);
        // A hit with isValid 0 is treated the same as no hit and returns null.
        if (hitTest == null || hitTest.isValid == 0) {
            return null;
        }
        return hitTest;
    }

    public int GetTextureName() {
        // Returns 0 after destroy or while a fresh init has no usable tracking yet. Otherwise it
        // returns the texture id last read by UpdateExternal.
        return (this.m_session == null || this.m_newinit) ? 0 : this.m_texture;
    }

    public void UpdateExternal() {
        if (this.m_session == null || this.m_newinit) {
            return;
        }
        // Only the first element of the returned texture array is kept.
        this.m_texture = this.m_session.iarGetBackgroundTexture()[0];
    }

    public void UpdateSessionOnGLThread() {
        if (this.m_session == null || this.m_newinit) {
            return;
        }
        this.m_session.iarUpdateOnGLThread();
    }

    /**
     * Stays 0 until the first usable tracking result after Init, and keeps that value across later
     * results.
     */
    public int GetBgWidth() {
        return this.m_width;
    }

    public int GetBgHeight() {
        return this.m_height;
    }

    public void destroy() {
        // Clearing the handle first stops the handle-checking callbacks from reaching native code
        // once teardown starts.
        SetHandle(0L);
        if (this.m_session != null) {
            if (this.m_running) {
                this.m_session.iarStop();
                this.m_running = false;
            }
            this.m_session = null;
        }
    }

    public void onPause() {
        if (this.m_session == null) {
            return;
        }
        this.m_session.iarStop();
        // Records whether the session was running, so onResume restarts only in that case and a
        // stopped session stays stopped.
        this.m_resume = this.m_running;
        this.m_running = false;
    }

    public void onResume() {
        if (this.m_session == null) {
            return;
        }
        // The paths come from the last Init or Reset.
        if (this.m_resume) {
            // Re-enters the fresh-start state, so texture use waits for a usable tracking result
            // again.
            this.m_newinit = true;
            this.m_session.iarInit(this.m_context, this.m_config_path, this.m_assets_path, this);
            this.m_running = true;
            this.m_resume = false;
        }
    }

    @Override
    public void onTracking(InsightARResult result) {
        Log.i(TAG, "onTracking: " + result.sceneType + ", " + result.state + ", " + result.reason);
        // After (re)initialization, take the background size from the first result in a usable state
        if (this.m_newinit && (result.state == 2 || result.state == 5 || result.state == 4 || result.state == 7 || result.state == 8 || result.state == 9)) {
            this.m_width = result.param.width;
            this.m_height = result.param.height;
            // The 1280x720 fallback applies only when both sizes are non-positive. For example,
            // width 0 with height 480 is kept as it is.
            if (this.m_width <= 0 && this.m_height <= 0) {
                this.m_width = 1280;
                this.m_height = 720;
            }
            this.m_newinit = false;
        }
        if (0 != this.m_handle) {
            // Only the first focal length element is forwarded.
            nativeOnTracking(this.m_handle, result.state, result.reason, result.timestamp, result.camera.center_u3d, result.camera.quaternion_u3d, result.param.orientation, result.param.focalLength[0], result.param.fov, result.param.projectionMatrix);
        }
    }

    @Override
    public void onArRecognized(String result, int type, boolean recognized) {
        Log.i(TAG, "onArRecognized: " + type + ", " + recognized);
        // Type 4 goes to the face callback and type 5 to the gesture callback. Other types are
        // only logged.
        if (type == 4) {
            nativeOnFace(this.m_handle, result);
            return;
        }
        if (type == 5) {
            nativeOnGesture(this.m_handle, result);
        }
    }

    @Override
    public void onArMaskUpdated(long maskData, int width, int height, int format, int rotation) {
    }

    @Override
    public void onARError(int code, String message) {
        Log.i(TAG, "onARError: " + code + ", " + message);
        if (0 != this.m_handle) {
            nativeOnARError(this.m_handle, code, message);
        }
    }

    @Override
    public void onAnchorAdded(InsightARAnchorData anchor) {
        Log.i(TAG, "onAnchorAdded: " + anchor.type + ", " + anchor.identifier);
        if (0 != this.m_handle) {
            nativeOnAnchorAdded(this.m_handle, anchor.identifier, anchor.type, anchor.isValid, anchor.rotation, anchor.center, anchor.scale);
        }
    }

    @Override
    public void onAnchorUpdated(InsightARAnchorData anchor) {
        Log.i(TAG, "onAnchorUpdated: " + anchor.type + ", " + anchor.identifier);
        if (0 != this.m_handle) {
            nativeOnAnchorUpdated(this.m_handle, anchor.identifier, anchor.type, anchor.isValid, anchor.rotation, anchor.center, anchor.scale);
        }
    }

    @Override
    public void onAnchorRemoved(InsightARAnchorData anchor) {
        Log.i(TAG, "onAnchorRemoved: " + anchor.type + ", " + anchor.identifier);
        if (0 != this.m_handle) {
            nativeOnAnchorRemoved(this.m_handle, anchor.identifier, anchor.type, anchor.isValid, anchor.rotation, anchor.center, anchor.scale);
        }
    }
}
