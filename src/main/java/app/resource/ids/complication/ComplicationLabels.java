/*
 * Maps each circle_* setting value to a string resource id in a map filled once when the class
 * loads. getLabel turns a value into display text by looking it up and resolving the id with the
 * caller's Context. A value without an entry is shown as its raw key instead of failing.
 */
package app.resource.ids.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.simpleclassic.R;

import java.util.HashMap;

/**
 * Human labels of the complication-bottom values (circle_* keys), the same names the provider
 * chooser lists.
 */
public class ComplicationLabels {
    /**
     * Keyed by the exact stored setting value, so spelling matters: lookups are case-sensitive,
     * and keys mix styles such as circle_recentApp, circle_min and circle_hr. Holds resource ids,
     * not text, so labels follow the locale in effect when getLabel runs.
     */
    private static final HashMap<String, Integer> LABELS = new HashMap<>();

    static {
        // Filled once at class load and never changed afterwards; a new value needs its put here
        // or getLabel shows the raw key.
        LABELS.put("circle_none", R.string.compl_name_none);
        LABELS.put("circle_alarm", R.string.compl_name_alarms);
        LABELS.put("circle_battery", R.string.compl_name_battery);
        LABELS.put("circle_bixby", R.string.compl_name_bixby);
        LABELS.put("circle_hour", R.string.compl_name_hour);
        LABELS.put("circle_min", R.string.compl_name_minute);
        LABELS.put("circle_sec", R.string.compl_name_second);
        LABELS.put("circle_calendar", R.string.compl_name_calendar);
        LABELS.put("circle_barometer", R.string.compl_name_barometer);
        LABELS.put("circle_media_controller", R.string.compl_name_media_controller);
        LABELS.put("circle_messages", R.string.compl_name_messages);
        LABELS.put("circle_moonphase", R.string.compl_name_moon_phase);
        // This value reuses the phone app's name rather than a compl_name_* string.
        LABELS.put("circle_call_history", R.string.app_name_phone);
        LABELS.put("circle_recentApp", R.string.compl_name_recent_apps);
        LABELS.put("circle_reminder", R.string.compl_name_reminders);
        LABELS.put("circle_blood_oxygen", R.string.compl_name_blood_oxygen);
        LABELS.put("circle_blood_pressure", R.string.compl_name_blood_pressure);
        LABELS.put("circle_body_composition", R.string.compl_name_body_composition);
        LABELS.put("circle_breathe", R.string.compl_name_breathe);
        LABELS.put("circle_circuit_training", R.string.compl_name_circuit_training);
        LABELS.put("circle_food", R.string.compl_name_consumed);
        LABELS.put("circle_cycling", R.string.compl_name_cycling);
        LABELS.put("circle_daily", R.string.compl_name_daily_activity);
        LABELS.put("circle_ecg", R.string.compl_name_ecg);
        LABELS.put("circle_elliptical", R.string.compl_name_elliptical_trainer);
        LABELS.put("circle_bike", R.string.compl_name_exercise_bike);
        LABELS.put("circle_hr", R.string.compl_name_heart_rate);
        LABELS.put("circle_hiking", R.string.compl_name_hiking);
        LABELS.put("circle_other_workout", R.string.compl_name_other_workout);
        LABELS.put("circle_running", R.string.compl_name_running);
        // Running coach maps to the same string as circle_running, so both values show one
        // identical label.
        LABELS.put("circle_running_coach", R.string.compl_name_running);
        LABELS.put("circle_sleep", R.string.compl_name_sleep);
        LABELS.put("circle_steps", R.string.compl_name_steps);
        LABELS.put("circle_stress", R.string.compl_name_stress);
        LABELS.put("circle_swimming_outside", R.string.compl_name_swimming_outdoor);
        LABELS.put("circle_swimming", R.string.compl_name_swimming_pool);
        LABELS.put("circle_together", R.string.compl_name_together);
        LABELS.put("circle_treadmill", R.string.compl_name_treadmill);
        LABELS.put("circle_walking", R.string.compl_name_walking);
        LABELS.put("circle_water", R.string.compl_name_water);
        LABELS.put("circle_weight_machine", R.string.compl_name_weight_machine);
        LABELS.put("circle_women_health", R.string.compl_name_womens_health);
        LABELS.put("circle_workout", R.string.compl_name_work_out);
        LABELS.put("circle_stopwatch", R.string.compl_name_stopwatch);
        LABELS.put("circle_time", R.string.compl_name_time);
        LABELS.put("circle_timer", R.string.compl_name_timer);
        LABELS.put("circle_chance_of_rain", R.string.compl_name_chance_of_rain);
        LABELS.put("circle_feel_like_temp", R.string.compl_name_feels_like_temp);
        LABELS.put("circle_finedust", R.string.compl_name_fine_dust);
        LABELS.put("circle_sunrise", R.string.compl_name_sunrise_sunset);
        LABELS.put("circle_ultra_finedust", R.string.compl_name_ultra_fine_dust);
        LABELS.put("circle_uv_index", R.string.compl_name_uv_index);
        LABELS.put("circle_weather", R.string.compl_name_weather);
        LABELS.put("circle_worldclock", R.string.compl_name_world_clock);
    }

    /** The label of the value, or the value itself when it has none. */
    public static String getLabel(Context context, String value) {
        // HashMap.get is used instead of containsKey so one lookup both tests and fetches; a null
        // value finds no entry and is returned as null.
        Integer nameRes = LABELS.get(value);
        if (nameRes == null) {
            // Fallback: for example "circle_foo" has no entry, so the caller gets "circle_foo"
            // back as text.
            return value;
        }
        // Resolved on each call through the given Context, so the text comes from that Context's
        // resources and configuration.
        return context.getString(nameRes);
    }
}
