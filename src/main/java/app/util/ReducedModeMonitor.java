/*
 * Between start() and stop() a receiver for power save mode broadcasts calls the listener's
 * onRefresh on each change, without passing the new state. The listener reads it through
 * getState(), which asks PowerManager each time. start() and stop() must alternate, beginning with
 * start().
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Follows the watch's power saving mode (reduced mode) and tells its listener whenever it is
 * switched on or off.
 */
public class ReducedModeMonitor {

    public enum ReducedState {
        NORMAL,
        REDUCED
    }

    public interface ModeChangeListener {
        void onRefresh();
    }

    private final Context context;
    private final ModeChangeListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No state is passed; the listener calls getState() for it.
            listener.onRefresh();
        }
    };

    public ReducedModeMonitor(Context context, ModeChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    public ReducedState getState() {
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        // Not cached, so the answer is current even while stopped.
        return powerManager.isPowerSaveMode() ? ReducedState.REDUCED : ReducedState.NORMAL;
    }
}
