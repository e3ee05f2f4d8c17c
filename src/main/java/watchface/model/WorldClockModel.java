package watchface.model;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.watch.watchface.data.AppDataModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.data.DataKey;

/**
 * The city the world-clock app shows on the watch face, read from the world-clock app's
 * key/value table under {@link #AUTHORITY} (see AppDataModel): city_name and city_timezone (a
 * time-zone id such as "Asia/Seoul"). Until the app names a city, the watch's own time zone is
 * the city, named after the last part of its id.
 */
public class WorldClockModel extends AppDataModel {
    public static final String AUTHORITY = "com.samsung.android.watch.worldclock.watchface";
    private static final String PACKAGE = "com.samsung.android.watch.worldclock";

    private static final Map<String, Set<DataKey>> KEYS = new HashMap<>();

    static {
        link(KEYS, "city_name", DataKey.WORLDCLOCK_CITYINFO);
        link(KEYS, "city_timezone", DataKey.WORLDCLOCK_CITYINFO);
    }

    /** A city: its name and its time-zone id. */
    public static class CityInfo {
        private final String name;
        private final String timeZoneId;

        public CityInfo(String name, String timeZoneId) {
            this.name = name;
            this.timeZoneId = timeZoneId;
        }

        public String getName() {
            return name;
        }

        public String getTimeZoneId() {
            return timeZoneId;
        }
    }

    public WorldClockModel(Context context) {
        super(context, AUTHORITY, KEYS);
    }

    @Override
    protected float valueOf(DataKey key) {
        return getOffsetMinutes() / 60f;
    }

    public CityInfo getCityInfo() {
        String zone = getString("city_timezone");
        if (zone == null) {
            zone = TimeZone.getDefault().getID();
        }
        String name = getString("city_name");
        if (name == null) {
            name = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
        }
        return new CityInfo(name, zone);
    }

    /** The city's time now minus the watch's, in minutes. */
    private int getOffsetMinutes() {
        long now = System.currentTimeMillis();
        int city = TimeZone.getTimeZone(getCityInfo().getTimeZoneId()).getOffset(now);
        return (city - TimeZone.getDefault().getOffset(now)) / 60000;
    }

    /** The city and its offset from the watch's time, e.g. "Seoul +9" or "Tehran +3:30". */
    public String getLabel() {
        int offset = getOffsetMinutes();
        String label = getCityInfo().getName() + " " + (offset < 0 ? "-" : "+") + Math.abs(offset) / 60;
        if (offset % 60 != 0) {
            label += String.format(Locale.ROOT, ":%02d", Math.abs(offset) % 60);
        }
        return label;
    }

    /** The city and its offset in words, e.g. "Seoul, 9 hours ahead" or "London, same time". */
    public String getDescription() {
        int offset = getOffsetMinutes();
        String description = getCityInfo().getName() + ", ";
        if (offset == 0) {
            return description + "same time";
        }
        int hours = Math.abs(offset) / 60;
        int minutes = Math.abs(offset) % 60;
        if (hours > 0) {
            description += hours + (hours == 1 ? " hour " : " hours ");
        }
        if (minutes > 0) {
            description += minutes + (minutes == 1 ? " minute " : " minutes ");
        }
        return description + (offset > 0 ? "ahead" : "behind");
    }

    /** Opens the world-clock app. */
    public void openWorldClock() {
        context.startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A complication lets go of the model. The model is shared, and DataBinder stops watching the
     * app on the last unbind, so there is nothing to free here.
     */
    public void release(Context context) {
    }
}
