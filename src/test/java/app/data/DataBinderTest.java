/*
 * Checks how DataBinder reference-counts the binds on a DataModel, and how DataModel delivers
 * notifications to listeners by key. CountingModel counts the onStart and onStop hooks, so the
 * test can tell how often the source really started or stopped. NORMAL binds share one running
 * source, while CUSTOMIZATION binds start nothing. The second test checks that a listener hears
 * only the key it registered for, and only until it is removed.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.mode.DisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderTest {

    /** Counts the source starts and stops DataBinder causes. */
    static class CountingModel extends DataModel {
        int starts;
        int stops;

        CountingModel() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onStart() {
            // Counts the actual source starts, which the test compares with the number of binds.
            starts++;
        }

        @Override
        protected void onStop() {
            stops++;
        }
    }

    @Test
    public void normalBindsShareOneSourceAndPreviewsStartNone() {
        CountingModel model = new CountingModel();
        DataBinder.bind(model, DisplayMode.NORMAL);
        DataBinder.bind(model, DisplayMode.NORMAL);
        DataBinder.bind(model, DisplayMode.CUSTOMIZATION);
        // Two NORMAL binds share one start and the CUSTOMIZATION bind adds none, so the count is
        // 1.
        assertEquals(1, model.starts);

        DataBinder.unbind(model, DisplayMode.CUSTOMIZATION);
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // One NORMAL bind is still outstanding after the first NORMAL unbind, so the source keeps
        // running.
        assertEquals(0, model.stops);
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // The second NORMAL unbind brings the count to zero and stops the source once.
        assertEquals(1, model.stops);

        // An extra unbind is ignored; the next bind starts the source again.
        DataBinder.unbind(model, DisplayMode.NORMAL);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // The unbind at zero caused no second stop and did not push the count negative, so a
        // single bind starts the source again.
        assertEquals(1, model.stops);
        assertEquals(2, model.starts);
    }

    @Test
    public void listenersHearOnlyTheirKeysUntilRemoved() {
        CountingModel model = new CountingModel();
        Recorder recorder = new Recorder();
        model.addListener(DataKey.BATTERY_PERCENT, recorder);
        model.notify(DataKey.BATTERY_PERCENT, 40);
        // No listener is registered for MINUTE, so the recorder must not see it.
        model.notify(DataKey.MINUTE, 3);
        model.removeListener(DataKey.BATTERY_PERCENT, recorder);
        model.notify(DataKey.BATTERY_PERCENT, 41);
        // Only the first notify reached the recorder: MINUTE had no registration, and the 41 came
        // after removal.
        assertEquals(1, recorder.keys.size());
        assertEquals(40f, recorder.last(DataKey.BATTERY_PERCENT).getValue(), 0f);
    }
}
