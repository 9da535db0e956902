/*
 * Forwards the device's thermal status changes to native code through NativeInterface, but only on
 * API level 29 (Q) and above. registerListener builds a PowerManager listener, keeps it in a field
 * and adds it. unregisterListener removes that same listener and clears the field, so the two
 * calls pair up around the stored instance.
 */
package com.netease.smc;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.netease.neox.NativeInterface;

class MyThermalStatusListener {
    /**
     * Holds the registered listener, or null when none is registered; it is typed Object and cast
     * at each use.
     */
    private Object thermalStatusListener = null;

    public boolean registerListener(Context context)
    {
        // The thermal listener API exists only from Q onward; below that, nothing is registered
        // and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // Registers one listener; a repeated registration keeps it, and a new one is built
                // and added only after unregister clears it.
                if (null == thermalStatusListener) {
                    thermalStatusListener = new PowerManager.OnThermalStatusChangedListener() {
                        @Override
                        public void onThermalStatusChanged(int status) {
                            Log.e("Alex Thermal:", String.format("status:%d", status));
                            // The status int is passed to native code unchanged.
                            NativeInterface.NativeOnThermalStatusChange(status);
                        }
                    };
                    pm.addThermalStatusListener((PowerManager.OnThermalStatusChangedListener)thermalStatusListener);
                }
                // Also returns true when a listener was already registered.
                return true;
            }
        }
        return false;
    }

    public boolean unregisterListener(Context context)
    {
        boolean success = false;
        // Returns false when nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && thermalStatusListener != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                pm.removeThermalStatusListener((PowerManager.OnThermalStatusChangedListener)thermalStatusListener);
                success = true;
            }
            // Cleared even when PowerManager is null, so success stays false but a later register
            // starts fresh.
            thermalStatusListener = null;
        }
        return success;
    }
}
