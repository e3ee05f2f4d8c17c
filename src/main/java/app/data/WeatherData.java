package app.data;

import android.content.Context;
import android.text.format.DateFormat;

import com.samsung.android.watch.watchface.data.AppDataModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The weather app's values for the weather complications, read from the weather app's key/value
 * table under {@link #AUTHORITY} (see AppDataModel). Keys and units:
 * <ul>
 * <li>temperature, feels_like (degrees, in the unit the weather app shows), icon (condition
 * number 0-23), location (place name)</li>
 * <li>rain_day, rain_night (chance of rain, percent)</li>
 * <li>finedust, ultra_finedust (µg/m³), dust_status (air-quality grade of both)</li>
 * <li>uv_level, uv_min, uv_max (UV index)</li>
 * <li>sunrise, sunset (epoch ms), timezone (time-zone id of the location)</li>
 * </ul>
 * A value the app has not given reads as {@link #NO_DATA}.
 */
public class WeatherData extends AppDataModel {
    public static final String AUTHORITY = "com.samsung.android.weather.watchface";
    public static final Integer NO_DATA = -999;

    private static final Map<String, Set<DataKey>> KEYS = new HashMap<>();

    static {
        link(KEYS, "temperature", DataKey.WEATHER_CURRENT_TEMPERATURE);
        link(KEYS, "feels_like", DataKey.WEATHER_FEELSLIKE_TEMPERATURE);
        link(KEYS, "icon", DataKey.WEATHER_ICON_NUMBER);
        link(KEYS, "rain_day", DataKey.WEATHER_DAY_CHANCE_OF_RAIN);
        link(KEYS, "rain_night", DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN);
        link(KEYS, "finedust", DataKey.WEATHER_FINEDUST_VALUE);
        link(KEYS, "ultra_finedust", DataKey.WEATHER_ULTRA_FINEDUST_VALUE);
        link(KEYS, "dust_status", DataKey.WEATHER_FINEDUST_VALUE, DataKey.WEATHER_ULTRA_FINEDUST_VALUE);
        link(KEYS, "uv_level", DataKey.WEATHER_UV_LEVEL);
        link(KEYS, "uv_min", DataKey.WEATHER_UV_VALUE);
        link(KEYS, "uv_max", DataKey.WEATHER_UV_VALUE);
        link(KEYS, "sunrise", DataKey.WEATHER_SUNRISE_TIMESTAMP);
        link(KEYS, "sunset", DataKey.WEATHER_SUNSET_TIMESTAMP);
        link(KEYS, "timezone", DataKey.WEATHER_TIMEZONE);
    }

    public WeatherData(Context context) {
        super(context, AUTHORITY, KEYS);
    }

    /** 1 (day) from sunrise until sunset, else 0 (night). */
    public static int getSunPhase(long now, long sunrise, long sunset) {
        return now >= sunrise && now < sunset ? 1 : 0;
    }

    @Override
    protected float valueOf(DataKey key) {
        switch (key) {
            case WEATHER_CURRENT_TEMPERATURE:
                return getTemperature();
            case WEATHER_FEELSLIKE_TEMPERATURE:
                return getFeelsLikeTemperature();
            case WEATHER_ICON_NUMBER:
                return getIconNumber();
            case WEATHER_DAY_CHANCE_OF_RAIN:
                return getDayChanceOfRain();
            case WEATHER_NIGHT_CHANCE_OF_RAIN:
                return getNightChanceOfRain();
            case WEATHER_FINEDUST_VALUE:
                return getFinedustValue();
            case WEATHER_ULTRA_FINEDUST_VALUE:
                return getUltraFinedustValue();
            case WEATHER_UV_LEVEL:
            case WEATHER_UV_VALUE:
                return getUvLevel();
            case WEATHER_SUNRISE_TIMESTAMP:
                return getSunriseTimestamp();
            case WEATHER_SUNSET_TIMESTAMP:
                return getSunsetTimestamp();
            default:
                // WEATHER_TIMEZONE: the location's UTC offset in hours
                String zone = getString("timezone");
                return zone == null ? NO_DATA
                        : TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3600000f;
        }
    }

    public float getTemperature() {
        return getFloat("temperature", NO_DATA);
    }

    public float getFeelsLikeTemperature() {
        return getFloat("feels_like", NO_DATA);
    }

    public int getIconNumber() {
        return (int) getLong("icon", NO_DATA);
    }

    /** Whether the sun is up now at the location (night without sun times). */
    public boolean isDaytime() {
        return getSunPhase(System.currentTimeMillis(), getSunriseTimestamp(), getSunsetTimestamp()) == 1;
    }

    public String getLocationName() {
        String location = getString("location");
        return location == null ? "" : location;
    }

    public int getDayChanceOfRain() {
        return (int) getLong("rain_day", NO_DATA);
    }

    public int getNightChanceOfRain() {
        return (int) getLong("rain_night", NO_DATA);
    }

    public long getSunriseTimestamp() {
        return getLong("sunrise", NO_DATA);
    }

    public long getSunsetTimestamp() {
        return getLong("sunset", NO_DATA);
    }

    /** "Sunrise", with its time of day when asked and known. */
    public String getPrimaryDescription(boolean withTime) {
        return describeSunTime("Sunrise", withTime, getSunriseTimestamp());
    }

    /** "Sunset", with its time of day when asked and known. */
    public String getSecondaryDescription(boolean withTime) {
        return describeSunTime("Sunset", withTime, getSunsetTimestamp());
    }

    private String describeSunTime(String name, boolean withTime, long time) {
        if (withTime && time != NO_DATA) {
            return name + " " + DateFormat.getTimeFormat(context).format(new Date(time));
        }
        return name;
    }

    /** The air-quality grade of the dust values. */
    public int getStatus() {
        return (int) getLong("dust_status", NO_DATA);
    }

    public int getFinedustValue() {
        return (int) getLong("finedust", NO_DATA);
    }

    public int getUltraFinedustValue() {
        return (int) getLong("ultra_finedust", NO_DATA);
    }

    public String getLabel() {
        return "Fine dust " + getFinedustValue() + " µg/m³";
    }

    public String getTitle() {
        return "Ultra fine dust " + getUltraFinedustValue() + " µg/m³";
    }

    public int getUvLevel() {
        return (int) getLong("uv_level", NO_DATA);
    }

    public int getUvMinLevel() {
        return (int) getLong("uv_min", NO_DATA);
    }

    public int getUvMaxLevel() {
        return (int) getLong("uv_max", NO_DATA);
    }
}
