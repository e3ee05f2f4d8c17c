package watchface.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Moves the second hand smoothly between time events: from the position given to scheduleNext()
 * it reports the advancing angle (6 degrees a second) about 30 times a second until reset().
 */
public class OrientationTracker {
    private static final long FRAME_MS = 33;

    public interface OrientationListener {
        /** The second hand's angle in degrees. */
        void onSmoothSecond(float degrees);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OrientationListener listener;
    private long startMillis;
    private long startUptime;
    private boolean idle = true;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long millis = (startMillis + SystemClock.uptimeMillis() - startUptime) % 60000;
            if (listener != null) {
                listener.onSmoothSecond(millis * 0.006f);
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    /** Stops the sweep. */
    public void reset() {
        handler.removeCallbacks(frame);
        idle = true;
    }

    /** Starts sweeping from millis into the minute. */
    public void scheduleNext(long millis) {
        handler.removeCallbacks(frame);
        startMillis = millis;
        startUptime = SystemClock.uptimeMillis();
        idle = false;
        handler.postDelayed(frame, FRAME_MS);
    }

    public boolean isIdle() {
        return idle;
    }
}
