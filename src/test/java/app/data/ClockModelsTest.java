/*
 * Checks two clock models: a pure function that maps epoch milliseconds to one of eight moon-phase
 * indices, and the tachymeter stopwatch, which runs on Robolectric's paused main looper. The phase
 * test pins the reference new moon and four known quarter moments to indices 0, 2, 4 and 6, and a
 * time before the reference to 7. The stopwatch test calls start, pause, start and stop in that
 * order. It advances the looper between calls so the ticks the model schedules actually run.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The moon-phase rule and the chronograph stopwatch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockModelsTest {

    @Test
    public void moonPhaseFollowsTheSynodicMonth() {
        // One day in milliseconds, used to step back from the reference new moon.
        long day = 86400000L;
        assertEquals(0, MoonPhaseData.phaseAt(MoonPhaseData.NEW_MOON_MILLIS));
        // New moon 2024-04-08 18:21 UTC, first quarter 04-15 19:13, full moon 04-23 23:49,
        // last quarter 05-01 11:27.
        assertEquals(0, MoonPhaseData.phaseAt(1712600460000L));
        // The quarters are two indices apart, so the eight indices cover one synodic month.
        assertEquals(2, MoonPhaseData.phaseAt(1713208380000L));
        assertEquals(4, MoonPhaseData.phaseAt(1713916140000L));
        assertEquals(6, MoonPhaseData.phaseAt(1714562820000L));
        // Before the reference new moon the age wraps: two days earlier is a waning crescent.
        assertEquals(7, MoonPhaseData.phaseAt(MoonPhaseData.NEW_MOON_MILLIS - 2 * day));
    }

    @Test
    public void tachymeterStartsPausesAndStops() {
        TachymeterData tachymeter = new TachymeterData(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        tachymeter.addListener(DataKey.TACHYMETER_STATUS, recorder);
        tachymeter.addListener(DataKey.TACHYMETER_MILLISECOND, recorder);
        tachymeter.addListener(DataKey.TACHYMETER_MINUTE_SECOND, recorder);

        tachymeter.start();
        assertEquals(1, tachymeter.getStatus());
        // idleFor moves the paused looper's clock forward and runs every tick posted in that span;
        // 90 500 ms is one minute and 30.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90500));
        // getSecond holds the seconds within the current minute (90.5 − 60 = 30.5), while
        // getMinute holds the total elapsed minutes (90.5 / 60 ≈ 1.508).
        assertEquals(30.5f, tachymeter.getSecond(), 0.01f);
        assertEquals(1.508f, tachymeter.getMinute(), 0.01f);
        assertTrue(recorder.keys.contains(DataKey.TACHYMETER_MILLISECOND));
        assertEquals(1.5f, recorder.last(DataKey.TACHYMETER_MINUTE_SECOND).getValue(), 0.01f);

        tachymeter.pause();
        assertEquals(2, tachymeter.getStatus());
        // Cleared after the pause, so any event recorded below would have come from a tick while
        // paused.
        recorder.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(recorder.keys.isEmpty());
        // Paused time is not counted: after five idle seconds the reading is still 30.5.
        assertEquals(30.5f, tachymeter.getSecond(), 0.01f);

        tachymeter.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Resuming continues from the paused value: 30.5 + 2 = 32.5.
        assertEquals(32.5f, tachymeter.getSecond(), 0.01f);

        tachymeter.stop();
        // The status codes seen here are 0 for stopped, 1 for running and 2 for paused.
        assertEquals(0, tachymeter.getStatus());
        assertEquals(0f, recorder.last(DataKey.TACHYMETER_STATUS).getValue(), 0f);
        // Unlike pause, stop resets the elapsed time to zero.
        assertEquals(0f, tachymeter.getSecond(), 0f);
    }
}
