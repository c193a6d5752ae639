/*
 * Tests the services AdViewWrapper gives a layout: sound, vibration, mute and sensors. Sound goes
 * through a SoundPool read by reflection from the wrapper's soundPool field. Sensor readings land
 * in the variables named by the Sensor element's keys. Sensors are faked with Robolectric's
 * ShadowSensorManager, and send builds one event with a chosen timestamp in nanoseconds and
 * delivers it to the registered listeners. The wrapper's listener is registered only between
 * resume and pause.
 */
package com.zk.adengine.lk_sdkwrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;

import com.zk.adengine.AdFolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdViewWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

    private static void send(ShadowSensorManager sensors, Sensor sensor, long time, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(time).setValues(values).build());
    }

    @Test
    public void soundsVibrationAndSensorsServeTheLayout() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        File dir = AdFolder.make("<Sensor type=\"accelerometer\" keys=\"ax,ay,az\"/><Group>"
                + "<Button x=\"0\" y=\"0\" w=\"50\" h=\"50\"><Trigger action=\"click\">"
                + "<Sound src=\"a.ogg\" volume=\"0.5\"/><Vibrate time=\"120\"/></Trigger></Button></Group>");
        // Only the played path is checked, so the file just needs to exist.
        Files.write(new File(dir, "a.ogg").toPath(), new byte[16]);
        AdViewWrapper wrapper = new AdViewWrapper(context, 1, 0, 0);
        View root = wrapper.createView(dir.getPath(), new AdFolder.Events());

        // The click trigger plays a.ogg and vibrates for 120 ms.
        AdFolder.tap(root, 10, 10, 1000);
        SoundPool pool = ReflectionHelpers.getField(wrapper, "soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(new File(dir, "a.ogg").getPath()));
        assertEquals(120, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        wrapper.setMuted(true);
        // After setMuted, clearPlayed resets the record so the check below sees only the second
        // tap, which plays nothing.
        shadowOf(pool).clearPlayed();
        AdFolder.tap(root, 10, 10, 2000);
        assertFalse(shadowOf(pool).wasPathPlayed(new File(dir, "a.ogg").getPath()));

        // The sensor is registered while the view runs; its values are smoothed into the variables.
        wrapper.resume();
        // A raw x of 10 becomes 1.5 after smoothing.
        send(sensors, accelerometer, 1, 10f, 0f, 0f);
        assertEquals("1.5", wrapper.getSdk().getVariable("ax"));
        wrapper.pause();
        // After pause the listener is gone, so this reading leaves ax at 1.5.
        send(sensors, accelerometer, 2, 20f, 0f, 0f);
        assertEquals("1.5", wrapper.getSdk().getVariable("ax"));
    }

    @Test
    public void aSoundPlaysBeforeAnyIsLoadedAndTheEngineStartsAfterDestroy() throws Exception {
        File dir = AdFolder.make("<Group/>");
        Files.write(new File(dir, "a.ogg").toPath(), new byte[16]);
        AdViewWrapper wrapper = new AdViewWrapper(context, 1, 0, 0);
        wrapper.createView(dir.getPath(), new AdFolder.Events());
        // With no Sound element in the layout, playSound still creates the pool when it is first
        // needed.
        wrapper.playSound(new File(dir, "a.ogg").getPath(), 1f, false, false);
        SoundPool pool = ReflectionHelpers.getField(wrapper, "soundPool");
        assertNotNull(pool);
        assertTrue(shadowOf(pool).wasPathPlayed(new File(dir, "a.ogg").getPath()));
        // The engine's start calls back onResume, which finds no bitmap manager after destroy.
        wrapper.destroy();
        // This call must complete without throwing.
        wrapper.getSdk().start();
    }

    @Test
    public void theGyroscopeAccumulatesRotationAtLongUptimes() throws Exception {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        File dir = AdFolder.make("<Sensor type=\"gyroscope\" keys=\"gx,gy,gz,turn\"/>");
        AdViewWrapper wrapper = new AdViewWrapper(context, 1, 0, 0);
        wrapper.createView(dir.getPath(), new AdFolder.Events());
        // Resume registers the gyroscope listener.
        wrapper.resume();
        // Ten days of uptime in ns; 20 ms at 1 rad/s is 1.146 degrees.
        long t = 864_000_000_000_000L;
        send(sensors, gyroscope, t, 1f, 0f, 0f);
        // The second event comes 20 ms later. The large base checks that this gap is still
        // resolved next to a timestamp near 8.64e14.
        send(sensors, gyroscope, t + 20_000_000L, 1f, 0f, 0f);
        assertEquals("10.0", wrapper.getSdk().getVariable("gx"));
        // The turn is 1 rad/s times 0.02 s, which is 0.02 rad or 1.146 degrees.
        assertEquals(1.146f, Float.parseFloat(wrapper.getSdk().getVariable("turn")), 0.001f);
    }
}
