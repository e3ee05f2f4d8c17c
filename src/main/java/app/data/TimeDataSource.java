/*
 * Keeps the last notified second, minute, hour, day, AM/PM and 12/24-hour mode, and on each update
 * compares a fresh reading with them so that only changed keys are notified. start registers the
 * receiver, snapshots the current state with init and schedules the first tick; each tick runs
 * update(false) and schedules the next, while any broadcast other than the minute tick forces
 * every key. onStop removes the pending tick and unregisters the receiver. The static angle
 * helpers are shared with PreviewTimeModel.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The live clock. While started it ticks on every second boundary and follows the time, time zone
 * and 12/24-hour setting broadcasts. Hand angles are in hand units: hours (0..12), minutes and
 * seconds (0..60), fractions included.
 */
public class TimeDataSource extends DataModel {
    /**
     * Posts on the main looper, the same thread the receiver's callbacks run on by default, so
     * update calls never overlap.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run reschedules itself, so the chain lasts until onStop removes the pending callback.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            update(false);
            scheduleTick();
        }
    };
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A time or zone jump changes every field at once, so all of them are sent.
            update(!Intent.ACTION_TIME_TICK.equals(intent.getAction()));
        }
    };
    /**
     * Guards start and onStop so the receiver is registered at most once and unregistered only
     * while registered.
     */
    private boolean running;
    private int lastSecond = -1;
    private int lastMinute = -1;
    private int lastHour = -1;
    private int lastDay = -1;
    private int lastAmPm = -1;
    private boolean last24HourMode;
    /** How late, in ms, the last second tick arrived after its second boundary. */
    private int tickDelay;

    public TimeDataSource(Context context) {
        super(context);
        // Gives the last* fields a real baseline before any update compares against them.
        init();
    }

    /** Takes the current time as the last notified state, without notifying. */
    public void init() {
        Calendar calendar = now();
        lastSecond = calendar.get(Calendar.SECOND);
        lastMinute = calendar.get(Calendar.MINUTE);
        lastHour = calendar.get(Calendar.HOUR_OF_DAY);
        lastDay = calendar.get(Calendar.DAY_OF_YEAR);
        lastAmPm = calendar.get(Calendar.AM_PM);
        last24HourMode = is24HourMode();
    }

    /** Starts ticking and following the broadcasts, if not started already. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(receiver, filter);
        // Re-snapshots after a stop, so the first update after restarting sends only changes from
        // now on, not everything that changed while stopped.
        init();
        scheduleTick();
    }

    @Override
    protected void onStart() {
        start();
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a repeated stop must return here.
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(ticker);
        context.unregisterReceiver(receiver);
    }

    public boolean is24HourMode() {
        return DateFormat.is24HourFormat(context);
    }

    public int getHour() {
        return now().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return now().get(Calendar.MINUTE);
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    public String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public float getHourAngle() {
        return hourAngle(now());
    }

    public float getMinuteAngle() {
        return minuteAngle(now());
    }

    public float getSecondAngle() {
        return secondAngle(now());
    }

    public int getAnimationFrames() {
        return tickDelay;
    }

    private Calendar now() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    private void scheduleTick() {
        // Waits until the next whole second: at 250 ms past a second the delay is 750 ms; exactly
        // on a boundary it is a full 1000 ms.
        handler.postDelayed(ticker, 1000 - System.currentTimeMillis() % 1000);
    }

    /** Notifies the keys whose field changed since the last update; all of them when forced. */
    private void update(boolean all) {
        Calendar calendar = now();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int amPm = calendar.get(Calendar.AM_PM);
        boolean mode24 = is24HourMode();

        if (all || second != lastSecond) {
            // The lateness past the second boundary, e.g. 12 for a reading at 45.012 s; a forced
            // update mid-second records its offset too.
            tickDelay = calendar.get(Calendar.MILLISECOND);
            notify(new DataEvent(DataKey.SECOND_MILLISECOND), new DataEvent2(second, secondAngle(calendar), 0));
            notify(new DataEvent(DataKey.SECOND), new DataEvent2(second, secondAngle(calendar), second));
            notify(new DataEvent(DataKey.MINUTE_SECOND), new DataEvent2(minute, minuteAngle(calendar), 0));
        }
        if (all || minute != lastMinute) {
            notify(DataKey.MINUTE, minute);
            // hour % 12 sends the 12-hour hour, e.g. 15 becomes 3, alongside the fractional hour
            // angle.
            notify(new DataEvent(DataKey.HOUR_0_11_MINUTE), new DataEvent2(hour % 12, hourAngle(calendar), 0));
        }
        if (all || hour != lastHour) {
            notify(DataKey.HOUR_0_23, hour);
        }
        if (all || amPm != lastAmPm) {
            notify(DataKey.AMPM_STATE, amPm);
        }
        if (all || day != lastDay) {
            notify(DataKey.DAY, day);
        }
        if (all || mode24 != last24HourMode) {
            notify(DataKey.IS_24HOUR_MODE, mode24 ? 1 : 0);
        }
        // Stored only after every comparison, so each check above sees the previous update's
        // values.
        lastSecond = second;
        lastMinute = minute;
        lastHour = hour;
        lastDay = day;
        lastAmPm = amPm;
        last24HourMode = mode24;
    }

    static float hourAngle(Calendar calendar) {
        // Uses the 12-hour HOUR field plus the minute angle as a fraction of an hour: at 14:30:30
        // this is 2 + 30.5/60 ≈ 2.508.
        return calendar.get(Calendar.HOUR) + minuteAngle(calendar) / 60f;
    }

    static float minuteAngle(Calendar calendar) {
        // At 30 min 45 s this gives 30.75; milliseconds are not used, so this value changes only
        // once a second.
        return calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60f;
    }

    static float secondAngle(Calendar calendar) {
        // At 45 s and 250 ms this gives 45.25.
        return calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000f;
    }
}
