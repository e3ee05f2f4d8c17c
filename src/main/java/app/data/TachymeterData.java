package app.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A stopwatch for the chronograph dials. Status 0 stopped (reset), 1 running, 2 paused. While
 * running it notifies TACHYMETER_MILLISECOND every beat, TACHYMETER_MINUTE_SECOND every second and
 * TACHYMETER_HOUR_0_11_MINUTE every minute; TACHYMETER_STATUS on every status change. The hand
 * values are the elapsed hours (0..12), minutes and seconds (0..60), fractions included.
 */
public class TachymeterData extends DataModel {
    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_PAUSED = 2;
    /** Eight beats a second, like a 28,800 bph movement. */
    private static final long BEAT_MILLIS = 125;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
            handler.postDelayed(this, BEAT_MILLIS);
        }
    };
    private int status = STATUS_STOPPED;
    /** Elapsed time before the current run. */
    private long accumulated;
    /** Start of the current run, in elapsedRealtime. */
    private long runStart;
    private long lastSecond;
    private long lastMinute;

    public TachymeterData(Context context) {
        super(context);
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        if (status == STATUS_RUNNING) {
            return;
        }
        runStart = SystemClock.elapsedRealtime();
        setStatus(STATUS_RUNNING);
        startTicking();
    }

    public void pause() {
        if (status != STATUS_RUNNING) {
            return;
        }
        handler.removeCallbacks(ticker);
        accumulated = getElapsed();
        setStatus(STATUS_PAUSED);
    }

    /** Stops and resets to zero. */
    public void stop() {
        handler.removeCallbacks(ticker);
        accumulated = 0;
        lastSecond = 0;
        lastMinute = 0;
        if (status != STATUS_STOPPED) {
            setStatus(STATUS_STOPPED);
        }
    }

    @Override
    protected void onStart() {
        if (status == STATUS_RUNNING) {
            startTicking();
        }
    }

    /** No dial is shown any more: the ticking stops, the time keeps running. */
    @Override
    protected void onStop() {
        handler.removeCallbacks(ticker);
    }

    public float getHour() {
        return getElapsed() / 3600000f % 12;
    }

    public float getMinute() {
        return getElapsed() / 60000f % 60;
    }

    public float getSecond() {
        return getElapsed() / 1000f % 60;
    }

    private long getElapsed() {
        if (status == STATUS_RUNNING) {
            return accumulated + SystemClock.elapsedRealtime() - runStart;
        }
        return accumulated;
    }

    private void startTicking() {
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, BEAT_MILLIS);
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        notify(DataKey.TACHYMETER_STATUS, newStatus);
    }

    private void tick() {
        long elapsed = getElapsed();
        notify(DataKey.TACHYMETER_MILLISECOND, getSecond());
        if (elapsed / 1000 != lastSecond) {
            lastSecond = elapsed / 1000;
            notify(DataKey.TACHYMETER_MINUTE_SECOND, getMinute());
        }
        if (elapsed / 60000 != lastMinute) {
            lastMinute = elapsed / 60000;
            notify(DataKey.TACHYMETER_HOUR_0_11_MINUTE, getHour());
        }
    }
}
