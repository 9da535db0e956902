/*
 * Owns one PluginManager for the activity's lifetime and, from onCreate on, one SdkLinegameTrident
 * channel. onCreate fills SdkMgr from the settings file, registers three plug-ins, runs their
 * onCreate, then builds and initialises the channel. Most lifecycle overrides call super first and
 * then the plug-ins; pause, resume and activity results also reach the channel, while memory
 * trimming goes only to TridentNative.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.trident.android.TridentNative;
import com.netease.ntunisdk.SdkLinegameTrident;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The game's activity: it starts the engine's plug-ins and the LINE game channel, and hands every
 * activity event on to them. The game's settings come from res/raw/game_settings.json.
 */
public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";

	private final PluginManager m_pluginManager = new PluginManager();
	private SdkLinegameTrident m_channel;

	/**
	 * How the engine reaches the plug-ins, e.g. getPluginManager().getPlugin("cclive").
	 */
	public PluginManager getPluginManager() {
		return m_pluginManager;
	}

	/**
	 * Null until onCreate has built the channel.
	 */
	public SdkLinegameTrident getChannel() {
		return m_channel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any plug-in or the channel is created, so the SdkMgr properties are already
		// set when they start.
		loadSettings();
		m_pluginManager.register(new PluginCrashHunter());
		m_pluginManager.register(new PluginCCLive());
		m_pluginManager.register(new PluginAR());
		// All three registrations come first so that this onCreate pass can reach them.
		m_pluginManager.onCreate(this, savedInstanceState);
		m_channel = new SdkLinegameTrident(this);
		// The init code is only logged; onCreate does not wait for it.
		m_channel.init(code -> Log.i(TAG, "channel init: " + code));
	}

	private void loadSettings() {
		try (InputStream in = getResources().openRawResource(R.raw.game_settings)) {
			// The whole file is read as UTF-8 and must be one JSON object; if it cannot be read or
			// parsed, the error is logged and onCreate carries on with no settings applied.
			JSONObject settings = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Each top-level key becomes a string property of the same name, e.g. {"k":"v"}
				// sets k to v.
				SdkMgr.getInst().setPropStr(key, settings.getString(key));
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "game settings unreadable: " + e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_pluginManager.onPause(this);
		// Plug-ins hear of the pause before the channel; resume and activity results keep the same
		// order.
		m_channel.sdkOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_pluginManager.onResume(this);
		m_channel.sdkOnResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		m_pluginManager.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		m_pluginManager.onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		m_pluginManager.onActivityResult(this, requestCode, resultCode, data);
		m_channel.sdkOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		m_pluginManager.onWindowFocusChanged(this, hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		m_pluginManager.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		m_pluginManager.onNewIntent(this, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		m_pluginManager.onSaveInstanceState(this, outState);
	}

	@Override
	public void onBackPressed() {
		// Plug-ins see the back press before super, whose default handling can finish the
		// activity.
		m_pluginManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Plug-ins get the permission result without the activity, as IPlugin's signature has
		// none.
		m_pluginManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Memory pressure goes to TridentNative only; neither the plug-ins nor the channel are
		// told.
		TridentNative.onTrimMemory(level);
	}
}
