/*
 * The lifecycle events a plug-in receives: GameActivity calls PluginManager's method of the same
 * name from each of its overrides, passing the activity along with the event's own arguments.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An engine plug-in: PluginManager registers it under getName() and hands it every activity event.
 */
public interface IPlugin {
	String getName();

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(Activity activity, boolean hasFocus);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onNewIntent(Activity activity, Intent intent);

	void onSaveInstanceState(Activity activity, Bundle outState);

	/**
	 * Called before the activity's own back handling.
	 */
	void onBackPressed(Activity activity);

	/**
	 * The only callback that gets no Activity.
	 */
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
