/*
 * Checks WeatherData, which reads from the content provider registered under
 * WeatherData.AUTHORITY. Values written to the provider must reach listeners and getters, and an
 * empty provider must read as NO_DATA. The static sun-phase rule is tested on its own.
 * startWeather creates the provider before binding so the model has something to query. Each put
 * idles the main looper so the change notification gets delivered.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.mode.DisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.KeyValueStandIn;
import standin.WeatherAppProvider;

/** WeatherData reads the weather app's table (its stand-in here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WeatherData startWeather() {
        // The provider must exist before binding, or the model has nothing to read.
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherData.AUTHORITY);
        WeatherData weather = new WeatherData(app);
        DataBinder.bind(weather, DisplayMode.NORMAL);
        return weather;
    }

    private void put(String key, Object value) {
        KeyValueStandIn.put(app, WeatherData.AUTHORITY, key, value);
        // Content-change notifications are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void temperatureFromTheAppIsNotified() {
        WeatherData weather = startWeather();
        Recorder recorder = new Recorder();
        // The listener is added after binding, so it records only the change that put makes.
        weather.addListener(DataKey.WEATHER_CURRENT_TEMPERATURE, recorder);

        put("temperature", -3.5);
        assertEquals(-3.5f, recorder.last(DataKey.WEATHER_CURRENT_TEMPERATURE).getValue(), 0f);
        assertEquals(-3.5f, weather.getTemperature(), 0f);
    }

    @Test
    public void dustStatusReachesBothDustComplications() {
        WeatherData weather = startWeather();
        Recorder recorder = new Recorder();
        weather.addListener(DataKey.WEATHER_FINEDUST_VALUE, recorder);
        weather.addListener(DataKey.WEATHER_ULTRA_FINEDUST_VALUE, recorder);

        put("dust_status", 2);
        // One dust_status change notifies both dust keys, one event each.
        assertEquals(2, recorder.keys.size());
    }

    @Test
    public void missingValuesReadAsNoData() {
        WeatherData weather = startWeather();
        // With nothing in the provider every getter returns this sentinel; temperature is a float,
        // so it is cast for the comparison.
        int noData = WeatherData.NO_DATA;
        assertEquals(noData, (int) weather.getTemperature());
        assertEquals(noData, weather.getSunriseTimestamp());
        assertEquals(noData, weather.getStatus());
        assertEquals(noData, weather.getUvLevel());
    }

    @Test
    public void sunPhaseIsDayFromSunriseUntilSunset() {
        // Phase 1 (day) runs from sunrise inclusive to sunset exclusive: 999 and 2000 are 0
        // (night), while 1000 and 1999 are day.
        assertEquals(0, WeatherData.getSunPhase(999, 1000, 2000));
        assertEquals(1, WeatherData.getSunPhase(1000, 1000, 2000));
        assertEquals(1, WeatherData.getSunPhase(1999, 1000, 2000));
        assertEquals(0, WeatherData.getSunPhase(2000, 1000, 2000));
    }
}
