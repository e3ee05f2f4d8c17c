package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The moon phase of the current time, 0..7: 0 new moon, 2 first quarter, 4 full moon, 6 last
 * quarter. Checked every minute while started; notifies MOONPHASE_TYPE when it changes.
 */
public class MoonPhaseData extends DataModel {
    /** Mean length of a lunation in days. */
    static final double SYNODIC_MONTH = 29.530588853;
    /** A known new moon: 2000-01-06 18:14 UTC. */
    static final long NEW_MOON_MILLIS = 947182440000L;
    private static final double DAY_MILLIS = 86400000.0;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int current = phaseAt(System.currentTimeMillis());
            if (current != phase) {
                phase = current;
                MoonPhaseData.this.notify(DataKey.MOONPHASE_TYPE, current);
            }
        }
    };
    private int phase;

    public MoonPhaseData(Context context) {
        super(context);
        phase = phaseAt(System.currentTimeMillis());
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(receiver, filter);
        phase = phaseAt(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        context.unregisterReceiver(receiver);
    }

    public int getPhase() {
        return phase;
    }

    /** The eighth of the lunation the time falls in, each centred on its phase. */
    static int phaseAt(long millis) {
        double age = (millis - NEW_MOON_MILLIS) / DAY_MILLIS % SYNODIC_MONTH;
        if (age < 0) {
            age += SYNODIC_MONTH;
        }
        return (int) Math.floor(age / SYNODIC_MONTH * 8 + 0.5) % 8;
    }
}
