/*
 * Checks the health complications as they appear in the bottom slot. slot builds a
 * ComplicationItem from a key the way the face does. The tests then read values, widget
 * visibility, pixels drawn onto a 360 × 360 bitmap, and the intents that a tap starts. Health
 * values come from the provider that setUp registers under ModelHealth.AUTHORITY; put writes one
 * value and idles the main looper so the models see the change. One ColorStorage is shared by
 * every slot, so changing its index recolours complications that are already shown.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.PowerManager;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleclassic.R;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import standin.HealthAppProvider;
import standin.KeyValueStandIn;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import watchface.simpleclassic.ObservableText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** The health complications as the bottom slot: ComplicationItem builds them from their key and taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthComplicationsTest {
    /**
     * One minute in milliseconds, used for sleep durations and for times past midnight.
     */
    private static final long MIN = 60_000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ColorStorage colors = new ColorStorage(app);

    @Before
    public void setUp() {
        // Each test starts with an empty provider, so only the values a test puts exist.
        Robolectric.buildContentProvider(HealthAppProvider.class).create(ModelHealth.AUTHORITY);
    }

    private void put(String key, Object value) {
        KeyValueStandIn.put(app, ModelHealth.AUTHORITY, key, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slot as the face builds it (ComplicationItem set up, then its complication added as a layer). */
    private ComplicationItem slot(String key, DisplayMode mode, boolean visible) {
        ObservableText text = new ObservableText(app);
        text.setText(key);
        ComplicationItem item = new ComplicationItem(app, mode, text, colors);
        // visible true sets the slot up as shown, false as built but not yet shown; the other two
        // flags stay false throughout.
        item.setup(visible, false, false);
        // The complication is set up again on its own, as happens when the face adds it as a
        // layer.
        item.getActiveComplication().setup(visible, false, false);
        return item;
    }

    private ComplicationBase shown(String key, DisplayMode mode) {
        return slot(key, mode, true).getActiveComplication();
    }

    /** A pixel of the complication drawn on the face, at (x, y) inside the slot. */
    private static int pixel(ComplicationBase complication, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.getWidgetRoot().draw(new Canvas(bitmap));
        // previewBounds places the slot on the bitmap, so x and y are measured from the slot's
        // top-left corner.
        return bitmap.getPixel(ComplicationItem.previewBounds.left + x, ComplicationItem.previewBounds.top + y);
    }

    /** Clock time today at h:m, in ms. */
    private static long at(int hour, int minute) {
        // Uses the default zone and today's date; times after midnight add 1440 minutes to move to
        // the next day.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    @Test
    public void valuesComeFromTheHealthAppAndFollowItsChanges() {
        // Puts sleep ranges, written as start-end in milliseconds, so the sleep complication has
        // range data alongside sleep_time.
        put("sleep_ranges", at(0, 0) + "-" + at(7, 30));
        // key, health value, value put, text shown, new value, new text
        String[][] cases = {
                {"circle_hr", "heart_rate", "72", "72", "80.4", "80"},
                {"circle_steps", "steps", "999", "999", "12345", "12345"},
                {"circle_food", "food_calories", "0", "0", "1200", "1200"},
                {"circle_water", "water", "5", "5", "6", "6"},
                {"circle_sleep", "sleep_time", "" + 450 * MIN, "7h 30m", "" + 135 * MIN, "2h 15m"},
        };
        for (String[] row : cases) {
            put(row[1], row[2]);
            ComplicationBase complication = shown(row[0], DisplayMode.NORMAL);
            // Heart rate is shown as a whole number (80.4 becomes 80), and sleep_time in ms is
            // shown as hours and minutes: 450 min is 7h 30m and 135 min is 2h 15m.
            assertEquals(row[0], row[3], complication.getValue());
            put(row[1], row[4]);
            // The same complication object shows the new value without being rebuilt.
            assertEquals(row[0], row[5], complication.getValue());
        }
    }

    @Test
    public void previewAndCustomizationShowTheSampleValues() {
        // The health app has nothing; customization and edit mode show the preview model's samples.
        String[][] cases = {{"circle_hr", "76"}, {"circle_steps", "3520"}, {"circle_food", "850"},
                {"circle_water", "4"}, {"circle_sleep", "7h 30m"}};
        for (String[] row : cases) {
            // CUSTOMIZATION mode shows the sample values with an empty provider.
            assertEquals(row[0], row[1], shown(row[0], DisplayMode.CUSTOMIZATION).getValue());
            ComplicationItem item = slot(row[0], DisplayMode.NORMAL, false);
            // Edit mode is switched on for a slot built hidden, and the complication is then set
            // up again as shown.
            item.getActiveComplication().setPreviewMode(true);
            item.getActiveComplication().setup(true, false, false);
            assertEquals(row[0] + " edit", row[1], item.getActiveComplication().getValue());
        }
    }

    @Test
    public void withoutDataTheNoDataStateShows() {
        // Built as the face builds it before it is shown, and again once shown.
        put("heart_rate", 70);
        // The heart rate value of 70 is present, yet the no_data status must still give the
        // no-data state.
        put("heart_rate_status", "no_data");
        put("spo2_min", 90);
        put("spo2_max", 100);
        put("stress_min", 0);
        put("stress_max", 100);
        for (boolean visible : new boolean[] {false, true}) {
            HeartRateComplication hr = (HeartRateComplication) slot("circle_hr", DisplayMode.NORMAL, visible).getActiveComplication();
            ComplicationStepCount steps = (ComplicationStepCount) slot("circle_steps", DisplayMode.NORMAL, visible).getActiveComplication();
            FoodComplication food = (FoodComplication) slot("circle_food", DisplayMode.NORMAL, visible).getActiveComplication();
            WaterComplication water = (WaterComplication) slot("circle_water", DisplayMode.NORMAL, visible).getActiveComplication();
            SleepComplication sleep = (SleepComplication) slot("circle_sleep", DisplayMode.NORMAL, visible).getActiveComplication();
            StressComplication stress = (StressComplication) slot("circle_stress", DisplayMode.NORMAL, visible).getActiveComplication();
            BloodOxygenComplication spo2 = (BloodOxygenComplication) slot("circle_blood_oxygen", DisplayMode.NORMAL, visible).getActiveComplication();
            String at = visible ? " shown" : " built";
            assertTrue("hr" + at, hr.noDataWidget.getVisible() && !hr.iconWidget.getVisible());
            assertTrue("steps" + at, steps.checkWidget.getVisible() && !steps.iconWidget.getVisible());
            assertTrue("food" + at, food.noDataWidget.getVisible() && !food.iconWidget.getVisible());
            assertTrue("water" + at, water.noDataIconWidget.getVisible() && !water.waterIconWidget.getVisible());
            assertTrue("sleep" + at, sleep.iconImage.getVisible() && !sleep.mainText.getVisible());
            // The gauges have a range here but no reading, so they must hide their needles.
            assertFalse("stress needle" + at, stress.pinWidget.getVisible());
            assertFalse("spo2 needle" + at, spo2.pinWidget.getVisible());
            for (ComplicationBase text : new ComplicationBase[] {hr, steps, food, water, sleep}) {
                // Without data, these complications return a null value rather than empty text.
                assertNull(text.getValue());
            }
        }
    }

    @Test
    public void backgroundTakesTheComplicationColourAndFollowsIt() {
        int dark = app.getColor(R.color.complication_dark_color);
        int light = app.getColor(R.color.complication_light_color);
        // key, x and y of a background (or gauge) pixel, whether (46, 31) is the icon
        Object[][] cases = {{"circle_hr", 46, 85, true}, {"circle_steps", 46, 85, true}, {"circle_food", 46, 85, true},
                {"circle_water", 46, 85, true}, {"circle_daily", 46, 85, false},
                {"circle_stress", 16, 41, false}, {"circle_blood_oxygen", 16, 41, false}};
        put("heart_rate", 72);
        put("steps", 10);
        put("food_calories", 10);
        put("water", 1);
        for (Object[] row : cases) {
            // Reset to index 56 before each build, so every complication starts from the same
            // colour.
            colors.getComplicationIndex().setValue(56);
            ComplicationBase complication = shown((String) row[0], DisplayMode.NORMAL);
            // Index 3 is applied after the build, so the second pass checks that a complication
            // already shown follows the change.
            for (int index : new int[] {56, 3}) {
                colors.getComplicationIndex().setValue(index);
                ColorStorage.ComplicationColor color = colors.getComplicationColor();
                assertEquals(row[0] + " " + index, color.color, pixel(complication, (int) row[1], (int) row[2]));
                if ((boolean) row[3]) {
                    // The icon takes the dark resource colour when the entry is marked dark, and
                    // the light one otherwise.
                    assertEquals(row[0] + " icon " + index, color.dark ? dark : light, pixel(complication, 46, 31));
                }
            }
        }
    }

    /** The needle's colour at 15 px from its pivot (46, 45), turned by degrees. */
    private static boolean needleAt(ComplicationBase gauge, double degrees) {
        // 0° points straight up and the angle grows clockwise, so x = 46 + 15·sin and y = 45 −
        // 15·cos; at 90° the point checked is (61, 45).
        double angle = Math.toRadians(degrees);
        int x = (int) Math.round(46 + 15 * Math.sin(angle));
        int y = (int) Math.round(45 - 15 * Math.cos(angle));
        return pixel(gauge, x, y) == RuntimeEnvironment.getApplication().getColor(R.color.complication_stress_pin_color);
    }

    @Test
    public void gaugeNeedlesPointAtTheReadingBetweenMinAndMax() {
        put("stress_min", 0);
        put("stress_max", 100);
        put("stress", 25);
        ComplicationBase stress = shown("circle_stress", DisplayMode.NORMAL);
        // (25 - 0) / 100 of the 166° sweep from -83°
        assertTrue(needleAt(stress, -41.5) && !needleAt(stress, 41.5));
        put("stress", 75);
        // 75 % gives −83 + 124.5 = 41.5°.
        assertTrue(needleAt(stress, 41.5) && !needleAt(stress, -41.5));
        put("stress", 200);
        // 200 is above the maximum of 100, so the needle stops at the end of the sweep, 83°.
        assertTrue("clamped", needleAt(stress, 83));

        // SpO2 97 % between 90 % and 100 %: 70 % is the gauge's 0, each percent 3.36.
        put("spo2_min", 90);
        put("spo2_max", 100);
        put("spo2", 97);
        ComplicationBase spo2 = shown("circle_blood_oxygen", DisplayMode.NORMAL);
        // (97 − 90) / (100 − 90) = 0.7, and 0.7 × 166 = 116.2, so −83 + 116.2 = 33.2°.
        assertTrue(needleAt(spo2, 33.2) && !needleAt(spo2, -33.2));
        // A new minimum alone moves the needle: (97 - 80) / (100 - 80) of the sweep.
        put("spo2_min", 80);
        // 17 / 20 = 0.85, and 0.85 × 166 = 141.1, so −83 + 141.1 = 58.1°.
        assertTrue(needleAt(spo2, 58.1) && !needleAt(spo2, 33.2));
    }

    @Test
    public void dailyRingsShowValueOverThreeTimesTheGoalApartAndReportReducedMode() {
        put("ring1_goal", 100);
        put("ring1_value", 150);
        ComplicationBase daily = shown("circle_daily", DisplayMode.NORMAL);
        int ring = app.getColor(R.color.complication_dark_color);
        // Ring 1 is half full (150 of 300): drawn from 12 o'clock to 6, through 3 o'clock (77, 48) only.
        assertEquals(ring, pixel(daily, 77, 48));
        assertNotEquals(ring, pixel(daily, 15, 48));
        // 300 is three times the goal, so the ring closes and 9 o'clock (15, 48) is drawn as well.
        put("ring1_value", 300);
        assertEquals(ring, pixel(daily, 15, 48));
        // Rings 2 and 3 lie inside ring 1 at their compositions' insets, apart: at 3 o'clock they
        // cross x 67 and 57, with gaps at 72 and 62.
        put("ring2_goal", 100);
        put("ring2_value", 150);
        put("ring3_goal", 100);
        put("ring3_value", 150);
        assertEquals(ring, pixel(daily, 67, 48));
        assertEquals(ring, pixel(daily, 57, 48));
        assertNotEquals(ring, pixel(daily, 72, 48));
        assertNotEquals(ring, pixel(daily, 62, 48));

        // A one-element array, so the lambda can write the flag it receives.
        boolean[] reduced = {false};
        ((DailyActivityComplication) daily).setReducedModeListener(r -> reduced[0] = r);
        // Reduced mode follows power-save mode: switching it on and sending the change broadcast
        // must report true.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reduced[0]);
    }

    @Test
    public void sleepRangesCloserThanThreeHoursAreDrawnAsOne() {
        // 22:00-23:00, 23:30-00:50, 01:10-02:00: every gap is short, so 22:00 to 02:00 is one arc.
        put("sleep_ranges", at(22, 0) + "-" + at(23, 0) + "," + at(23, 30) + "-" + (at(0, 50) + 1440 * MIN)
                + "," + (at(1, 10) + 1440 * MIN) + "-" + (at(2, 0) + 1440 * MIN));
        // 190 minutes matches the ranges' total of 60 + 80 + 50, and is shown as 3h 10m.
        put("sleep_time", 190 * MIN);
        ComplicationBase sleep = shown("circle_sleep", DisplayMode.NORMAL);
        assertEquals("3h 10m", sleep.getValue());
        int arc = app.getColor(R.color.complication_sleep_graph_dark_color);
        // 01:00 on the 12-hour dial (the gap 00:50-01:10) and 23:15, both inside; 05:00 outside.
        assertEquals(arc, pixel(sleep, 56, 29));
        assertEquals(arc, pixel(sleep, 38, 28));
        // 05:00 falls outside 22:00 to 02:00, so that pixel is not drawn in the arc colour.
        assertNotEquals(arc, pixel(sleep, 56, 63));

        // too wide for one line, the text is split in two; under an hour it is one line again
        put("sleep_time", 10000 * 60 * MIN + 5 * MIN);
        // Hours are not wrapped by days: 600 005 minutes is shown as 10000h 5m.
        assertEquals("10000h 5m", sleep.getValue());
        put("sleep_time", 30 * MIN);
        // Under an hour there is no hour part, only 30m.
        assertEquals("30m", sleep.getValue());
    }

    @Test
    public void tapsOpenTheHealthAppOrOfferToInstallIt() {
        String[][] cases = {{"circle_hr", "heartrate"}, {"circle_steps", "pedometer"}, {"circle_daily", "daily_activity"},
                {"circle_sleep", "sleep"}, {"circle_stress", "stress"}, {"circle_blood_oxygen", "spo2"},
                {"circle_food", "food"}, {"circle_water", "water"}};
        for (String[] row : cases) {
            // Each tap must start a VIEW intent whose deep link names the tracker for that key.
            slot(row[0], DisplayMode.NORMAL, true).onComplicationTapped();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(row[0], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(row[0], "samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker." + row[1]
                    + "&destination=main", intent.getDataString());
            // The start comes from the application context, not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue(row[0], (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // tap must fall back to the install popup.
        shadowOf(app).checkActivities(true);
        slot("circle_hr", DisplayMode.NORMAL, true).onComplicationTapped();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(GalaxyStoreAppInstallPopup.class.getName(), popup.getComponent().getClassName());
        // The popup is told which package to offer for install through the extra_package_name
        // extra.
        assertEquals("com.samsung.android.wear.shealth", popup.getStringExtra("extra_package_name"));
    }
}
