/*
 * Checks that Robolectric starts SimpleClassicWatchFaceApplication and that each event sent
 * through Analytics is logged under the "Analytics" tag with default parameter values filled in.
 * Each logged line is read back with lastEvent().
 */
package com.samsung.android.watch.watchface.simpleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.analytics.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SimpleClassicWatchFaceApplicationTest {
    /**
     * Returns the message of the newest entry under the Analytics tag; if nothing has been logged,
     * the index is -1 and get throws.
     */
    private static String lastEvent() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startUpDefaultsGoWithTheEventsThatLackThem() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SimpleClassicWatchFaceApplication);

        Analytics.sendEvent("WF403");
        // The event was sent with no parameters, so WFS4030 and WFS4031 appear with their start-up
        // defaults 0 and none.
        assertEquals("event WF403 {WFS4030=0, WFS4031=none}", lastEvent());

        Analytics.sendValue("WFS4031", "circle_hr");
        // A value is logged under its own key, and the logged map shows circle_hr in place of the
        // default.
        assertEquals("event WFS4031 {WFS4030=0, WFS4031=circle_hr}", lastEvent());
    }
}
