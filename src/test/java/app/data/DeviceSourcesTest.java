/*
 * Checks three models fed by Android system services: BatteryModel reads the sticky battery
 * broadcast, BarometerSensor registers with SensorManager, and AlarmModel follows the next alarm
 * clock. A separate test covers AlarmModel's static time formatting. Each model is bound in NORMAL
 * mode before its source changes. The main looper is then idled so broadcasts reach the receivers
 * the models registered.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;

import app.mode.DisplayMode;
import app.watchface.simple.classic.core.model.AlarmModel;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Battery, barometer and alarm models fed by Android. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSourcesTest {
    /**
     * Robolectric's application context, shared by the helper and the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void sendBattery(int level, int scale) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        // Sticky, so a receiver registered later still gets the last intent when it registers.
        app.sendStickyBroadcast(intent);
        // Robolectric keeps the main looper paused, so broadcasts are delivered only when it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryLevelComesFromTheStickyBroadcast() {
        // Sent before the model exists, so the 40 can only come from the sticky intent read at
        // bind time.
        sendBattery(40, 100);
        BatteryModel battery = new BatteryModel(app);
        Recorder recorder = new Recorder();
        battery.addListener(DataKey.BATTERY_PERCENT, recorder);
        DataBinder.bind(battery, DisplayMode.NORMAL);
        assertEquals(40, battery.getBatteryPercent());

        sendBattery(15, 50);
        // The percent is level over scale: 15 / 50 = 30 %.
        assertEquals(30f, recorder.last(DataKey.BATTERY_PERCENT).getValue(), 0f);
        // There is one event in total: reading the sticky 40 at bind sent nothing, and only the
        // change to 30 notified.
        assertEquals(1, recorder.keys.size());
    }

    @Test
    public void pressureSensorEventsReachListenersWhileBound() {
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        ShadowSensorManager shadowManager = shadowOf(sensorManager);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        // The pressure sensor is registered first so that binding has a sensor to listen to.
        shadowManager.addSensor(sensor);
        BarometerSensor barometer = new BarometerSensor(app);
        Recorder recorder = new Recorder();
        barometer.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, recorder);

        DataBinder.bind(barometer, DisplayMode.NORMAL);
        shadowManager.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {1005.5f}).build());
        assertEquals(1005.5f, recorder.last(DataKey.SENSOR_BAROMETER_PRESSURE).getValue(), 0f);

        DataBinder.unbind(barometer, DisplayMode.NORMAL);
        // Unbinding the only NORMAL bind removes the model itself as a sensor listener.
        assertFalse(shadowManager.hasListener(barometer));
    }

    @Test
    public void nextAlarmChangeIsSent() {
        AlarmModel alarm = new AlarmModel(app);
        Recorder recorder = new Recorder();
        alarm.addListener(DataKey.ALARM_TARGET, recorder);
        DataBinder.bind(alarm, DisplayMode.NORMAL);
        // No alarm is set yet, so the time reads 0.
        assertEquals(0, alarm.getTime());

        long trigger = System.currentTimeMillis() + 3600000L;
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Setting the alarm clock alone does not reach the model; the broadcast that follows is
        // what makes it read the next alarm.
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(trigger, show), show);
        app.sendBroadcast(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.keys.contains(DataKey.ALARM_TARGET));
        assertEquals(trigger, alarm.getTime());
        // isActive holds only while the first time is strictly before the second; equal times
        // count as no longer active.
        assertTrue(alarm.isActive(trigger - 1, trigger));
        assertFalse(alarm.isActive(trigger, trigger));
    }

    @Test
    public void alarmTimesFormatIn24And12Hours() {
        TimeZone saved = TimeZone.getDefault();
        // The Calendar and the formatters are expected to agree on hour 19, so the default zone is
        // fixed for the test and restored in the finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2024, Calendar.MARCH, 1, 19, 5, 0);
            assertEquals("19:05", AlarmModel.formatTime24Hour(calendar.getTimeInMillis()));
            // The 12-hour form has no leading zero and no AM/PM marker: hour 19 becomes 7.
            assertEquals("7:05", AlarmModel.formatTime12Hour(calendar.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
