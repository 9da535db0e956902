/*
 * Configures and starts a crash reporter, then lets callers add report fields, post script errors
 * and extra logs, and read device info. onCreate fills the reporter's default post entity from app
 * string resources, installs a crash callback that asks native code for log files to attach, and
 * starts handling last. Later calls edit that same default entity or build a new entity from it
 * for a single upload.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.DeviceInfo;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;
import com.netease.androidcrashhandler.NTCrashHunterKit;

import java.io.File;
import java.util.Map;

public class PluginCrashHunter implements IPlugin {
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
        AndroidCrashHandler crashHandler = AndroidCrashHandler.getInstance();
		MyPostEntity entity = crashHandler.getNetworkUtils().getDefaultPostEntity();
        // getIdentifier returns 0 when no string resource has this name, so each field falls back
        // to a fixed value: "unknown" project, "invalid" key, empty URL, version "0.0.0".
        int pid = activity.getResources().getIdentifier("nxcrashhunter_project", "string", activity.getPackageName());
        String projectString = pid == 0 ? "unknown" : activity.getString(pid);
        int akid = activity.getResources().getIdentifier("nxcrashhunter_appkey", "string", activity.getPackageName());
        String appKeyString = akid == 0 ? "invalid" : activity.getString(akid);
        int purlID = activity.getResources().getIdentifier("nxcrashhunter_upload_url", "string", activity.getPackageName());
        String postURLString = purlID == 0 ? "" : activity.getString(purlID);
        int vid = activity.getResources().getIdentifier("neox_version_name", "string", activity.getPackageName());
        String appVersionString = vid == 0 ? "0.0.0" : activity.getString(vid);

        entity.setParam("project", projectString);
		entity.setParam("appkey", appKeyString);
		entity.setParam("engine_version", appVersionString);
		// Names the native library and function the crash handler should call back into, as the
		// library expects for these keys.
		entity.setParam("callback_so_path", "libclient.so");
		entity.setParam("callback_method_name", "nx_android_native_callback");
	    crashHandler.setCallBack(new MyCrashCallBack() {
            @Override
            public void crashCallBack() {
                // Native side returns paths of extra log files to attach to the crash report
                String[] logs = NativeOnCrash();
                if (logs == null || logs.length <= 0) {
                    return;
                }
                String identity = AndroidCrashHandler.getInstance().getCrashIdentity();
                MyPostEntity entry = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
                for (String logPath : logs) {
                    File file = new File(logPath);
                    if (file.exists()) {
                        entry.setFile(file, identity + "_" + file.getName() + ".other","text/plain");
                    }
                }
            }
        });

        // An empty URL leaves the kit's own upload address in place.
        if (postURLString.length() > 0) {
            NTCrashHunterKit.sharedKit().setUrl(postURLString);
        }

        // Runs after the params and callback are set, so any crash handled from here on carries
        // them.
        crashHandler.startCrashHandle(activity);
    }

	@Override
	public void onPause(Activity activity) {
	}
	
	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}
	
	@Override
	public String getName() {
		return "crashhunter";
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	@Override
	public void onConfigurationChanged(Activity activity,Configuration newConfig) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	public void setGameVersion(String resVersion) {
		AndroidCrashHandler crashHandler = AndroidCrashHandler.getInstance();
		// Hands the resource version to the crash handler for the reports it sends.
		crashHandler.setResVersion(resVersion);
	}

    public void setParam(String key, String value) {
		// Writes into the shared default entity, so the value goes into later crash reports and
		// into entities built from the default afterwards.
		MyPostEntity myPostEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
		myPostEntity.setParam(key, value);
    }

    public String getParam(String key) {
		MyPostEntity myPostEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
		Map<?, ?> paramMap = myPostEntity.getParams();
		// Returns null when the key is absent; a value that is not a String throws
		// ClassCastException from this cast.
		return (String) paramMap.get(key);
    }
	
	public void postScriptError(String identify, String filePath) {
		MyNetworkUtils networkUtils = AndroidCrashHandler.getInstance().getNetworkUtils();
		// The new entity is made from the default, and identify and the file are set on it rather
		// than on the default.
		MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
		entity.setParam("identify", identify);
		// The file is uploaded under the name "<identify>.script" as plain text.
		entity.setFile(filePath, identify + ".script", "text/plain");
		networkUtils.postScriptError(entity);
	}
	
	public void postHunterMessage(String identify, String filePath) {
		MyNetworkUtils networkUtils = AndroidCrashHandler.getInstance().getNetworkUtils();
		MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
		entity.setParam("identify", identify);
		// Marked "OTHER" and sent through post rather than postScriptError, with the file named
		// "<identify>.other".
		entity.setParam("error_type", "OTHER");
		entity.setFile(filePath, identify + ".other", "text/plain");
		networkUtils.post(entity);
	}

	public String getAllDeviceInfo(String str){
		return null;
	}

	public String getDeviceInfo(String deviceInfoKey) {
		Map<String, String> deviceInfoMap = DeviceInfo.getInstance().getDeviceInfo();
		// Scans every key and returns the value of the first one equal to deviceInfoKey, or null
		// if none match.
		for (Object key: deviceInfoMap.keySet()) {
			if(key.equals(deviceInfoKey)) {
				return deviceInfoMap.get(key);
			}
		}
		return null;
	}
	
	/**
	 * Implemented in native code; the crash callback calls it to get paths of log files to attach.
	 */
	public static native String[] NativeOnCrash();
}
