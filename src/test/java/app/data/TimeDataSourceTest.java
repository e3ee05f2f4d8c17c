/*
 * Checks how TimeDataSource ticks and how it handles time zones, using Robolectric's clock.
 * startedAt fixes the zone and the clock, adds listeners and binds, in that order, so the first
 * values come from the set time. The first test runs past a minute boundary, checks the frame and
 * angle payloads, and then checks that unbinding stops the ticks. The second test switches the
 * zone and checks that the time keys are sent again.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.mode.DisplayMode;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** app.data is instrumented so that its System.currentTimeMillis() follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "app.data")
public class TimeDataSourceTest {
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private TimeDataSource startedAt(String zone, long millis, Recorder recorder, DataKey... keys) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // Moves Robolectric's clock, which the instrumented package reads through
        // System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(millis);
        TimeDataSource time = new TimeDataSource(RuntimeEnvironment.getApplication());
        for (DataKey key : keys) {
            time.addListener(key, recorder);
        }
        // Listeners are added before binding, so events sent at start and on each tick reach the
        // recorder.
        DataBinder.bind(time, DisplayMode.NORMAL);
        return time;
    }

    @Test
    public void ticksSendSecondAndMinuteEventsWithHandAngles() {
        Recorder recorder = new Recorder();
        // 2024-01-01 15:29:59.500 UTC
        TimeDataSource time = startedAt("UTC", 1704122999500L, recorder, DataKey.SECOND,
                DataKey.MINUTE_SECOND, DataKey.HOUR_0_11_MINUTE, DataKey.HOUR_0_23);

        // 600 ms after 15:29:59.500 the time is 15:30:00.100, so a new second and a new minute
        // have both been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Second 0 of the new minute gives frame 0.
        assertEquals(0, recorder.last(DataKey.SECOND).getFrame());
        // The angle is in the hand's own units, here minutes plus seconds / 60 = 30 + 0 / 60 = 30.
        assertEquals(30f, recorder.last(DataKey.MINUTE_SECOND).getAngle(), 0.001f);
        // Hours on the 12-hour dial plus minutes / 60: 3 + 30 / 60 = 3.5.
        assertEquals(3.5f, recorder.last(DataKey.HOUR_0_11_MINUTE).getAngle(), 0.001f);
        // The 24-hour hour stayed at 15 during the run, so it sent no event.
        assertNull(recorder.last(DataKey.HOUR_0_23));

        DataBinder.unbind(time, DisplayMode.NORMAL);
        recorder.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After unbinding, two seconds pass without a single event, so the ticks have stopped.
        assertTrue(recorder.keys.isEmpty());
    }

    @Test
    public void timeZoneChangeSendsEveryTimeKey() {
        Recorder recorder = new Recorder();
        TimeDataSource time = startedAt("UTC", 1704122999500L, recorder, DataKey.HOUR_0_23,
                DataKey.MINUTE, DataKey.DAY);

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        // The new default zone is picked up only when this broadcast arrives.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // 15:29 UTC is 00:29 at UTC+9, so the 24-hour hour becomes 0.
        assertEquals(0f, recorder.last(DataKey.HOUR_0_23).getValue(), 0f);
        assertTrue(recorder.keys.contains(DataKey.MINUTE));
        assertTrue(recorder.keys.contains(DataKey.DAY));
        // The model keeps the id of the new zone.
        assertEquals("Asia/Seoul", time.getTimeZoneId());
    }
}
