package app.data;

import android.content.Context;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.data.RangedLongValue;

import java.util.ArrayList;

/**
 * Sample health values for previews (customization screens, preview mode), in the units of
 * ModelHealth. The sleep sessions are last night's, as of the call.
 */
public class PreviewHealthModel extends DataModel {
    private static final long HOUR = 60 * 60 * 1000L;

    public PreviewHealthModel(Context context) {
        super(context);
    }

    /** Opens the preview; the samples need no source. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public float getHeartRate() {
        return 76f;
    }

    public int getFoodCalories() {
        return 850;
    }

    public int getSteps() {
        return 3520;
    }

    public float getFirstRingGoal() {
        return 6000f;
    }

    public float getSecondRingGoal() {
        return 90f;
    }

    public float getThirdRingGoal() {
        return 8f;
    }

    public float getFirstRingValue() {
        return 4200f;
    }

    public float getSecondRingValue() {
        return 45f;
    }

    public float getThirdRingValue() {
        return 6f;
    }

    public long getSleepTime() {
        return 15 * HOUR / 2;
    }

    /** 23:00 to 02:30 and 03:00 to 07:00 this morning (7 h 30 min), in a new list. */
    public ArrayList<RangedLongValue> getSleepRanges() {
        long wake = PreviewWeather.today(7, 0);
        ArrayList<RangedLongValue> ranges = new ArrayList<>();
        ranges.add(new RangedLongValue(wake - 8 * HOUR, wake - 9 * HOUR / 2, 0));
        ranges.add(new RangedLongValue(wake - 4 * HOUR, wake, 0));
        return ranges;
    }

    public float getStressValue() {
        return 35f;
    }

    public float getStressMin() {
        return 0f;
    }

    public float getStressMax() {
        return 100f;
    }

    public float getSpo2Value() {
        return 97f;
    }

    /** 90 % on the gauge scale of ModelHealth.getSpo2Min. */
    public float getSpo2Min() {
        return ModelHealth.toSpo2Gauge(90f);
    }

    /** 100 % on the gauge scale of ModelHealth.getSpo2Max. */
    public float getSpo2Max() {
        return ModelHealth.toSpo2Gauge(100f);
    }

    public int getWaterValue() {
        return 4;
    }
}
