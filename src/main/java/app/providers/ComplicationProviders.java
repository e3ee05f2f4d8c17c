package app.providers;

import android.content.ComponentName;

/**
 * Components of the complication providers of this app. A kind such as UV_INDEX maps to
 * "<package>.provider.UvIndexProviderService" and "<package>.provider.UvIndexProviderActivity".
 */
public class ComplicationProviders {
    static final String PACKAGE = "com.samsung.android.watch.watchface.simpleclassic";

    public enum ProviderKind {
        ALARMS, ALTIMETER, APPS_SHORTCUT, BAROMETER, BIA, BIXBY, BLOOD_OXYGEN, BREATHE, CALENDAR,
        CALL_HISTORY, CHANCE_OF_RAIN, CIRCUIT_TRAINING, CYCLING, DAILY_ACTIVITY, DATE,
        DATE_AND_WEATHER, DAY_AND_DATE, DAY_OF_WEEK, ELLIPTICAL_TRAINER, EXERCISE_BIKE,
        FEEL_LIKE_TEMP, FOOD, HEART_RATE, HIKING, MEDIA_CONTROLLER, MESSAGES, OTHER_WORKOUT,
        RECENT_APPS, REMINDER, RUNNING, RUNNING_COACH, SLEEP, STEPS, STOPWATCH, STRESS,
        SUNRISE_SUNSET, SWIMMING_OUTDOOR, SWIMMING_POOL, SYSTEM_STEPS, SYSTEM_SUNRISE_SUNSET,
        SYSTEM_WORLDCLOCK, TIMER, TIME_AND_DATE, TOGETHER, TREADMILL, UNREAD_NOTIFICATION_COUNT,
        UV_INDEX, WALKING, WATCH_BATTERY, WATER, WEATHER, WEIGHT_MACHINE, WOMENS_HEALTH, WORK_OUT,
        WORLDCLOCK
    }

    /** The provider service of the kind. */
    public static ComponentName serviceFor(ProviderKind kind) {
        return component("provider", kind, "ProviderService");
    }

    /** The settings activity of the kind's provider. */
    public static ComponentName activityFor(ProviderKind kind) {
        return component("provider", kind, "ProviderActivity");
    }

    /** The component listed in the chooser for the kind: its provider service. */
    public static ComponentName componentFor(ProviderKind kind) {
        return serviceFor(kind);
    }

    /** "<package>.<subPackage>.<KindInCamelCase><suffix>", e.g. UV_INDEX gives UvIndex. */
    static ComponentName component(String subPackage, Enum<?> kind, String suffix) {
        StringBuilder name = new StringBuilder();
        for (String word : kind.name().split("_")) {
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return new ComponentName(PACKAGE, PACKAGE + "." + subPackage + "." + name + suffix);
    }
}
