/*
 * Drives the face's configuration activity under Robolectric on a 360dp round screen. store()
 * writes a candidate into the service's settings file before open() builds the activity, so setup
 * reads it. The tests check the item list and the preview drawing, that a rotary scroll steps the
 * dial to the next candidate, and that answering the provider chooser for complication slot 101
 * updates both the face setting and the item's subtitle. choose() clicks the complication item,
 * checks the request it starts, returns a result to it and runs the main looper.
 */
package com.samsung.android.watch.watchface.simpleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.settings.SettingsStore;
import watchface.config.ConfigView;
import watchface.config.activity.ConfigActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h360dp-round-mdpi")
public class SimpleClassicWatchfaceConfigActivityTest {
    /**
     * Same settings and result files the tests pass to SettingsStore; store() writes through them,
     * and the activity is expected to read the values back when it is built.
     */
    private static final String SETTINGS = "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_settings.xml";
    private static final String RESULT = "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml";

    /**
     * setup() takes the activity through create, start and resume, so its config view and preview
     * are laid out when this returns.
     */
    private static SimpleClassicWatchfaceConfigActivity open() {
        return Robolectric.buildActivity(SimpleClassicWatchfaceConfigActivity.class).setup().get();
    }

    /**
     * Loads the existing store first, so keys saved earlier are kept, then selects one candidate
     * and saves the file. It must be called before open() for the activity to see the value.
     */
    private static void store(String key, String value) throws Exception {
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication(), SETTINGS, RESULT);
        settings.load();
        settings.select(key, value);
        settings.save();
    }

    @Test
    public void opensWithOneItemPerSettingAtTheStoredIndexAndDrawsThePreview() throws Exception {
        store("dial", "dial_3");
        SimpleClassicWatchfaceConfigActivity activity = open();
        ConfigView configView = activity.getConfigView();

        // Six children, one per setting; the complication item is the child at index 5, which
        // choose() clicks.
        assertEquals(6, configView.getChildCount());
        assertEquals("dial_3", configView.getItemSubtitle("dial"));
        // Nothing was stored for hands, so its subtitle shows hands_1.
        assertEquals("hands_1", configView.getItemSubtitle("hands"));

        View preview = activity.getWatchfaceView();
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        // Samples a point a quarter of the way down the centre line; a value other than 0
        // (transparent) shows that the preview drew there.
        assertNotEquals(0, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4));
    }

    @Test
    public void aRotaryTurnAppliesTheNextCandidate() throws Exception {
        store("dial", "dial_3");
        SimpleClassicWatchfaceConfigActivity activity = open();

        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        // A scroll value of -1 is the single step the test expects to move the dial from dial_3 to
        // dial_4.
        coords[0].setAxisValue(MotionEvent.AXIS_SCROLL, -1f);
        // A one-pointer ACTION_SCROLL event whose source is SOURCE_ROTARY_ENCODER, so the activity
        // receives it through generic motion handling rather than as a touch.
        MotionEvent turn = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_ROTARY_ENCODER, 0);
        activity.dispatchGenericMotionEvent(turn);

        // The one turn both changes the face's setting and refreshes the dial item's subtitle.
        assertEquals("dial_4", activity.getWatchface().getSettingString("dial"));
        assertEquals("dial_4", activity.getConfigView().getItemSubtitle("dial"));
    }

    @Test
    public void theChosenProviderIsAppliedAndLabelledAndNoChoiceChangesNothing() {
        SimpleClassicWatchfaceConfigActivity activity = open();
        ConfigView configView = activity.getConfigView();
        // Read before any choice, so the cancelled result can be compared against it.
        String before = activity.getWatchface().getSettingString("complication-bottom");
        // Expected subtitle prefix: the slot's position label, then a comma and a space, then the
        // provider name.
        String bottom = activity.getString(R.string.comp_position_bottom) + ", ";

        // no choice
        choose(activity, configView, Activity.RESULT_CANCELED, null);
        // A cancelled chooser leaves the setting unchanged.
        assertEquals(before, activity.getWatchface().getSettingString("complication-bottom"));

        // An OK result carrying key circle_battery selects that candidate and names it in the
        // subtitle.
        choose(activity, configView, Activity.RESULT_OK, new Intent().putExtra("key", "circle_battery"));
        assertEquals("circle_battery", activity.getWatchface().getSettingString("complication-bottom"));
        assertEquals(bottom + activity.getString(R.string.compl_name_battery),
                configView.getItemSubtitle("complication-bottom"));

        // a provider without a circle_* key
        choose(activity, configView, Activity.RESULT_OK, new Intent());
        // With no key extra, the setting becomes circle_none and the subtitle shows the "none"
        // name.
        assertEquals("circle_none", activity.getWatchface().getSettingString("complication-bottom"));
        assertEquals(bottom + activity.getString(R.string.compl_name_none),
                configView.getItemSubtitle("complication-bottom"));
    }

    /** Touches the complication item and answers the chooser it opens for slot 101. */
    private static void choose(Activity activity, ConfigView configView, int resultCode, Intent result) {
        // Child 5 is the complication item; clicking it starts the provider chooser for a result.
        configView.getChildAt(5).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConfigActivityBase.ACTION_CHOOSE_PROVIDER, request.intent.getAction());
        // The 0 default makes a request that lacks the complication id fail here instead of
        // passing.
        assertEquals(101, request.intent.getIntExtra(ConfigActivityBase.EXTRA_COMPLICATION_ID, 0));
        // Delivers the answer as the result of that same request.
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        // Runs the work the result posts, so the setting and subtitle are updated before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
