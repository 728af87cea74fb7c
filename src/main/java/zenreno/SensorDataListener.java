/*
 * Buffers the first few readings from five Android sensors as formatted strings for other classes
 * to read. SensorHelper registers one instance with the SensorManager. onSensorChanged passes each
 * event to handleEvent, which picks a list by sensor type and appends a string until that list
 * holds five entries. Vector readings use the shared decimalFormat and are framed by fragments
 * from decodeString, while light is stored as a truncated integer. The public lists are read from
 * other threads, which is why they are copy-on-write.
 */
package zenreno;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SensorDataListener implements SensorEventListener {

    /**
     * Nothing here clears these lists, so each holds only the first five readings since this
     * instance was created; a new instance starts empty.
     */
    public final CopyOnWriteArrayList gravityData = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList accelerometerData = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList magneticData = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList gyroscopeData = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList lightData = new CopyOnWriteArrayList<>();


    /**
     * Built once at class load and shared by all instances; the US symbols keep '.' as the decimal
     * separator on any device locale.
     */
    public static final DecimalFormat decimalFormat;

    static {
        DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat(decodeString("1e424f4f515151",120), s);
    }

    // Decodes a hex string whose bytes are chained by XOR with the previous decoded byte and the key
    public static String decodeString(String input, int key) {
        try {
            int i;
            byte pre;
            // Two hex characters make one byte, so an odd trailing character is ignored; an empty
            // input makes decode[0] throw, and the catch turns that into an empty result.
            int len = input.length() / 2;
            char[] c = input.toCharArray();
            byte[] decode = new byte[len];
            String str = "0123456789abcdef";
            for (i = 0; i < len; i++) {
                // Only lowercase hex digits map, because indexOf returns -1 for anything else; for
                // example "a3" gives 10<<4 | 3 = 163, stored as byte -93.
                decode[i] = (byte) ((str.indexOf(c[i * 2])<<4 | str.indexOf(c[i * 2 + 1])));
            }
            // The results are cast to byte, so only the low eight bits of key matter; keys 95 and
            // 351 decode identically.
            key = key  ^ 0x29;
            decode[0] = (byte)(0x3d ^ decode[0]);
            // pre carries the already decoded previous byte, so each byte depends on all those
            // before it and decoding must run strictly left to right.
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

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Catching Throwable keeps any formatting or list error inside the sensor callback;
            // the reading from a failed event is simply lost.
            handleEvent(event);
        } catch (Throwable th) {
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Keeps at most five formatted readings per sensor type
    public final void handleEvent(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                float[] accValues = event.values;
                // Vector events with fewer than three values are ignored.
                if (accValues.length >= 3) {
                    float accXV = accValues[0];
                    float accYV = accValues[1];
                    float accZV = accValues[2];
                    // This check only blocks appends, so once five entries exist, later readings
                    // are dropped rather than replacing older ones.
                    if (accelerometerData.size() < 5) {
                        accelerometerData.add(decodeString("15",102)+ decimalFormat.format(accXV)+decodeString("11",117) +
                                decimalFormat.format(accYV) + decodeString("11",43)+
                                decimalFormat.format(accZV)+decodeString("14",91));
                        return;
                    }
                    return;
                }
                return;
            case Sensor.TYPE_GRAVITY:
                float[] gravityValues = event.values;
                if (gravityValues.length >= 3) {
                    float gravityXV = gravityValues[0];
                    float gravityYV = gravityValues[1];
                    float gravityZV = gravityValues[2];
                    if (gravityData.size() < 5) {
                        gravityData.add(decodeString("15",79)+ decimalFormat.format(gravityXV)+decodeString("11",102) +
                                decimalFormat.format(gravityYV) + decodeString("11",93)+
                                decimalFormat.format(gravityZV)+decodeString("14",16));
                        return;
                    }
                    return;
                }
                return;
            case Sensor.TYPE_MAGNETIC_FIELD:
                float[] magValues = event.values;
                if (magValues.length >= 3) {
                    float magXV = magValues[0];
                    float magYV = magValues[1];
                    float magZV = magValues[2];
                    if (magneticData.size() < 5) {
                        magneticData.add(decodeString("15",74)+ decimalFormat.format(magXV)+decodeString("11",38) +
                                decimalFormat.format(magYV) + decodeString("11",52)+
                                decimalFormat.format(magZV)+decodeString("14",83));
                        return;
                    }
                    return;
                }
                return;
            case Sensor.TYPE_GYROSCOPE:
                float[] gyValues = event.values;
                if (gyValues.length >= 3) {
                    // Gyroscope values are widened to double before formatting, unlike the other
                    // sensors; the same pattern still governs the printed digits.
                    double gyXV = gyValues[0];
                    double gyYV = gyValues[1];
                    double gyZV = gyValues[2];
                    if (gyroscopeData.size() < 5) {
                        gyroscopeData.add(decodeString("15",50)+ decimalFormat.format(gyXV)+decodeString("11",9) +
                                decimalFormat.format(gyYV) + decodeString("11",14)+
                                decimalFormat.format(gyZV)+decodeString("14",50));
                        return;
                    }
                    return;
                }
                return;
            case Sensor.TYPE_LIGHT:
                float[] luxValues = event.values;
                if (luxValues.length > 0) {
                    // The cast truncates toward zero, so 12.9 lux is stored as "12", with no
                    // framing fragments.
                    int lux = (int) luxValues[0];
                    if (lightData.size() < 5) {
                        lightData.add(String.valueOf(lux));
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }



}
