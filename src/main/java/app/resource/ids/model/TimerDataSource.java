package app.resource.ids.model;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.watch.watchface.data.AppDataModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.data.DataKey;

/**
 * The timer app's running timer, read from the timer app's key/value table under
 * {@link #AUTHORITY} (see AppDataModel): end_time, the epoch ms at which the running timer rings
 * (absent when no timer runs). {@link #refreshData()} takes the time left as of now.
 */
public class TimerDataSource extends AppDataModel {
    public static final String AUTHORITY = "com.samsung.android.watch.timer.watchface";
    private static final String PACKAGE = "com.samsung.android.watch.timer";

    private static final Map<String, Set<DataKey>> KEYS = new HashMap<>();

    static {
        link(KEYS, "end_time", DataKey.TIMER_STATUS);
    }

    /** Milliseconds left at the last refreshData. */
    private long remaining;

    public TimerDataSource(Context context) {
        super(context, AUTHORITY, KEYS);
    }

    @Override
    protected float valueOf(DataKey key) {
        refreshData();
        return isRunning() ? 1f : 0f;
    }

    /** Takes the time left on the timer as of now. */
    public void refreshData() {
        remaining = getLong("end_time", 0L) - System.currentTimeMillis();
    }

    public boolean isRunning() {
        return remaining > 0;
    }

    /** The time left, in whole seconds rounded up: "4:59:59", "05:00"; empty when not running. */
    public String getText() {
        if (!isRunning()) {
            return "";
        }
        long seconds = (remaining + 999) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "Timer", with the time left while running. */
    public String getLabel() {
        return isRunning() ? "Timer " + getText() : "Timer";
    }

    /** Opens the timer app. */
    public Intent getTapIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
