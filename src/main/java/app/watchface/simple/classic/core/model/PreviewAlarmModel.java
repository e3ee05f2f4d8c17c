package app.watchface.simple.classic.core.model;

import android.content.Context;

import app.data.DataModel;

import java.util.Calendar;

/** The alarm shown by previews: 07:00 on the day after the preview time (today 10:08:36). */
public class PreviewAlarmModel extends DataModel {
    private final Calendar calendar = Calendar.getInstance();

    public PreviewAlarmModel(Context context) {
        super(context);
        start();
    }

    /** Opens the preview: the sample alarm is placed on tomorrow's date. */
    public void start() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public long getTime() {
        return calendar.getTimeInMillis();
    }
}
