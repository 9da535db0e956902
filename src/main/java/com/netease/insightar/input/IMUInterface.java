package com.netease.insightar.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.netease.insightar.ar.AREnginesAvailability;

/**
 * The motion sensors the AR engine tracks with.
 */
public class IMUInterface {
    /**
     * Available when the device has both an accelerometer and a gyroscope, else
     * Device_OS_NotSupport.
     */
    public static int CheckSensorAccessible(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            return AREnginesAvailability.Available.getValue();
        }
        return AREnginesAvailability.Device_OS_NotSupport.getValue();
    }
}
