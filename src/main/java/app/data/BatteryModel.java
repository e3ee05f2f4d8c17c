/*
 * Keeps the battery level as a whole percent. The constructor reads the last sticky battery
 * broadcast once, so a level is known before any bind. While started, the receiver recomputes the
 * level and notifies BATTERY_PERCENT only when the percent changes.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.samsung.android.watch.watchface.simpleclassic.R;

import java.text.NumberFormat;

/** The battery level from the sticky ACTION_BATTERY_CHANGED broadcast. */
public class BatteryModel extends DataModel {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int percent = toPercent(intent);
            if (percent != batteryPercent) {
                batteryPercent = percent;
                BatteryModel.this.notify(DataKey.BATTERY_PERCENT, percent);
            }
        }
    };
    private int batteryPercent;

    public BatteryModel(Context context) {
        super(context);
        // With a null receiver, registerReceiver registers nothing and only returns the sticky
        // intent, or null if none was sent yet.
        batteryPercent = toPercent(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void onStart() {
        // The sticky broadcast is delivered at once, bringing the level up to date.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        context.unregisterReceiver(receiver);
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    /** The spoken description, e.g. "Battery 75%". */
    public String getBatteryDescription() {
        // The percent formatter multiplies by 100, hence the division: 75 becomes 0.75 and is
        // formatted as 75 percent in the device locale.
        return context.getString(R.string.compl_name_battery) + " "
                + NumberFormat.getPercentInstance().format(batteryPercent / 100.0);
    }

    /** Level scaled to 0..100; 0 when no battery broadcast was sent yet. */
    static int toPercent(Intent intent) {
        if (intent == null) {
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 2 of scale 3 gives 66.67, rounded to 67. A scale of 0 or less gives 0 instead of
        // dividing by zero.
        return scale > 0 ? Math.round(level * 100f / scale) : 0;
    }
}
