package com.samsung.android.watch.watchface.data;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.data.DataKey;
import wear.deeplink.DeepLinkBuilder;

/**
 * The health app's values for the health complications, read from the health app's key/value
 * table under {@link #AUTHORITY} (see AppDataModel). Keys and units:
 * <ul>
 * <li>heart_rate (bpm), heart_rate_status ("no_data" or a measured state; when the app gives no
 * status, it is "no_data" without a heart rate and "measured" with one)</li>
 * <li>steps, steps_goal (steps)</li>
 * <li>ring1_goal, ring2_goal, ring3_goal, ring1_value, ring2_value, ring3_value: the three
 * daily-activity rings, each value in the unit of its goal</li>
 * <li>sleep_time (ms), sleep_ranges (sessions as "start-end" in epoch ms, comma separated),
 * sleep_status ("no_data", "no_permission")</li>
 * <li>stress, stress_min, stress_max (0-100)</li>
 * <li>spo2, spo2_min, spo2_max (percent)</li>
 * <li>food_calories (kcal), water (glasses)</li>
 * </ul>
 * A value the app has not given reads as {@link #INVALID_VALUE}; a missing ring reads as 0.
 */
public class ModelHealth extends AppDataModel {
    public static final String AUTHORITY = "com.samsung.android.wear.shealth.watchface";
    public static final Integer INVALID_VALUE = -1;

    private static final Map<String, Set<DataKey>> KEYS = new HashMap<>();

    static {
        link(KEYS, "heart_rate", DataKey.HEALTH_HEART_RATE_VALUE);
        link(KEYS, "heart_rate_status", DataKey.HEALTH_HEART_RATE_VALUE);
        link(KEYS, "steps", DataKey.HEALTH_STEPS_VALUE);
        link(KEYS, "steps_goal", DataKey.HEALTH_STEPS_VALUE);
        for (int ring = 1; ring <= 3; ring++) {
            link(KEYS, "ring" + ring + "_goal", DataKey.HEALTH_DAILY_ACTIVITY);
            link(KEYS, "ring" + ring + "_value", DataKey.HEALTH_DAILY_ACTIVITY);
        }
        link(KEYS, "sleep_time", DataKey.HEALTH_SLEEP_VALUE);
        link(KEYS, "sleep_status", DataKey.HEALTH_SLEEP_VALUE);
        link(KEYS, "sleep_ranges", DataKey.HEALTH_SLEEP_SESSIONS);
        link(KEYS, "stress", DataKey.HEALTH_STRESS_VALUE);
        link(KEYS, "stress_min", DataKey.HEALTH_STRESS_VALUE_MIN);
        link(KEYS, "stress_max", DataKey.HEALTH_STRESS_VALUE_MAX);
        link(KEYS, "spo2", DataKey.HEALTH_SPO2_VALUE);
        link(KEYS, "spo2_min", DataKey.HEALTH_SPO2_VALUE_MIN);
        link(KEYS, "spo2_max", DataKey.HEALTH_SPO2_VALUE_MAX);
        link(KEYS, "food_calories", DataKey.HEALTH_FOOD_VALUE);
        link(KEYS, "water", DataKey.HEALTH_WATER_VALUE);
    }

    public ModelHealth(Context context) {
        super(context, AUTHORITY, KEYS);
    }

    /**
     * Places an SpO2 percentage on the gauge scale the blood-oxygen complication uses: 70 % is 0,
     * 100 % is 100.8. A missing value stays INVALID_VALUE.
     */
    public static float toSpo2Gauge(float percent) {
        return percent == INVALID_VALUE ? INVALID_VALUE : (percent - 70f) * 3.36f;
    }

    /** "name value unit" when asked for the value and it is known, else "name". */
    static String describe(String name, boolean withValue, float value, String unit) {
        if (withValue && value != INVALID_VALUE) {
            return name + " " + Math.round(value) + unit;
        }
        return name;
    }

    /** Parses "start-end" sessions, comma separated; a new list on each call. */
    static ArrayList<RangedLongValue> parseRanges(String text) {
        ArrayList<RangedLongValue> ranges = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (String range : text.split(",")) {
                String[] ends = range.trim().split("-");
                ranges.add(new RangedLongValue(Long.parseLong(ends[0]), Long.parseLong(ends[1]), 0));
            }
        }
        return ranges;
    }

    @Override
    protected float valueOf(DataKey key) {
        switch (key) {
            case HEALTH_HEART_RATE_VALUE:
                return getHeartRate();
            case HEALTH_STEPS_VALUE:
                return getSteps();
            case HEALTH_DAILY_ACTIVITY:
                return getFirstRingValue();
            case HEALTH_SLEEP_VALUE:
                return getSleepTime();
            case HEALTH_SLEEP_SESSIONS:
                return getSleepRanges().size();
            case HEALTH_STRESS_VALUE:
                return getStressValue();
            case HEALTH_STRESS_VALUE_MIN:
                return getStressMin();
            case HEALTH_STRESS_VALUE_MAX:
                return getStressMax();
            case HEALTH_SPO2_VALUE:
                return getSpo2Value();
            case HEALTH_SPO2_VALUE_MIN:
                return getSpo2Min();
            case HEALTH_SPO2_VALUE_MAX:
                return getSpo2Max();
            case HEALTH_FOOD_VALUE:
                return getFoodCalories();
            default:
                return getWaterValue();
        }
    }

    public float getHeartRate() {
        return getFloat("heart_rate", INVALID_VALUE);
    }

    public String getHeartRateStatus() {
        String status = getString("heart_rate_status");
        if (status == null) {
            status = getHeartRate() == INVALID_VALUE ? "no_data" : "measured";
        }
        return status;
    }

    public String getHeartRateLabel(boolean withValue) {
        return describe("Heart rate", withValue, getHeartRate(), " bpm");
    }

    public int getSteps() {
        return (int) getLong("steps", INVALID_VALUE);
    }

    /** "Steps 1234" with the value, plus ", goal 6000" with the goal. */
    public String getStepsDescription(boolean withValue, boolean withGoal) {
        String description = describe("Steps", withValue, getSteps(), "");
        int goal = (int) getLong("steps_goal", INVALID_VALUE);
        if (withGoal && goal != INVALID_VALUE) {
            description += ", goal " + goal;
        }
        return description;
    }

    public float getFirstRingGoal() {
        return getFloat("ring1_goal", 0f);
    }

    public float getSecondRingGoal() {
        return getFloat("ring2_goal", 0f);
    }

    public float getThirdRingGoal() {
        return getFloat("ring3_goal", 0f);
    }

    public float getFirstRingValue() {
        return getFloat("ring1_value", 0f);
    }

    public float getSecondRingValue() {
        return getFloat("ring2_value", 0f);
    }

    public float getThirdRingValue() {
        return getFloat("ring3_value", 0f);
    }

    /** "no_data", "no_permission", or null when the app gave no status. */
    public String getSleepStatus() {
        return getString("sleep_status");
    }

    public long getSleepTime() {
        return getLong("sleep_time", INVALID_VALUE);
    }

    /** The sleep sessions, in a list of the caller's own. */
    public ArrayList<RangedLongValue> getSleepRanges() {
        return parseRanges(getString("sleep_ranges"));
    }

    /** Opens the health app's sleep tracker: its detail page, or its main page. */
    public Intent getTapAction(boolean details) {
        return new Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(DeepLinkBuilder.buildDeepLink("tracker.sleep", details ? "details" : "main", null));
    }

    public float getStressValue() {
        return getFloat("stress", INVALID_VALUE);
    }

    public float getStressMin() {
        return getFloat("stress_min", INVALID_VALUE);
    }

    public float getStressMax() {
        return getFloat("stress_max", INVALID_VALUE);
    }

    public String getStressDescription(boolean withValue) {
        return describe("Stress", withValue, getStressValue(), "");
    }

    /** The SpO2 reading in percent. */
    public float getSpo2Value() {
        return getFloat("spo2", INVALID_VALUE);
    }

    /** The lowest SpO2, on the gauge scale (see toSpo2Gauge). */
    public float getSpo2Min() {
        return toSpo2Gauge(getFloat("spo2_min", INVALID_VALUE));
    }

    /** The highest SpO2, on the gauge scale (see toSpo2Gauge). */
    public float getSpo2Max() {
        return toSpo2Gauge(getFloat("spo2_max", INVALID_VALUE));
    }

    public String getSpo2Description(boolean withValue) {
        return describe("Blood oxygen", withValue, getSpo2Value(), "%");
    }

    public int getFoodCalories() {
        return (int) getLong("food_calories", INVALID_VALUE);
    }

    public int getWaterValue() {
        return (int) getLong("water", INVALID_VALUE);
    }

    public String getWaterTitle(boolean withValue) {
        return describe("Water", withValue, getWaterValue(), " glasses");
    }
}
