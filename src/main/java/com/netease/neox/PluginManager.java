/*
 * Holds plugins by name and forwards each Android activity event to all of them. Every method
 * locks on this manager, so register, lookup and dispatch from different threads take turns, and a
 * registration made during a dispatch waits until it ends. Dispatch follows the map's key order,
 * and a plugin gets only the events sent after it is registered, so to receive onCreate it must be
 * registered first.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class PluginManager {
	/**
	 * Sorted by plugin name, so dispatch runs in ascending name order, e.g. "cclive" before
	 * "crashhunter".
	 */
	TreeMap<String, IPlugin> m_plugins = new TreeMap<String, IPlugin>(); 
	
	public IPlugin getPlugin(String name) {
		synchronized(this) {
			// Returns null when no plugin has this name.
			return m_plugins.get(name);
		}
	}

	public void register(IPlugin plugin) {
        synchronized(this) {
		    // The name is read once at registration, and a second plugin with the same name
		    // replaces the first. A null name makes TreeMap throw NullPointerException.
		    m_plugins.put(plugin.getName(), plugin);
        }
	}
	
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				// An exception thrown by one plugin stops the loop, so plugins later in name order
				// miss this event.
				entry.getValue().onCreate(activity, savedInstanceState);
			}
		}
	}

	public void onPause(Activity activity) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onPause(activity);
			}
		}
	}
	
	public void onStop(Activity activity) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onStop(activity);
			}
		}
	}

	public void onResume(Activity activity) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onResume(activity);
			}
		}
	}

	public void onRestart(Activity activity) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onRestart(activity);
			}
		}
	}
	
	public void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data){
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onWindowFocusChanged(activity, hasFocus);
			}
		}
	}

	public void onConfigurationChanged(Activity activity,Configuration newConfig) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onConfigurationChanged(activity, newConfig);
			}
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onNewIntent(activity, intent);
			}
		}
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onSaveInstanceState(activity, outState);
			}
		}
	}

	public void onBackPressed(Activity activity){
        // Both messages are logged before the lock is taken, so they appear even while another
        // thread holds the manager.
        Log.i("NeoX", " onBackPressed pluginmanager");
		Log.i("NeoX", "onBackPressed in PluginManager.java");
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				entry.getValue().onBackPressed(activity);
			}
		}	
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		synchronized(this) {
			for (Map.Entry<String, IPlugin> entry : this.m_plugins.entrySet()) {
				// Has no activity argument, so plugins get only the request code and result
				// arrays.
				entry.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
