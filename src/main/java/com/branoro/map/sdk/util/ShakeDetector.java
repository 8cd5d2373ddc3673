/*
 * Receives accelerometer readings between start and stop, and calls the listener for each reading
 * whose magnitude exceeds gravity by more than the threshold. destroy only drops the listener, so
 * stop is still needed to unregister from the sensor manager.
 */
package com.branoro.map.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken: the acceleration, less gravity, goes past a
 * threshold.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Measured in m/s², like the sensor values. A reading with magnitude 23 gives a force of 23 −
     * 9.80665 ≈ 13.19, which is above 13 and fires.
     */
    private static final float SHAKE_THRESHOLD = 13f;

    public interface OnShakeListener {
        void OnShake();
    }

    private SensorManager sensorManager;
    private OnShakeListener listener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device without an accelerometer, start registers nothing and the listener is never
        // called.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Fires on every reading above the threshold, so a single shake read at game rate can call
        // OnShake several times.
        if (force > SHAKE_THRESHOLD && listener != null) {
            listener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
