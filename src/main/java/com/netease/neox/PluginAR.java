/*
 * Plugin named "ar" that creates ARSession objects for the activity given to onCreate. It keeps
 * the sessions in a list so the activity's pause and resume reach each live session. It also
 * checks camera and storage permissions and whether AR is supported. onCreate must run before
 * CreateARSession or either check, because they all use the stored activity. Most other lifecycle
 * hooks do nothing.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.netease.insightar.ar.InsightARSession;
import com.netease.insightar.commonbase.utils.DeviceUtil;

import java.util.ArrayList;

public class PluginAR implements IPlugin {
    public static final int REQUEST_PERMISSION_CODE = 10001;
    /**
     * Set in onCreate and null before it. A session created earlier would receive a null activity.
     */
    private Activity m_context = null;
    /**
     * A session stays here from CreateARSession until DestroyARSession. Only listed sessions get
     * pause and resume.
     */
    private ArrayList<ARSession> m_sessions = new ArrayList<>();

    @Override
    public String getName() {
        return "ar";
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        this.m_context = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
        for (ARSession session : this.m_sessions) {
            session.onPause();
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        for (ARSession session : this.m_sessions) {
            session.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The session is tracked so the activity's pause and resume reach it. The caller must pass it
     * back to DestroyARSession to stop and drop it.
     */
    public ARSession CreateARSession() {
        ARSession session = new ARSession(this.m_context);
        this.m_sessions.add(session);
        return session;
    }

    /**
     * Null is ignored. destroy runs before removal, so a session that is not in the list is still
     * destroyed.
     */
    public void DestroyARSession(ARSession session) {
        if (session != null) {
            session.destroy();
            this.m_sessions.remove(session);
        }
    }

    /**
     * Returns true only when both permissions are already granted. Otherwise it requests both on
     * API 23 and later, where runtime requests exist, and returns false. The answer arrives
     * through onRequestPermissionsResult with code 10001, which does nothing here. Below API 23
     * nothing is requested, and an exception from the request is logged while the result stays
     * false.
     */
    public boolean CheckAndRequestPermission() {
        Log.i("PluginAR", "Check Permission...");
        boolean cameraGranted = DeviceUtil.isPermissionGranted(this.m_context, "android.permission.CAMERA");
        boolean storageGranted = DeviceUtil.isPermissionGranted(this.m_context, "android.permission.WRITE_EXTERNAL_STORAGE");
        Log.i("PluginAR", "Permission(android.permissoin.CAMERA): " + cameraGranted);
        Log.i("PluginAR", "Permission(android.permissoin.WRITE_EXTERNAL_STORAGE): " + storageGranted);
        if (cameraGranted && storageGranted) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                this.m_context.requestPermissions(permissions, REQUEST_PERMISSION_CODE);
            }
        } catch (Exception e) {
            Log.e("PluginAR", "Request Permission Falied: " + e.toString());
        }
        return false;
    }

    /**
     * Support requires a non-zero iarSupport and an iarCheckAvailability result of 0 for engine
     * type 1. The checks for types 2 and 8 are only logged.
     */
    public boolean IsSupportAR() {
        int iarSupport = InsightARSession.iarSupport(this.m_context);
        Log.i("PluginAR", "IsSupportAR: " + iarSupport);
        int arCoreAvailability = InsightARSession.iarCheckAvailability(this.m_context, 2);
        Log.i("PluginAR", "CheckAvaialbility ARCore: " + arCoreAvailability);
        int huaweiArAvailability = InsightARSession.iarCheckAvailability(this.m_context, 8);
        Log.i("PluginAR", "CheckAvaialbility HuaWeiAR: " + huaweiArAvailability);
        int insightArAvailability = InsightARSession.iarCheckAvailability(this.m_context, 1);
        Log.i("PluginAR", "CheckAvaialbility InsightAR: " + insightArAvailability);
        return iarSupport != 0 && insightArAvailability == 0;
    }
}
