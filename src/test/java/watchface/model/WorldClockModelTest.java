/*
 * Tests WorldClockModel against WorldClockAppProvider, registered under the model's AUTHORITY;
 * KeyValueStandIn writes the city values that the model observes. Each test changes the default
 * time zone as the watch's zone, and restoreZone puts the original back afterwards. One test
 * follows a city change through a listener and through the label and description, which come from
 * the offset between the city's zone and the watch's zone. The other checks that release() does
 * not stop the model from following later changes.
 */
package watchface.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.data.DataBinder;
import app.data.DataKey;
import app.mode.DisplayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.KeyValueStandIn;
import standin.WorldClockAppProvider;

/** WorldClockModel reads the world-clock app's table (its stand-in here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorldClockModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default zone captured when the test instance is built, so restoreZone can put it back.
     */
    private final TimeZone watchZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(watchZone);
    }

    @Test
    public void cityFromTheAppIsNotifiedWithItsOffset() {
        // A UTC watch zone makes the Kolkata offset come out as +5:30.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The provider is registered before the model is built.
        Robolectric.buildContentProvider(WorldClockAppProvider.class).create(WorldClockModel.AUTHORITY);
        WorldClockModel clock = new WorldClockModel(app);
        DataBinder.bind(clock, DisplayMode.NORMAL);
        List<Float> sent = new ArrayList<>();
        clock.addListener(DataKey.WORLDCLOCK_CITYINFO, (event, data) -> sent.add(data.getValue()));
        // With no city yet, the description compares the watch's own zone with itself.
        assertEquals("UTC, same time", clock.getDescription());

        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_timezone", "Asia/Kolkata");
        // Idling the main looper delivers the change notification to the model.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the offset in hours as a float, sent once: 5 hours 30 minutes is 5.5.
        assertEquals(List.of(5.5f), sent);
        assertEquals("Kolkata", clock.getCityInfo().getName());
        assertEquals("Kolkata +5:30", clock.getLabel());
        assertEquals("Kolkata, 5 hours 30 minutes ahead", clock.getDescription());

        // Label and description follow the current default zone: against Tokyo at +9, Kolkata at
        // +5:30 is 3:30 behind.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Kolkata -3:30", clock.getLabel());
        assertEquals("Kolkata, 3 hours 30 minutes behind", clock.getDescription());
    }

    @Test
    public void aPreviewsReleaseLeavesTheFacesWorldClockFollowingTheApp() {
        Robolectric.buildContentProvider(WorldClockAppProvider.class).create(WorldClockModel.AUTHORITY);
        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_name", "Seoul");
        WorldClockModel clock = new WorldClockModel(app);
        DataBinder.bind(clock, DisplayMode.NORMAL);
        // the customization screen's world clock shares the model and releases it on close
        clock.release(app);
        // After release the city that was already read stays in place.
        assertEquals("Seoul", clock.getCityInfo().getName());

        KeyValueStandIn.put(app, WorldClockModel.AUTHORITY, "city_name", "Lima");
        // A later change is still picked up once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lima", clock.getCityInfo().getName());
    }
}
