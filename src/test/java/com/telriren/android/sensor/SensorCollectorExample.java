/*
 * Registers the five sensor types on Robolectric's shadow SensorManager, starts SensorCollector,
 * pushes three rounds of readings to every sensor, and prints each getter's result. It then stops
 * collection and prints the accelerometer getter once more to show its value after shutdown. Entry
 * points are reached through SensorCollectorTest.call, so only the method names matter here.
 */
package com.telriren.android.sensor;

import static com.telriren.android.sensor.SensorCollectorTest.GETTERS;
import static com.telriren.android.sensor.SensorCollectorTest.TYPES;
import static com.telriren.android.sensor.SensorCollectorTest.call;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Example run: Robolectric plays the device, whose shadow SensorManager holds the five sensors,
 * and this class plays the library's caller, reaching SensorCollector's entry points by name.
 * Run it with {@code mvn -B test -Dtest=SensorCollectorExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorCollectorExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors =
                shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // Keeps each created sensor, because events must be built against the same Sensor instance
        // that was added to the manager.
        Sensor[] added = new Sensor[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            added[i] = ShadowSensor.newInstance(TYPES[i]);
            sensors.addSensor(added[i]);
        }

        // Must come before any event is sent, since events reach only listeners already
        // registered.
        call("startCollection", context);
        for (int reading = 1; reading <= 3; reading++) {
            for (Sensor sensor : added) {
                // Each round scales the values; round 2, for example, sends {81.2, -3.0, 11.8} to
                // every sensor.
                float[] values = {reading * 40.6f, -reading * 1.5f, 9.8f + reading};
                // Delivers each event to every registered listener, giving 15 events in all: 3
                // rounds times 5 sensors.
                sensors.sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(sensor, values).build());
            }
        }
        for (String getter : GETTERS) {
            System.out.println(getter + ": " + call(getter));
        }

        // The getter is called after stopping to print the value returned once collection has
        // ended.
        call("stopCollection", context);
        System.out.println("after stopCollection, getAccelerometerData: "
                + call("getAccelerometerData"));
    }
}
