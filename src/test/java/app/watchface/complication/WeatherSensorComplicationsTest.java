/*
 * Exercises the weather, air-quality, UV, sun and pressure complications under Robolectric, each
 * opened through a ComplicationItem the way the face builds it. Values reach the complications in
 * two ways: keys written into the weather data provider, followed by idling the main looper, or
 * fake pressure events from the shadowed SensorManager. Assertions read the slot's trimmed text,
 * the visibility of its no-data widgets, or pixels drawn into a bitmap. Taps go through the item
 * of the slot opened most recently. The shared ColorStorage lets a colour-index change recolour
 * complications already open. Tests change the default locale and the 12/24-hour setting, and the
 * locale is restored after each test.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import app.base.ComplicationBase;
import app.data.WeatherData;
import app.mode.DisplayMode;
import com.samsung.android.watch.watchface.simpleclassic.R;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import watchface.simpleclassic.ObservableText;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.KeyValueStandIn;
import standin.WeatherAppProvider;

/** The weather, air-quality, UV, sun and pressure complications in the bottom slot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherSensorComplicationsTest {
    /**
     * One hour in milliseconds, used to place sunrise and sunset on either side of now.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private final Sensor pressureSensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    private ColorStorage colors;
    /**
     * Each open call overwrites this, so a tap must follow right after opening the slot it is
     * meant for.
     */
    private ComplicationItem item;

    @Before
    public void setUp() {
        // The provider is registered under the weather authority before any complication opens, so
        // their queries and change observers find it.
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherData.AUTHORITY);
        // The pressure sensor must be known to the shadow SensorManager before the altimeter or
        // barometer registers; otherwise pressure() reaches no listener.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(pressureSensor);
        // One ColorStorage serves the whole test, and every complication opened later shares it,
        // so changing its index recolours them all.
        colors = new ColorStorage(app);
    }

    @After
    public void tearDown() {
        // Tests change the JVM-wide default locale, and restoring it keeps the pressure units of
        // later tests predictable.
        Locale.setDefault(locale);
    }

    /** A value from the weather app (its stand-in). */
    private void put(String key, Object value) {
        KeyValueStandIn.put(app, WeatherData.AUTHORITY, key, value);
        // Idling runs the change notification on the main looper, so the complication has re-read
        // the value before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressure(float hpa) {
        // Delivers one single-value event, in hPa, to every listener registered for the pressure
        // sensor.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(pressureSensor, new float[] {hpa}).build());
    }

    private void set24Hour(boolean on) {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, on ? "24" : "12");
        // Writing the setting alone does not reformat open complications; the broadcast makes them
        // read the 12/24 choice again.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slot as the face builds it: the item, then its complication shown (in edit mode if preview). */
    @SuppressWarnings("unchecked")
    private <T extends ComplicationBase> T open(String key, DisplayMode mode, boolean preview) {
        ObservableText slot = new ObservableText(app);
        slot.setText(key);
        item = new ComplicationItem(app, mode, slot, colors);
        // The item's setup picks the complication from the slot text. The complication is then set
        // up separately, after preview mode is set, so its own setup already sees preview mode.
        item.setup(false, false, false);
        ComplicationBase complication = item.getActiveComplication();
        complication.setPreviewMode(preview);
        complication.setup(true, false, false);
        return (T) complication;
    }

    private <T extends ComplicationBase> T open(String key) {
        return open(key, DisplayMode.NORMAL, false);
    }

    /** The text the slot shows. */
    private static String text(ComplicationBase complication) {
        // Trimmed so that padding around the value does not affect comparisons.
        return complication.getWidgetRoot().getText().trim();
    }

    /** The colour drawn at (x, y) of the slot. */
    private static int pixel(ComplicationBase complication, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.getWidgetRoot().draw(new Canvas(bitmap));
        // The whole root is drawn into a 360x360 bitmap, and previewBounds offsets the lookup, so
        // x and y are measured from the slot's top-left corner.
        return bitmap.getPixel(ComplicationItem.previewBounds.left + x, ComplicationItem.previewBounds.top + y);
    }

    private static String hhmm(long time, boolean hours24) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.HOUR runs 0..11, so (HOUR + 11) % 12 + 1 maps 0 to 12 and 5 to 5, the usual
        // 12-hour reading.
        int hour = hours24 ? calendar.get(Calendar.HOUR_OF_DAY) : (calendar.get(Calendar.HOUR) + 11) % 12 + 1;
        // Locale.ROOT keeps the digits ASCII whatever default locale a test has set. The 24-hour
        // form pads the hour to two digits and the 12-hour form does not.
        return String.format(Locale.ROOT, hours24 ? "%02d:%02d" : "%d:%02d", hour, calendar.get(Calendar.MINUTE));
    }

    @Test
    public void weatherShowsWholeDegreesOrNoData() {
        WeatherComplication weather = open("circle_weather");
        // With no temperature written yet, the no-data widget shows and the text is empty.
        assertTrue(weather.noDataWidget.getVisible());
        assertEquals("", text(weather));

        put("temperature", 21.7);
        // Decimals are dropped toward zero rather than rounded: 21.7 shows 21 and -3.6 below shows
        // -3.
        assertEquals("21", text(weather));
        put("temperature", -3.6);
        assertEquals("-3", text(weather));
        assertFalse(weather.noDataWidget.getVisible());
    }

    @Test
    public void feelsLikeShowsTheFeelsLikeTemperature() {
        // Only the temperature exists, and feels-like still shows no data, so it does not fall
        // back to the temperature.
        put("temperature", 25);
        FeelLikeTempComplication feels = open("circle_feel_like_temp");
        assertTrue(feels.noDataWidget.getVisible());

        put("feels_like", 18);
        assertEquals("18", text(feels));
        assertFalse(feels.noDataWidget.getVisible());
    }

    @Test
    public void rainShowsTheDayOrNightChance() {
        long now = System.currentTimeMillis();
        // Sunrise an hour ago and sunset an hour ahead place now in daytime.
        put("sunrise", now - HOUR);
        put("sunset", now + HOUR);
        RainComplication rain = open("circle_chance_of_rain");
        assertTrue(rain.noDataIcon.getVisible());
        // With no rain chances written, the value reads as the no-info string.
        assertEquals(app.getString(R.string.compl_data_no_info), rain.getValue());

        put("rain_day", 40);
        put("rain_night", 70);
        // In daytime the day chance (40) shows, not the night chance.
        assertEquals("40", text(rain));
        // Moving sunset to just before now makes it night, and the later night chance (75) is
        // shown live.
        put("sunset", now - 1);
        put("rain_night", 75);
        assertEquals("75", text(rain));
    }

    @Test
    public void dustShowsItsOwnValueOnceItsStatusIsKnown() {
        FinedustComplication fine = open("circle_finedust");
        UltraFinedustComplication ultra = open("circle_ultra_finedust");
        put("finedust", 45);
        put("ultra_finedust", 12);
        // Values alone are not enough: both stay on no data until dust_status is written.
        assertTrue(fine.noDataWidget.getVisible());
        assertTrue(ultra.noDataWidget.getVisible());

        put("dust_status", 1);
        assertEquals("45", text(fine));
        assertEquals("12", text(ultra));
    }

    @Test
    public void uvPinPointsAtTheLevelAndHidesWithoutOne() {
        put("uv_min", 0);
        put("uv_max", 11);
        UvComplication uv = open("circle_uv_index");
        // The range is known, but without a uv_level the pin stays hidden.
        assertFalse(uv.pinWidget.getVisible());

        // 3 of 0..11 turns the pin to 3 * 166 / 11 - 83 = -38 degrees; sampled 15 px out from the hub.
        put("uv_level", 3);
        int pin = app.getColor(R.color.complication_stress_pin_color);
        assertEquals(pin, pixel(uv, 37, 32));
        // Customization mode draws the pin at the same angle.
        assertEquals(pin, pixel(open("circle_uv_index", DisplayMode.CUSTOMIZATION, false), 37, 32));
        // the gauge takes the complication colour (a light one: no dark overlay)
        colors.getComplicationIndex().setValue(3);
        assertEquals(colors.getComplicationColor(3).color, pixel(uv, 14, 40));
    }

    @Test
    public void sunriseSunsetShowsTheNextSunEventIn12Or24HourTime() {
        // Starts in 24-hour mode so that the first check reads 24-hour time.
        set24Hour(true);
        long now = System.currentTimeMillis();
        long sunrise = now - HOUR;
        long sunset = now + HOUR;
        SunriseSunsetComplication sun = open("circle_sunrise");
        assertTrue(sun.noDataIconWidget.getVisible());

        put("sunset", sunset);
        put("sunrise", sunrise);
        // Sunrise is past and sunset is ahead, so sunset is the event shown.
        assertEquals(hhmm(sunset, true), text(sun));
        // Switching to 12 hours reformats the same sunset without new data.
        set24Hour(false);
        assertEquals(hhmm(sunset, false), text(sun));
        sunrise = now + HOUR;
        // Sunrise now falls on the same instant as sunset, and the complication shows sunrise.
        put("sunrise", sunrise);
        assertEquals(hhmm(sunrise, false), text(sun));
    }

    @Test
    public void altimeterShowsPressureInTheLocaleUnit() {
        Locale.setDefault(new Locale("ru", "RU"));
        ComplicationAltimeter altimeter = open("circle_altimeter");
        pressure(1005.2f);
        // 1005.2 hPa times 0.75006 is 753.96, shown as 754 mmHg under the Russian locale.
        assertEquals("754 mmHg", text(altimeter));
    }

    @Test
    public void barometerShowsRoundedPressureInTheLocaleUnit() {
        Locale.setDefault(Locale.UK);
        ComplicationBarometer barometer = open("circle_barometer");
        pressure(1013.8f);
        // The UK locale keeps hPa, and 1013.8 rounds up to 1014.
        assertEquals("1014 hPa", text(barometer));
        Locale.setDefault(Locale.US);
        pressure(1005.2f);
        // The locale is read again on each event. Under US, 1005.2 hPa times 0.02953 is about
        // 29.68, shown rounded as 30 inHg.
        assertEquals("30 inHg", text(barometer));
    }

    @Test
    public void previewAndCustomizationShowSampleData() {
        Locale.setDefault(Locale.US);
        set24Hour(true);
        Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // The sample sunrise is 06:00 and the sample sunset 18:30. From 06:00 up to 18:29 the next
        // event is sunset, otherwise sunrise; for example 10:15 is 615 minutes, inside [360,
        // 1110), so 18:30.
        String sun = minutes >= 6 * 60 && minutes < 18 * 60 + 30 ? "18:30" : "06:00";
        // live values that differ from the samples; no dust status
        put("temperature", 5);
        put("feels_like", 4);
        put("rain_night", 10);
        put("finedust", 1);
        put("ultra_finedust", 2);
        // No pressure event is sent, so the altimeter and barometer values come from sample data,
        // in inHg because the locale is US.
        String[][] samples = {{"circle_weather", "21"}, {"circle_feel_like_temp", "21"},
                {"circle_chance_of_rain", "60"}, {"circle_finedust", "45"}, {"circle_ultra_finedust", "20"},
                {"circle_sunrise", sun}, {"circle_altimeter", "30 inHg"}, {"circle_barometer", "30 inHg"}};
        for (String[] sample : samples) {
            // Customization mode and normal mode with preview set must both show the sample, never
            // the differing live values.
            assertEquals(sample[0], sample[1], text(open(sample[0], DisplayMode.CUSTOMIZATION, false)));
            assertEquals(sample[0], sample[1], text(open(sample[0], DisplayMode.NORMAL, true)));
        }
    }

    @Test
    public void backgroundTakesTheComplicationColourAndIconsTheDarkOrLightColour() {
        // icon centres in the slot
        Object[][] icons = {{"circle_weather", 46, 28}, {"circle_feel_like_temp", 46, 80},
                {"circle_chance_of_rain", 46, 80}, {"circle_finedust", 46, 80}, {"circle_ultra_finedust", 46, 80},
                {"circle_sunrise", 46, 31}, {"circle_altimeter", 46, 21}, {"circle_barometer", 46, 21}};
        int dark = app.getColor(R.color.complication_dark_color);
        int light = app.getColor(R.color.complication_light_color);
        for (Object[] icon : icons) {
            ComplicationBase complication = open((String) icon[0], DisplayMode.CUSTOMIZATION, false);
            // Each slot is checked at two colour indices. The icon must be the dark colour when
            // the complication colour's dark flag is set and the light colour otherwise.
            for (int index : new int[] {56, 3}) {
                colors.getComplicationIndex().setValue(index);
                // (30, 80) is taken as plain background in every slot.
                assertEquals(icon[0] + " background", colors.getComplicationColor(index).color, pixel(complication, 30, 80));
                assertEquals(icon[0] + " icon", colors.getComplicationColor(index).dark ? dark : light,
                        pixel(complication, (Integer) icon[1], (Integer) icon[2]));
            }
            // Released before the next slot opens against the same ColorStorage.
            complication.release();
        }
    }

    @Test
    public void tapsOpenTheWeatherDetailPageOrTheCompass() {
        String[][] pages = {{"circle_weather", "weather"}, {"circle_feel_like_temp", "feelslike"},
                {"circle_chance_of_rain", "probability"}, {"circle_finedust", "aqi"}, {"circle_ultra_finedust", "aqi"},
                {"circle_uv_index", "uv"}, {"circle_sunrise", "sun"}};
        for (String[] page : pages) {
            open(page[0]);
            // The tap goes through the item, which holds the complication opened just above.
            item.onComplicationTapped();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.samsung.android.weather.intent.action.DETAIL", intent.getAction());
            assertEquals(page[1], intent.getStringExtra("type"));
            // The externalFrom extra is checked as a fixed number.
            assertEquals(272, intent.getIntExtra("externalFrom", 0));
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());
        }
        for (String key : new String[] {"circle_altimeter", "circle_barometer"}) {
            open(key);
            item.onComplicationTapped();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Altimeter and barometer open the compass app's main activity by explicit component
            // rather than a weather detail page.
            assertEquals("com.samsung.android.watch.samsungcompass.main.MainActivity", intent.getComponent().getClassName());
            assertEquals("com.samsung.android.watch.compass", intent.getComponent().getPackageName());
            assertEquals("show_barometer", intent.getAction());
            assertTrue(intent.getBooleanExtra("complication", false));
        }
    }
}
