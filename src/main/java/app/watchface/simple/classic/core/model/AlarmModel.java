package app.watchface.simple.classic.core.model;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import app.data.DataKey;
import app.data.DataModel;
import com.samsung.android.watch.watchface.simpleclassic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The next alarm set on the device, from AlarmManager; notifies ALARM_TARGET when it changes. */
public class AlarmModel extends DataModel {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmModel.this.notify(DataKey.ALARM_TARGET, getTime());
        }
    };

    public AlarmModel(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        context.registerReceiver(receiver, new IntentFilter(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
    }

    @Override
    protected void onStop() {
        context.unregisterReceiver(receiver);
    }

    /** Trigger time of the next alarm in ms, or 0 when none is set. */
    public long getTime() {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        AlarmManager.AlarmClockInfo info = alarmManager.getNextAlarmClock();
        return info == null ? 0 : info.getTriggerTime();
    }

    /** An alarm is active while it is still to ring. */
    public boolean isActive(long now, long alarmTime) {
        return alarmTime > now;
    }

    /** The spoken text: "Alarms" and the next alarm's time, or the no-alarm text. */
    public String getAlarmText() {
        long time = getTime();
        if (time == 0) {
            return context.getString(R.string.compl_data_no_alarms);
        }
        return context.getString(R.string.compl_name_alarms) + " "
                + DateFormat.getTimeFormat(context).format(new Date(time));
    }

    /** "07:05" */
    public static String formatTime24Hour(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** "7:05"; the AM/PM marker is shown apart. */
    public static String formatTime12Hour(long time) {
        return new SimpleDateFormat("h:mm", Locale.getDefault()).format(new Date(time));
    }
}
