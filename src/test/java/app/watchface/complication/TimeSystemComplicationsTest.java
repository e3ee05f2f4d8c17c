/*
 * Checks the time, date and system bottom-slot complications under Robolectric. Each test opens
 * one through ComplicationItem and drives its data source: Robolectric's clock plus a time
 * broadcast, the 12/24 setting, AlarmManager, a sticky battery broadcast, or key values written to
 * the timer and world-clock providers. It then idles the main looper and reads getValue() or
 * compares drawn pixels with reference ImageWidgets. Taps go through the slot's item and are read
 * back as the next started activity. Default time zone and locale are forced to UTC and US before
 * each test and restored afterwards, since every expected string depends on them.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import app.base.ComplicationBase;
import app.data.DataManager;
import app.data.ModelType;
import app.data.TachymeterData;
import app.mode.DisplayMode;
import app.resource.ids.model.TimerDataSource;
import app.util.BitmapLoader;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import watchface.model.WorldClockModel;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import watchface.simpleclassic.ObservableText;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.KeyValueStandIn;
import standin.TimerAppProvider;
import standin.WorldClockAppProvider;

/**
 * The time, date and system complications as the bottom slot: each made by ComplicationItem from
 * its key, fed by its model (Robolectric's clock, alarm manager and battery broadcast, or an app's
 * stand-in), and tapped through ComplicationItem. The model packages are instrumented so that
 * their clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class,
        instrumentedPackages = {"app.data", "app.resource.ids.model", "app.watchface", "watchface.model"})
public class TimeSystemComplicationsTest {
    private static final String ICONS = "Simple_classic/Complications icon/";
    private final Application app = RuntimeEnvironment.getApplication();
    // Captured when the test instance is created, before setUp() changes them, so restore() can
    // put back the JVM-wide defaults.
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Locale savedLocale = Locale.getDefault();
    private final BitmapLoader loader = new BitmapLoader(app);
    // Rebuilt in setUp(); item holds the currently open slot so that tap() and the next open() act
    // on it.
    private ColorStorage colors;
    private ComplicationItem item;

    @Before
    public void setUp() {
        // UTC and US make digits, weekday names and AM/PM markers predictable.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        colors = new ColorStorage(app);
        // Both providers exist before any slot opens, under the authorities their models query;
        // tests write key values into them later.
        Robolectric.buildContentProvider(TimerAppProvider.class).create(TimerDataSource.AUTHORITY);
        Robolectric.buildContentProvider(WorldClockAppProvider.class).create(WorldClockModel.AUTHORITY);
        // Monday 2024-01-01 13:05 UTC, the start every test assumes, e.g. "1305" for the time slot
        // and "MON 01" for the date.
        at("2024-01-01T13:05:00Z");
        hour24(true);
    }

    @After
    public void restore() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    /** The slot's complication for key, built and shown as the face does it. */
    private ComplicationBase open(String key, DisplayMode mode) {
        // Only one complication stays live: the previous slot is released before the next is
        // built, so earlier models stop reacting to later broadcasts.
        if (item != null) {
            item.releaseActiveComplication();
        }
        ObservableText slot = new ObservableText(app);
        slot.setText(key);
        item = new ComplicationItem(app, mode, slot, colors);
        item.init();
        ComplicationBase complication = item.getActiveComplication();
        // The arguments used here give the normal, non-ambient state; setup(true, true, false)
        // elsewhere switches to ambient, and calling this form again leaves ambient.
        complication.setup(true, false, false);
        return complication;
    }

    private void idle() {
        // Runs everything posted to the main looper, which is where broadcasts and provider
        // updates reach the models.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void at(String instant) {
        // Moves only Robolectric's clock. Nothing is notified, so a model sees the new time only
        // when it next reads the clock: at creation, on a tick, or on a later broadcast.
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
    }

    /** Moves the clock and tells the models, as the system does on a time change. */
    private void timeChanged(String instant) {
        // The clock moves before the broadcast so that receivers run by idle() read the new time.
        at(instant);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
    }

    private void hour24(boolean on) {
        // Only writes the setting. The tests follow it with timeChanged() so the models reformat.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, on ? "24" : "12");
    }

    private Intent tap() {
        // Returns null when the tap starts no activity; the returned intent is removed from the
        // started queue.
        item.onComplicationTapped();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The widget drawn in its parent's coordinates, shifted by (dx, dy), on a 92 px square. */
    private static Bitmap draw(FaceWidget widget, int dx, int dy) {
        Bitmap bitmap = Bitmap.createBitmap(92, 92, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Passing (-134, -210) moves the slot's corner on the face to the bitmap origin, since the
        // slot root is drawn in face coordinates.
        canvas.translate(dx, dy);
        widget.draw(canvas);
        return bitmap;
    }

    /** Whether drawn is what an image widget showing asset at that place and tint draws. */
    private boolean shows(Bitmap drawn, String asset, int x, int y, int width, int height, Integer tint) {
        ImageWidget expected = new ImageWidget();
        expected.setGeometry(x, y, width, height);
        expected.setImage(loader.load(asset));
        // A null tint leaves the asset in its own colours.
        if (tint != null) {
            expected.setColor(tint);
        }
        return draw(expected, 0, 0).sameAs(drawn);
    }

    /** The four digits the time complication draws, e.g. "1305". */
    private String digits(TimeComplication time) {
        ImageWidget[] widgets = {time.hourTensWidget, time.hourOnesWidget, time.minuteTensWidget, time.minuteOnesWidget};
        StringBuilder shown = new StringBuilder();
        // Tries all ten digit images at each of the four positions: hours on the top row (y 4),
        // minutes below (y 41), tens at x 22, ones at x 46. Each image is 24x47 and tinted with
        // the complication's textColor. A position that matches no image adds nothing, so a blank
        // digit shortens the result.
        for (int i = 0; i < 4; i++) {
            for (int digit = 0; digit < 10; digit++) {
                if (shows(draw(widgets[i], 0, 0), "Simple_classic/Num/informative_analog_digital_time_num_" + digit + ".png",
                        i % 2 == 0 ? 22 : 46, i < 2 ? 4 : 41, 24, 47, time.textColor)) {
                    shown.append(digit);
                }
            }
        }
        return shown.toString();
    }

    @Test
    public void timeDrawsTheClockIn12And24HourForms() {
        TimeComplication time = (TimeComplication) open("circle_time", DisplayMode.NORMAL);
        assertEquals("1305", digits(time));

        // the clock's events redraw it: 12-hour mode, midnight, and 12 shown as 0 in Japan
        hour24(false);
        timeChanged("2024-01-01T13:06:00Z");
        assertEquals("0106", digits(time));
        timeChanged("2024-01-02T00:30:00Z");
        assertEquals("1230", digits(time));
        Locale.setDefault(Locale.JAPAN);
        timeChanged("2024-01-02T00:31:00Z");
        assertEquals("0031", digits(time));

        // the customization screen shows the sample time
        assertEquals("1008", digits((TimeComplication) open("circle_time", DisplayMode.CUSTOMIZATION)));
    }

    @Test
    public void dateShowsWeekdayAndDayAndOpensTheCalendar() {
        // shown carries the last value forward. The calendar slot is opened after the clock
        // reached 2 January, so its first value must already be "TUE 02" before it moves on to
        // Saturday the 6th.
        String shown = "MON 01";
        String[][] days = {{"circle_date", "2024-01-02T00:00:01Z", "TUE 02"}, {"circle_calendar", "2024-01-06T00:00:01Z", "SAT 06"}};
        for (String[] day : days) {
            ComplicationBase date = open(day[0], DisplayMode.NORMAL);
            assertEquals(shown, date.getValue());
            timeChanged(day[1]);
            shown = day[2];
            assertEquals(shown, date.getValue());

            Intent intent = tap();
            assertEquals(Intent.ACTION_MAIN, intent.getAction());
            assertTrue(intent.hasCategory(Intent.CATEGORY_APP_CALENDAR));
            // The whole flag set must match exactly, not merely include these four flags.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());
        }
    }

    @Test
    public void displayOnlyComplicationsDrawTheirContentAndIgnoreTaps() {
        // Neither the d-day nor the photo slot starts an activity when tapped; the d-day value
        // comes from its default data.
        assertEquals("D day -9", open("circle_d_day", DisplayMode.NORMAL).getValue());
        assertNull(tap());

        ComplicationBase photo = open("circle_photo", DisplayMode.NORMAL);
        // The photo image must fill the whole 92 px slot, untinted.
        assertTrue(shows(draw(photo.getWidgetRoot(), -134, -210), ICONS + "informative_analog_photo_image.png", 0, 0, 92, 92, null));
        assertNull(tap());

        // the moon of the day, then the next phase the clock reaches; previews show a full moon
        at("2024-01-11T12:00:00Z");
        // The clock is set before open(), so the moon is chosen at creation. The later move is
        // only picked up through the TIME_TICK broadcast, and a CUSTOMIZATION slot shows the
        // full-moon image whatever the date.
        ComplicationMoonPhase moon = (ComplicationMoonPhase) open("circle_moonphase", DisplayMode.NORMAL);
        assertTrue(shows(draw(moon.phaseWidget, 0, 0), ICONS + "informative_analog_ic_moon_phase_none_moon.png", -2, -2, 96, 96, null));
        at("2024-01-15T12:00:00Z");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(shows(draw(moon.phaseWidget, 0, 0), ICONS + "informative_analog_ic_moon_phase_1.png", -2, -2, 96, 96, null));
        assertNull(tap());
        moon = (ComplicationMoonPhase) open("circle_moonphase", DisplayMode.CUSTOMIZATION);
        assertTrue(shows(draw(moon.phaseWidget, 0, 0), ICONS + "informative_analog_ic_moon_phase_full_moon.png", -2, -2, 96, 96, null));
    }

    @Test
    public void chronographTapsStartPauseAndStopTheStopwatchEachDialTurningAtItsRate() {
        // 9 min 15 s: the second hand at 15 s, the minute hand at 9.25 min (a turn is 30 min),
        // the hour hand at the last whole minute, 0.15 h
        Map<String, Double> angles = new HashMap<>();
        angles.put("circle_sec", 90.0);
        angles.put("circle_min", 111.0);
        angles.put("circle_hour", 4.5);
        for (Map.Entry<String, Double> dial : angles.entrySet()) {
            ChronographComplication chronograph = (ChronographComplication) open(dial.getKey(), DisplayMode.NORMAL);
            // The stopwatch model is fetched from the DataManager singleton by name. Every dial
            // therefore drives the same model, and each pass ends with it stopped at status 0, so
            // the next dial starts from zero.
            TachymeterData stopwatch = (TachymeterData) DataManager.getInstance()
                    .getModel(ModelType.TACHYMETER, "SimpleClassic_Tachymeter");
            assertNull(tap());
            assertEquals(1, stopwatch.getStatus());
            // Advances Robolectric's clock by 555 s while running the looper tasks scheduled on
            // the way, so the hand is redrawn as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(555));
            // A 1° tolerance absorbs antialiasing in the centroid measurement.
            assertEquals(dial.getKey(), dial.getValue(), handAngle(chronograph), 1.0);
            tap();
            assertEquals(2, stopwatch.getStatus());
            tap();
            assertEquals(0, stopwatch.getStatus());
            assertEquals(0.0, handAngle(chronograph), 1.0);

            // ambient shows the pivot in place of the hand
            assertTrue(chronograph.handWidget.getVisible());
            // Ambient hides the hand and shows the pivot.
            chronograph.setup(true, true, false);
            assertFalse(chronograph.handWidget.getVisible());
            assertTrue(chronograph.pivotWidget.getVisible());
        }
    }

    /** Where the drawn hand points, in degrees clockwise from 12 o'clock (-180 to 180). */
    private static double handAngle(ChronographComplication chronograph) {
        Bitmap hand = draw(chronograph.handWidget, 0, 0);
        // Takes the alpha-weighted centroid of the hand relative to the bitmap centre (46, 46),
        // with y growing downward. atan2(x, -y) is 0 at 12 o'clock and grows clockwise; for
        // example, a hand pointing right has x > 0 and y ≈ 0, giving 90°.
        double x = 0;
        double y = 0;
        for (int row = 0; row < 92; row++) {
            for (int column = 0; column < 92; column++) {
                int alpha = Color.alpha(hand.getPixel(column, row));
                x += alpha * (column + 0.5 - 46);
                y += alpha * (row + 0.5 - 46);
            }
        }
        return Math.toDegrees(Math.atan2(x, -y));
    }

    @Test
    public void stopwatchShowsItsIconAndOpensTheStopwatch() {
        // The stopwatch slot's value is "Stopwatch", and a tap opens the stopwatch activity with
        // MAIN.
        assertEquals("Stopwatch", open("circle_stopwatch", DisplayMode.NORMAL).getValue());
        Intent intent = tap();
        assertEquals("com.samsung.android.watch.stopwatch.activity.StopwatchActivity", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
    }

    @Test
    public void timerShowsTheTimeLeftFromTheTimerApp() {
        // The timer reads its end time from the timer provider, so its value follows key values
        // written there.
        ComplicationBase timer = open("circle_timer", DisplayMode.NORMAL);
        // no running timer: the no-data icon, no text
        assertNull(timer.getValue());

        // Writing end_time at 13:10 while the clock reads 13:05 gives 05:00 once idle() delivers
        // the change. One second of idleFor advances the clock and runs the per-second update,
        // giving 04:59.
        KeyValueStandIn.put(app, TimerDataSource.AUTHORITY, "end_time", Instant.parse("2024-01-01T13:10:00Z").toEpochMilli());
        idle();
        assertEquals("05:00", timer.getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:59", timer.getValue());

        Intent intent = tap();
        assertEquals("com.samsung.android.watch.timer", intent.getPackage());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));

        // In CUSTOMIZATION the timer shows a fixed 05:00 instead of the running time.
        assertEquals("05:00", open("circle_timer", DisplayMode.CUSTOMIZATION).getValue());
    }

    @Test
    public void alarmShowsTheNextAlarmIn12And24HourForms() {
        // With no alarm clock set, the value is "No alarms".
        ComplicationBase alarm = open("circle_alarm", DisplayMode.NORMAL);
        assertEquals("No alarms", alarm.getValue());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Next alarm at 19:30 UTC. The broadcast plus idle() makes the model fetch it, shown as
        // "19:30" in 24-hour form and "7:30 PM" after the switch to 12-hour.
        alarms.setAlarmClock(new AlarmManager.AlarmClockInfo(Instant.parse("2024-01-01T19:30:00Z").toEpochMilli(), show), show);
        app.sendBroadcast(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
        idle();
        assertEquals("19:30", alarm.getValue());
        hour24(false);
        timeChanged("2024-01-01T13:06:00Z");
        assertEquals("7:30 PM", alarm.getValue());

        Intent intent = tap();
        // A tap opens the alarm list through its custom action.
        assertEquals("com.samsung.android.watch.alarm.SHOW_ALARMS", intent.getAction());

        // previews: 07:00 the next day
        assertEquals("7:00 AM", open("circle_alarm", DisplayMode.CUSTOMIZATION).getValue());
    }

    @Test
    public void worldClockShowsTheCityTimeFromTheWorldClockApp() {
        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_name", "Seoul");
        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_timezone", "Asia/Seoul");
        at("2024-01-02T03:05:00Z");
        ComplicationBase clock = open("circle_worldclock", DisplayMode.NORMAL);
        assertEquals("Seoul 1205", clock.getValue());

        hour24(false);
        timeChanged("2024-01-02T06:07:00Z");
        assertEquals("Seoul 307 PM", clock.getValue());
        timeChanged("2024-01-02T15:30:00Z");
        assertEquals("Seoul 1230 AM", clock.getValue());
        Locale.setDefault(Locale.JAPAN);
        timeChanged("2024-01-02T15:31:00Z");
        assertTrue(clock.getValue().toString().startsWith("Seoul 031 "));

        // a city change in the app
        Locale.setDefault(Locale.US);
        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_name", "London");
        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_timezone", "Europe/London");
        idle();
        assertEquals("London 331 PM", clock.getValue());
        // ambient shows only the AOD icon, also after a minute change
        clock.setup(true, true, false);
        timeChanged("2024-01-02T15:32:00Z");
        assertFalse(((WorldClockComplication) clock).ampmText.getVisible());
        clock.setup(true, false, false);

        Intent intent = tap();
        assertEquals("com.samsung.android.watch.worldclock", intent.getPackage());
    }

    @Test
    public void batteryShowsThePercentFromTheBatteryBroadcast() {
        // The sticky broadcast is sent before the slot opens, so the model can read the current
        // level when it registers.
        battery(57);
        ComplicationBase battery = open("circle_battery", DisplayMode.NORMAL);
        assertEquals("57", battery.getValue());
        battery(30);
        // A later broadcast reaches the model only after idle().
        idle();
        assertEquals("30", battery.getValue());

        Intent intent = tap();
        assertEquals("com.samsung.android.watch.ACTION_BATTERY", intent.getAction());
        assertEquals("com.samsung.android.batterysavingsettings", intent.getPackage());

        // In CUSTOMIZATION the battery slot shows a fixed 75 instead of the live level.
        assertEquals("75", open("circle_battery", DisplayMode.CUSTOMIZATION).getValue());
    }

    private void battery(int percent) {
        // Scale is 100, so the level is the percentage itself: level 57 shows "57".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void backgroundFollowsTheComplicationColourAndContentTakesTheDarkOrLightColour() {
        String[] keys = {"circle_time", "circle_date", "circle_d_day", "circle_sec", "circle_stopwatch",
                "circle_timer", "circle_alarm", "circle_worldclock", "circle_battery"};
        int darkText = app.getColor(com.samsung.android.watch.watchface.simpleclassic.R.color.complication_dark_color);
        int lightText = app.getColor(com.samsung.android.watch.watchface.simpleclassic.R.color.complication_light_color);
        for (String key : keys) {
            ComplicationBase complication = open(key, DisplayMode.NORMAL);
            // 2 is a light colour, 40 a dark one
            for (int index : new int[] {2, 40}) {
                // Index 2 is treated as a light colour and index 40 as a dark one; the dark flag
                // is then read back from ColorStorage instead of being assumed.
                colors.getComplicationIndex().setValue(index);
                boolean dark = colors.getComplicationColor().dark;
                Bitmap drawn = draw(complication.getWidgetRoot(), -134, -210);
                assertEquals(key, colors.getComplicationColor().color, mostUsed(drawn));
                if (!key.equals("circle_sec")) {
                    assertTrue(key, uses(drawn, dark ? darkText : lightText));
                    assertFalse(key, uses(drawn, dark ? lightText : darkText));
                }
            }
        }
    }

    private static int mostUsed(Bitmap bitmap) {
        // Counts exact ARGB values. best moves only when a value's count passes the current
        // leader's, so ties keep the earlier leader. getOrDefault covers the start, when the
        // initial best of 0 has no count yet.
        Map<Integer, Integer> counts = new HashMap<>();
        int best = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                counts.merge(pixel, 1, Integer::sum);
                if (counts.get(pixel) > counts.getOrDefault(best, 0)) {
                    best = pixel;
                }
            }
        }
        return best;
    }

    private static boolean uses(Bitmap bitmap, int color) {
        // Needs an exact ARGB match, so blended edge pixels never count, but a single exact pixel
        // anywhere is enough.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
