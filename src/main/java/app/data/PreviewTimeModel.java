package app.data;

import android.content.Context;

import java.util.Calendar;

/** The fixed time shown by previews and the customization screen: today at 10:08:36. */
public class PreviewTimeModel extends DataModel {
    private static final int HOUR = 10;
    private static final int MINUTE = 8;
    private static final int SECOND = 36;
    private final Calendar calendar = Calendar.getInstance();

    public PreviewTimeModel(Context context) {
        super(context);
        reset();
    }

    /** Moves the sample time to today's date, keeping 10:08:36. */
    public void reset() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, HOUR);
        calendar.set(Calendar.MINUTE, MINUTE);
        calendar.set(Calendar.SECOND, SECOND);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Opens the preview: the sample time is taken on today's date. */
    public void start() {
        reset();
    }

    /** Closes the preview; the sample time holds nothing to free. */
    public void release() {
    }

    public long getTime() {
        return calendar.getTimeInMillis();
    }

    public int getPreviewHour() {
        return HOUR;
    }

    public int getPreviewMinute() {
        return MINUTE;
    }

    public float getHourAngle() {
        return TimeDataSource.hourAngle(calendar);
    }

    public float getMinuteAngle() {
        return TimeDataSource.minuteAngle(calendar);
    }

    public float getSecondAngle() {
        return TimeDataSource.secondAngle(calendar);
    }
}
