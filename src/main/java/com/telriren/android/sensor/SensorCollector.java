/*
 * Exposes the readings buffered by SensorHelper.listener as strings. startCollection and
 * stopCollection hand off to SensorHelper to create and register the listener, or to detach and
 * clear it. Each getter reads one of the listener's five lists. A getter called before
 * startCollection, or after stopCollection, finds the field null and returns a fallback string
 * decoded on that call. While a listener exists, the getter locks on it during the conversion and
 * returns the list's bracketed, comma-separated form.
 */
package com.telriren.android.sensor;

import android.content.Context;

import zenreno.SensorDataListener;
import zenreno.SensorHelper;

public class SensorCollector {
    private static void startCollection(Context context) {

        SensorHelper.registerListeners(context);
    }


    private static void stopCollection(Context context) {

        SensorHelper.unregisterListeners(context);
    }


    private static String getAccelerometerData() {
        // The fallback is decoded on every call, even when a listener exists and the value is
        // discarded.
        String alternative = SensorHelper.decodeString("5b27", 95);
        // Read the shared listener once so a concurrent stop cannot null it mid-use
        SensorDataListener current = SensorHelper.listener;
        if (current != null) {
            synchronized (current) {
                // CopyOnWriteArrayList.toString walks a snapshot of the list, so the result has at
                // most five entries in the form [e1, e2].
                return current.accelerometerData.toString();
            }
        }
        return alternative;
    }

    private static String getGravityData() {
        String alternative = SensorHelper.decodeString("5b77", 15);
        SensorDataListener current = SensorHelper.listener;
        if (current != null) {
            synchronized (current) {
                return current.gravityData.toString();
            }
        }
        return alternative;
    }

    private static String getGyroscopeData() {
        String alternative = SensorHelper.decodeString("5b0d", 117);
        SensorDataListener current = SensorHelper.listener;
        if (current != null) {
            synchronized (current) {
                return current.gyroscopeData.toString();
            }
        }
        return alternative;
    }

    private static String getLightData() {
        String alternative = SensorHelper.decodeString("5b20", 88);
        SensorDataListener current = SensorHelper.listener;
        if (current != null) {
            synchronized (current) {
                return current.lightData.toString();
            }
        }
        return alternative;
    }

    private static String getMagneticData() {
        String alternative = SensorHelper.decodeString("5b48", 48);
        SensorDataListener current = SensorHelper.listener;
        if (current != null) {
            synchronized (current) {
                return current.magneticData.toString();
            }
        }
        return alternative;
    }
}
