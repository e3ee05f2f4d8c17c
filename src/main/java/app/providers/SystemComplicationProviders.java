package app.providers;

import android.content.ComponentName;

/**
 * Components of the system complication providers, named like ComplicationProviders' under
 * "<package>.provider.system".
 */
public class SystemComplicationProviders {

    public enum SystemProviderKind {
        BATTERY, BLOOD_PRESSURE, CALENDAR, CHRONOGRAPH_HOUR, CHRONOGRAPH_MINUTE, CHRONOGRAPH_SECOND,
        ECG, FINEDUST, MOONPHASE, PHONE, TIME, ULTRA_FINEDUST
    }

    /** The provider service of the kind. */
    public static ComponentName serviceFor(SystemProviderKind kind) {
        return ComplicationProviders.component("provider.system", kind, "ProviderService");
    }

    /** The settings activity of the kind's provider. */
    public static ComponentName activityFor(SystemProviderKind kind) {
        return ComplicationProviders.component("provider.system", kind, "ProviderActivity");
    }
}
