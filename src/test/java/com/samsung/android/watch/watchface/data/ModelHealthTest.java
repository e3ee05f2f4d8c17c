/*
 * Checks ModelHealth against a health data provider registered under its authority. startHealth
 * registers the provider, builds the model and binds it in normal mode. put writes a key and idles
 * the main looper, so the model's observer has re-read before any assertion. The tests cover
 * notification only on change, the -1 and no_data readings for missing data, the SpO2 range on the
 * gauge scale, and sleep ranges coming back as a fresh list on each call.
 */
package com.samsung.android.watch.watchface.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.PreviewHealthModel;
import app.mode.DisplayMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.HealthAppProvider;
import standin.KeyValueStandIn;

/** ModelHealth reads the health app's table (its stand-in here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelHealthTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ModelHealth startHealth() {
        // The provider is created before binding, so the model's first read finds it.
        Robolectric.buildContentProvider(HealthAppProvider.class).create(ModelHealth.AUTHORITY);
        ModelHealth health = new ModelHealth(app);
        DataBinder.bind(health, DisplayMode.NORMAL);
        return health;
    }

    private void put(String key, Object value) {
        KeyValueStandIn.put(app, ModelHealth.AUTHORITY, key, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartRateFromTheAppIsNotifiedOnlyWhenItChanges() {
        ModelHealth health = startHealth();
        List<Float> sent = new ArrayList<>();
        // Records every heart-rate value the model notifies.
        health.addListener(DataKey.HEALTH_HEART_RATE_VALUE, (event, data) -> sent.add(data.getValue()));

        put("heart_rate", 72);
        assertEquals(List.of(72f), sent);
        assertEquals(72f, health.getHeartRate(), 0f);
        assertNotEquals("no_data", health.getHeartRateStatus());

        // The same heart rate again and an unrelated steps key must not notify the heart-rate
        // listener.
        put("heart_rate", 72);
        put("steps", 5000);
        assertEquals(1, sent.size());
    }

    @Test
    public void missingValuesReadAsInvalid() {
        ModelHealth health = startHealth();
        // With nothing written, the numeric getters return -1, the status is no_data, and sleep
        // ranges are an empty list rather than null.
        assertEquals(-1f, health.getHeartRate(), 0f);
        assertEquals("no_data", health.getHeartRateStatus());
        assertEquals(-1f, health.getStressValue(), 0f);
        assertEquals(-1, health.getWaterValue());
        assertEquals(0, health.getSleepRanges().size());

        // the health app is not installed at all
        ModelHealth alone = new ModelHealth(app);
        DataBinder.bind(alone, DisplayMode.NORMAL);
        assertEquals(-1, alone.getSteps());
    }

    @Test
    public void spo2RangeIsOnTheGaugeScale() {
        ModelHealth health = startHealth();
        put("spo2_min", 70);
        put("spo2_max", 100);
        assertEquals(0f, health.getSpo2Min(), 0.01f);
        // Raw 70..100 becomes 0..100.8 on the gauge scale; the tolerance allows for float
        // rounding.
        assertEquals(100.8f, health.getSpo2Max(), 0.01f);
    }

    @Test
    public void sleepRangesAreTheCallersOwnList() {
        ModelHealth health = startHealth();
        // Ranges are comma-separated start-end pairs, and this string parses to two of them.
        put("sleep_ranges", "1000-2000,3000-4000");
        // Clearing the returned list does not touch the model: the next call still yields both
        // ranges.
        health.getSleepRanges().clear();
        ArrayList<RangedLongValue> ranges = health.getSleepRanges();
        assertEquals(2, ranges.size());
        assertEquals(3000L, ranges.get(1).getStart());

        PreviewHealthModel preview = new PreviewHealthModel(app);
        preview.getSleepRanges().clear();
        // The preview model keeps the same rule for its own two sample ranges.
        assertEquals(2, preview.getSleepRanges().size());
    }
}
