/*
 * Turns sensor events into engine variables through facade.setVariable, using the sensor,
 * sensorType, keys and facade fields that the constructor passes to SensorReader. reportValues
 * writes one value for each of the first three keys: a smoothed value for the accelerometer, or
 * the raw value times 10 for other types. When a fourth key exists, handleSensorEvent writes one
 * magnitude to it: a shake force for the accelerometer, or the largest accumulated gyroscope
 * rotation in degrees.
 */
package com.zk.adengine.lk_sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.zk.adengine.lk_sdk.AdEngineFacade;

public class MotionSensor extends SensorReader {
    /**
     * Nanosecond timestamp of the previous gyroscope event; 0 means none yet, so the first event
     * only records it.
     */
    private long lastTimestamp;
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    public float[] smoothedValues;
    /**
     * Window in milliseconds after startTime in which large gyroscope jumps are dropped.
     */
    private static int sampleIntervalMs = 250;
    private boolean initialized = false;
    private float lastAccX = 0;
    private float lastAccY = 0;
    public long startTime = 0;
    /**
     * Set after the first accumulated gyroscope step; from then on the jump filter no longer
     * applies.
     */
    public boolean forceUpdate;

    private void handleSensorEvent(SensorEvent event){
        try {
            if(sensor == null) return;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // The first accelerometer sample after opening only stores the baseline. lastAccX
                // and lastAccY are not updated later, so deltas are measured against that first
                // sample.
                if (!initialized) {
                    lastAccX = x;
                    lastAccY = y;
                    initialized = true;
                    return;
                }
                if (keys.length > 3) {
                    float deltaX = Math.abs(lastAccX - x);
                    float deltaY = Math.abs(lastAccY - y);
                    float moveForce;
                    if (z < 0) {
                        // With z negative, the X change is offset by 2×9.8: lastAccX 1 and x 2
                        // give |1 − 2 + 19.6| = 18.6, which is then compared with deltaY.
                        float deltaZ = Math.abs(Math.abs(lastAccX) - Math.abs(x) + 9.8f * 2);
                        moveForce = Math.max(deltaZ, deltaY);
                    } else moveForce = Math.max(deltaX, deltaY);
                    // Scales so that one 9.8 unit of change reads 90: a moveForce of 4.9 gives 45.
                    float shakeForce = (moveForce / 9.8f) * 90.0f;
                    facade.setVariable(keys[3], "" + shakeForce);
                }
            } else if (sensorType == Sensor.TYPE_GYROSCOPE) {
                if (lastTimestamp != 0) {
                    if (startTime == 0) startTime = System.currentTimeMillis();
                    // Nanoseconds to seconds. A 20,000,000 ns gap at 1 rad/s gives 0.02 rad, about
                    // 1.146 degrees.
                    float dt = (event.timestamp - lastTimestamp) * 1.0E-9f;
                    float rotX = (float) Math.toDegrees(event.values[0] * dt);
                    float rotY = (float) Math.toDegrees(event.values[1] * dt);
                    float rotZ = (float) Math.toDegrees(event.values[2] * dt);
                    // Ignore large jumps shortly after the first sample until a value has been reported
                    if (!forceUpdate && (Math.abs(rotX) > 3 || Math.abs(rotY) > 3 || Math.abs(rotZ) > 3) && (System.currentTimeMillis() - startTime) <= sampleIntervalMs) {
                        // This return also skips the lastTimestamp update, so the next event's dt
                        // includes the dropped interval.
                        return;
                    }
                    offsetX += rotX;
                    offsetY += rotY;
                    offsetZ += rotZ;
                    if (keys.length > 3) {
                        float absOffsetX = Math.abs(offsetX);
                        float absOffsetY = Math.abs(offsetY);
                        float absOffsetZ = Math.abs(offsetZ);
                        // For example, offsets of −5, 2 and 3 write "5.0".
                        facade.setVariable(keys[3], "" + Math.max(Math.max(absOffsetX, absOffsetY), absOffsetZ));
                    }
                    forceUpdate = true;
                }
                lastTimestamp = event.timestamp;
            }
        }catch(Exception e){}
    }

    public MotionSensor(AdEngineFacade facade, String name, int type, Sensor motionSensor, String[] keys, SensorManager sensorManager) {
        super(facade, name, type, motionSensor, keys);
        try {
            if (sensor == null) {
                sensorType = Sensor.TYPE_ACCELEROMETER;
                // When the device has no accelerometer, the constructor returns with
                // smoothedValues still null; reportValues then throws, and the error is swallowed.
                if ((sensor = sensorManager.getDefaultSensor(sensorType)) == null) return;
            }
            smoothedValues = new float[3];
        } catch (Throwable e){}
    }

    @Override
    public void onClose() {
        super.onClose();
        // The next accelerometer sample becomes a new baseline. The gyroscope offsets and
        // lastTimestamp are kept.
        initialized = false;
        startTime = 0;
    }

    @Override
    public void reportValues(SensorEvent sensorEvent) {
        try {
            float filterRatio = 0.85f;
            float currentRatio = 0.15f;
            for (int i = 0; i < 3; i++) {
                if(keys[i] != null){
                    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                        // Each step keeps 85% of the old value and adds 15% of the sample: from 0
                        // with samples of 10, the value is 1.5, then 2.775.
                        smoothedValues[i] = (filterRatio * smoothedValues[i]) + (currentRatio * sensorEvent.values[i]);
                        facade.setVariable(keys[i], "" + smoothedValues[i]);
                    } else facade.setVariable(keys[i], "" + (sensorEvent.values[i] * 10.0f));
                }
            }
            // Called only when a fourth key exists, so the keys.length checks inside always pass.
            if(keys.length > 3) handleSensorEvent(sensorEvent);
        }catch(Throwable e){}
    }
}
