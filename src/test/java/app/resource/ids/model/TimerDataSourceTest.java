/*
 * Checks TimerDataSource, which reads from the provider registered under
 * TimerDataSource.AUTHORITY. An end time in the future makes it report a running timer and a
 * countdown text; an end time already past ends the timer. Status events are collected as plain
 * values in sent. refreshData rereads the provider and recomputes the text, so the test calls it
 * before each check of the text.
 */
package app.resource.ids.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.data.DataBinder;
import app.data.DataKey;
import app.mode.DisplayMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.KeyValueStandIn;
import standin.TimerAppProvider;

/** TimerDataSource reads the timer app's table (its stand-in here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerDataSourceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void putEndTime(long end) {
        KeyValueStandIn.put(app, TimerDataSource.AUTHORITY, "end_time", end);
        // Idling delivers the provider's change notification, which is what sends TIMER_STATUS.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runningTimerIsNotifiedAndCountsDown() {
        Robolectric.buildContentProvider(TimerAppProvider.class).create(TimerDataSource.AUTHORITY);
        TimerDataSource timer = new TimerDataSource(app);
        DataBinder.bind(timer, DisplayMode.NORMAL);
        List<Float> sent = new ArrayList<>();
        timer.addListener(DataKey.TIMER_STATUS, (event, data) -> sent.add(data.getValue()));
        timer.refreshData();
        // With no end_time stored, the timer is not running.
        assertFalse(timer.isRunning());

        // the texts round the time left up to whole seconds
        putEndTime(System.currentTimeMillis() + 3600_000L - 1);
        // The first future end time sends exactly one status event, with the value 1.
        assertEquals(List.of(1f), sent);
        timer.refreshData();
        // 3 599 999 ms left rounds up to 3 600 s, which is shown with an hour part as 1:00:00.
        assertEquals("1:00:00", timer.getText());

        putEndTime(System.currentTimeMillis() + 300_000L - 1);
        timer.refreshData();
        assertTrue(timer.isRunning());
        // 299 999 ms rounds up to 300 s; under an hour the text shows minutes and seconds with two
        // digits each.
        assertEquals("05:00", timer.getText());

        putEndTime(System.currentTimeMillis() - 1);
        // An end time already past sends status 0.
        assertEquals(0f, sent.get(sent.size() - 1), 0f);
        timer.refreshData();
        assertFalse(timer.isRunning());
        // A timer that has ended shows empty text.
        assertEquals("", timer.getText());
    }
}
