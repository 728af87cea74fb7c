/*
 * Owns the one shared SensorDataListener and its registration with the system SensorManager.
 * registerListeners creates a fresh listener and subscribes it to whichever of the accelerometer,
 * gravity, light, magnetic-field and gyroscope sensors the device has. unregisterListeners
 * detaches that listener and clears the static field, so readers fall back to their defaults. Both
 * methods return silently when the context or the service is missing, and registration should
 * precede unregistration.
 */
package zenreno;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public abstract class SensorHelper {
    /**
     * SensorCollector reads this field without locking; it is null before the first registration
     * and after each unregistration.
     */
    public static SensorDataListener listener;

    public static void registerListeners(Context context) {
        if (context == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(decodeString("73677a6c6d6c",15));
        if (sensorManager == null) {
            return;
        }
        // Each call replaces the field with an empty listener, so readings buffered under an
        // earlier registration are no longer reachable through it.
        listener= new SensorDataListener();
        int samplingDelay = SensorManager.SENSOR_DELAY_FASTEST;
        // Slower sampling on API levels above 30
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            samplingDelay = SensorManager.SENSOR_DELAY_NORMAL;
        }
        // Each absent sensor is skipped on its own; the gyroscope comes last, so its early return
        // skips nothing else, while an exception silently stops any remaining registrations.
        try {
            //加速度
            Sensor sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, samplingDelay);
            }
            //重力
            sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_GRAVITY);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, samplingDelay);
            }
            //光传感器
            sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_LIGHT);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, samplingDelay);
            }
            //磁场
            sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, samplingDelay);
            }
            //陀螺仪
            sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_GYROSCOPE);
            if (sensor == null) {
                return;
            }
            sensorManager.registerListener(listener, sensor, samplingDelay);

        } catch (Exception ignored) {
        }
    }

    public static void unregisterListeners(Context context) {
        if (context == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(decodeString("73322f393839",90));
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(listener);
        // Clearing the field makes SensorCollector's getters return their fallback strings.
        listener = null;
    }

    // Decodes a hex string whose bytes are chained by XOR with the previous decoded byte and the key
    public static String decodeString(String input, int key) {
        try {
            int i;
            byte pre;
            int len = input.length() / 2;
            char[] c = input.toCharArray();
            byte[] decode = new byte[len];
            String str = "0123456789abcdef";
            for (i = 0; i < len; i++) {
                decode[i] = (byte) ((str.indexOf(c[i * 2])<<4 | str.indexOf(c[i * 2 + 1])));
            }
            // Unlike SensorDataListener.decodeString, this one XORs the key with 0x7e and leaves
            // the first byte unchanged, so an input encoded for one decoder yields different bytes
            // in the other.
            key = key  ^ 0x7e;
            pre = decode[0];
            for(i=1;i<len;i++){
                decode[i] = (byte)(decode[i] ^ pre ^key);
                pre = decode[i];
            }
            return new String(decode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
