/*
 * Follows the pressure sensor while started and keeps its latest reading in hPa for getPressure.
 * onStart registers for readings at the normal delay, onStop unregisters, and onSensorChanged
 * stores each new reading and notifies SENSOR_BAROMETER_PRESSURE with it.
 */
package app.data;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Air pressure in hPa from the TYPE_PRESSURE sensor; notifies SENSOR_BAROMETER_PRESSURE. */
public class BarometerSensor extends DataModel implements SensorEventListener {
    /**
     * Stays 0 until the first reading arrives.
     */
    private float pressure;

    public BarometerSensor(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // A watch without a barometer keeps the pressure at 0.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        context.getSystemService(SensorManager.class).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        // Equal readings are dropped, so listeners hear only changes; 1013.2 followed by 1013.2
        // notifies once.
        if (value != pressure) {
            pressure = value;
            notify(DataKey.SENSOR_BAROMETER_PRESSURE, value);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public float getPressure() {
        return pressure;
    }
}
