package app.data;

import android.content.Context;

import java.util.Calendar;

/**
 * Sample weather values for previews, in the units of WeatherData; sunrise (06:00) and sunset
 * (18:30) are today's.
 */
public class PreviewWeather extends DataModel {

    public PreviewWeather(Context context) {
        super(context);
    }

    /** Opens the preview; the samples need no source. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    /** Today at hour:minute, in ms; the preview models' sample times. */
    static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public float getTemperature() {
        return 21f;
    }

    public int getIconNumber() {
        return 1;
    }

    public int getDayChanceOfRain() {
        return 30;
    }

    public int getNightChanceOfRain() {
        return 60;
    }

    public int getUvLevel() {
        return 3;
    }

    public int getUvMinLevel() {
        return 0;
    }

    public int getUvMaxLevel() {
        return 11;
    }

    public long getPreviewSunrise() {
        return today(6, 0);
    }

    public long getPreviewSunset() {
        return today(18, 30);
    }

    /** The fine-dust value. */
    public int getWeatherValue() {
        return 45;
    }

    /** The ultra-fine-dust value. */
    public int getValue() {
        return 20;
    }
}
