package app.watchface.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells whether sounds may be played: only while the ringer is in normal mode (not silent or
 * vibrate). Between start() and stop() it follows ringer changes and tells its listener when
 * playback becomes allowed.
 */
public class PlaybackGate {

    public interface ReadyListener {
        void onReady();
    }

    private final Context context;
    private final ReadyListener listener;
    private final AudioManager audioManager;
    private boolean ready;
    private boolean started;

    private final BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestReady();
        }
    };

    public PlaybackGate(Context context, ReadyListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioManager = context.getSystemService(AudioManager.class);
    }

    public boolean isReady() {
        return ready;
    }

    /** Reads the ringer mode again; becoming ready tells the listener. */
    public void requestReady() {
        boolean wasReady = ready;
        ready = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (ready && !wasReady) {
            listener.onReady();
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        ready = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        context.registerReceiver(ringerReceiver,
                new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        ready = false;
        context.unregisterReceiver(ringerReceiver);
    }
}
