/*
 * Checks SensorCollector against Robolectric's shadow SensorManager by calling its private static
 * methods through reflection and reading the static SensorHelper.listener that startCollection
 * creates. Each test adds sensors, starts collection, and feeds events through the shadow manager.
 * It then inspects the listener's per-type lists or the formatted strings the getters return.
 * tearDown stops collection after every test because the listener is held in a static field, and a
 * listener left registered would carry readings into the next test.
 */
package com.telriren.android.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import zenreno.SensorDataListener;
import zenreno.SensorHelper;

@RunWith(RobolectricTestRunner.class)
public class SensorCollectorTest {
    /**
     * TYPES and GETTERS are parallel arrays, so index i pairs a sensor type with the getter for
     * that type; the example class depends on this order too.
     */
    static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY,
            Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE};
    static final String[] GETTERS = {"getAccelerometerData", "getGravityData",
            "getLightData", "getMagneticData", "getGyroscopeData"};

    private Context context;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        call("stopCollection", context);
    }

    /** Calls one of SensorCollector's private static entry points by name, as its caller does. */
    static Object call(String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = Context.class;
        }
        Method method = SensorCollector.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private Sensor[] addAllSensors() {
        Sensor[] added = new Sensor[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            added[i] = addSensor(TYPES[i]);
        }
        return added;
    }

    /**
     * Builds the event directly with whatever number of values is given, which lets tests send
     * short or empty value arrays.
     */
    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(new SensorEvent(sensor, 0, 0L, values));
    }

    /**
     * Uses the listener's own formatter, so the expected text matches the getter's output whatever
     * that format is.
     */
    private static String format(float value) {
        return SensorDataListener.decimalFormat.format(value);
    }

    /** Sends one three-axis reading and checks that the getter hands it back, formatted. */
    private void assertThreeAxisJob(int type, String getter) throws Exception {
        Sensor sensor = addSensor(type);
        call("startCollection", context);
        send(sensor, 1.5f, -2.25f, 9.8125f);

        String data = (String) call(getter);
        int x = data.indexOf(format(1.5f));
        int y = data.indexOf(format(-2.25f), x + 1);
        int z = data.indexOf(format(9.8125f), y + 1);
        assertTrue(x > 0 && y > x && z > y);
    }

    @Test
    public void startCollectionRegistersOneSharedListenerOnEachSensor() throws Exception {
        Sensor[] added = addAllSensors();
        call("startCollection", context);

        SensorDataListener listener = SensorHelper.listener;
        assertNotNull(listener);
        for (Sensor sensor : added) {
            assertTrue(sensors.hasListener(listener, sensor));
        }
        assertEquals(1, sensors.getListeners().size());
    }

    /**
     * The getters are read before any start to record their output without collection, and after
     * stop each one must return that same output.
     */
    @Test
    public void stopCollectionUnregistersAndEveryGetterFallsBack() throws Exception {
        Sensor[] added = addAllSensors();
        String[] stopped = new String[GETTERS.length];
        for (int i = 0; i < GETTERS.length; i++) {
            stopped[i] = (String) call(GETTERS[i]);
        }
        call("startCollection", context);
        SensorDataListener listener = SensorHelper.listener;
        send(added[0], 1f, 2f, 3f);
        call("stopCollection", context);

        assertNull(SensorHelper.listener);
        assertFalse(sensors.hasListener(listener));
        for (int i = 0; i < GETTERS.length; i++) {
            assertEquals(stopped[i], call(GETTERS[i]));
        }
    }

    @Test
    public void accelerometerReadings() throws Exception {
        assertThreeAxisJob(Sensor.TYPE_ACCELEROMETER, "getAccelerometerData");
    }

    @Test
    public void gravityReadings() throws Exception {
        assertThreeAxisJob(Sensor.TYPE_GRAVITY, "getGravityData");
    }

    @Test
    public void gyroscopeReadings() throws Exception {
        assertThreeAxisJob(Sensor.TYPE_GYROSCOPE, "getGyroscopeData");
    }

    @Test
    public void magneticReadings() throws Exception {
        assertThreeAxisJob(Sensor.TYPE_MAGNETIC_FIELD, "getMagneticData");
    }

    /**
     * 12.9 and 3.2 are expected back as "[12, 3]", so the test requires the fraction to be
     * dropped, not rounded.
     */
    @Test
    public void lightReadingsAreCutToWholeNumbers() throws Exception {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        call("startCollection", context);
        send(light, 12.9f);
        send(light, 3.2f);

        assertEquals("[12, 3]", call("getLightData"));
    }

    @Test
    public void keepsFiveReadingsPerSensorAndDropsLaterOnes() throws Exception {
        Sensor[] added = addAllSensors();
        call("startCollection", context);
        // Seven readings go to each sensor, and only the first five are expected to stay. The
        // accelerometer's x runs 10.5, 21.0 and so on up to 52.5 at the fifth reading, while 63.0
        // and 73.5 must be dropped. The light sensor keeps 100 through 500 and drops 600 and 700.
        for (int i = 1; i <= 7; i++) {
            send(added[0], i * 10.5f, 0f, 0f);
            send(added[2], i * 100f);
        }

        List<?> accelerometer = SensorHelper.listener.accelerometerData;
        assertEquals(5, accelerometer.size());
        assertTrue(accelerometer.get(0).toString().contains(format(10.5f)));
        assertTrue(accelerometer.get(4).toString().contains(format(52.5f)));
        assertEquals("[100, 200, 300, 400, 500]", call("getLightData"));
    }

    @Test
    public void ignoresShortEventsAndOtherSensorTypes() throws Exception {
        Sensor[] added = addAllSensors();
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        call("startCollection", context);
        SensorDataListener listener = SensorHelper.listener;
        // Three-axis sensors receive fewer than three values and the light sensor receives none;
        // every list must stay empty afterwards.
        send(added[0], 1f, 2f);
        send(added[1], 1f);
        send(added[2]);
        send(added[3], 1f, 2f);
        send(added[4]);
        // The proximity event is passed straight to onSensorChanged, so the listener sees an
        // unhandled type whether or not it was registered for it.
        listener.onSensorChanged(new SensorEvent(proximity, 0, 0L, new float[] {5f}));

        assertEquals(0, listener.accelerometerData.size());
        assertEquals(0, listener.gravityData.size());
        assertEquals(0, listener.lightData.size());
        assertEquals(0, listener.magneticData.size());
        assertEquals(0, listener.gyroscopeData.size());
    }

    @Test
    public void noContextOrNoSensorServiceRegistersNothing() throws Exception {
        addAllSensors();
        String stopped = (String) call("getAccelerometerData");
        call("startCollection", (Object) null);
        assertNull(SensorHelper.listener);

        // The wrapper returns null for every service name, which stands for a device with no
        // sensor service; no listener may be created or registered.
        call("startCollection", new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        });
        assertNull(SensorHelper.listener);
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(stopped, call("getAccelerometerData"));
    }

    @Test
    public void missingSensorsDoNotStopTheOthers() throws Exception {
        // Only two of the five types are present, and both must still get the listener even though
        // the other lookups find nothing.
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
        call("startCollection", context);

        assertTrue(sensors.hasListener(SensorHelper.listener, light));
        assertTrue(sensors.hasListener(SensorHelper.listener, gyroscope));
    }

    @Test
    public void eachStartBeginsWithEmptyLists() throws Exception {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        call("startCollection", context);
        SensorDataListener first = SensorHelper.listener;
        send(light, 7f);
        // A second start without a stop must create a new listener, so the light reading from the
        // first run is no longer visible.
        call("startCollection", context);

        assertNotSame(first, SensorHelper.listener);
        assertEquals("[]", call("getLightData"));
    }
}
