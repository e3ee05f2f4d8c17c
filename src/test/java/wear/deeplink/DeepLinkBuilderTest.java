/*
 * Checks the deep-link URIs DeepLinkBuilder makes: the first argument always goes in as sc_id,
 * while an empty destination and a null type are each left out.
 */
package wear.deeplink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkBuilderTest {
    @Test
    public void optionalPartsAreSkippedWhenEmpty() {
        assertEquals("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.heartrate",
                DeepLinkBuilder.buildDeepLink("tracker.heartrate", "", null).toString());
        // With both given, destination and exercise.type follow sc_id in that order, joined by &.
        assertEquals("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=exercise&destination=track"
                        + "&exercise.type=1001",
                DeepLinkBuilder.buildDeepLink("exercise", "track", "1001").toString());
    }
}
