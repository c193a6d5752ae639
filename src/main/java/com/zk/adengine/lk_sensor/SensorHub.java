/*
 * Bridges Android sensors to engine variables. start resolves a type name, picks a MotionSensor
 * for accelerometer and gyroscope and a plain SensorReader otherwise, and keys the reader by its
 * Sensor; onSensorChanged finds the reader by event.sensor. pause unregisters everything and lets
 * each reader close, resume registers every known sensor again, and destroy forgets them.
 */
package com.zk.adengine.lk_sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zk.adengine.lk_sdk.AdEngineFacade;

import java.util.HashMap;

/**
 * Starts the sensors a layout asks for and hands their events to readers that write the values
 * into variables. Types: "accelerometer" and "gyroscope" (smoothed, with a shake or turn value as
 * the fourth key), "light", "proximity", "magnetic_field", or a Sensor type number.
 */
public class SensorHub implements SensorEventListener {
    private SensorManager sensorManager;
    private AdEngineFacade facade;
    private HashMap<Sensor, SensorReader> readers = new HashMap<>();

    public SensorHub(Context context, AdEngineFacade facade) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.facade = facade;
    }

    /**
     * Any other name must be a number; other text throws NumberFormatException to the caller of
     * start.
     */
    private static int typeOf(String type) {
        switch (type) {
            case "accelerometer": return Sensor.TYPE_ACCELEROMETER;
            case "gyroscope": return Sensor.TYPE_GYROSCOPE;
            case "light": return Sensor.TYPE_LIGHT;
            case "proximity": return Sensor.TYPE_PROXIMITY;
            case "magnetic_field": return Sensor.TYPE_MAGNETIC_FIELD;
            default: return Integer.parseInt(type);
        }
    }

    /**
     * Registers at once when running; otherwise resume does. A type the device lacks is ignored.
     */
    public void start(String type, String[] keys, boolean running) {
        int sensorType = typeOf(type);
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor == null) {
            return;
        }
        SensorReader reader;
        if (sensorType == Sensor.TYPE_ACCELEROMETER || sensorType == Sensor.TYPE_GYROSCOPE) {
            reader = new MotionSensor(facade, type, sensorType, sensor, keys, sensorManager);
        } else {
            reader = new SensorReader(facade, type, sensorType, sensor, keys);
        }
        // Starting the same sensor again replaces its reader, so only the last keys receive
        // values.
        readers.put(sensor, reader);
        if (running) {
            // Every sensor uses SENSOR_DELAY_GAME, here and in resume.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pause() {
        sensorManager.unregisterListener(this);
        for (SensorReader reader : readers.values()) {
            reader.onClose();
        }
    }

    public void resume() {
        for (Sensor sensor : readers.keySet()) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void destroy() {
        // Unlike pause, readers are dropped without being closed.
        sensorManager.unregisterListener(this);
        readers.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorReader reader = readers.get(event.sensor);
        if (reader != null) {
            reader.reportValues(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
