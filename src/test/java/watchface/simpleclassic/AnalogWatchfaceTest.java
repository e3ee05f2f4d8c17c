/*
 * Runs the analog face through SimpleClassicWatchFaceService's engine, drawing into a 360x360
 * bitmap that the holder's lockCanvas hands out. start() saves the given settings, sets the clock
 * to 10:08:36, creates the service and engine, takes the engine through create, surface change and
 * visibility, and pulls out the AnalogWatchface. frame() invalidates and runs the main looper, so
 * screen then holds one frame. radial() and near() look for matching pixels around points where
 * the hands should lie. The tests cover settings reaching the layers, swapping the bottom
 * complication content, power saving, taps, ambient mode and complication data for slot 101.
 */
package watchface.simpleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.wear.complications.data.ComplicationText;
import androidx.wear.complications.data.MonochromaticImage;
import androidx.wear.complications.data.NoDataComplicationData;
import androidx.wear.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.WatchFaceService;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.resource.ids.WatchfaceEngine;
import app.settings.SettingsStore;
import app.util.ShadowColors;
import app.watchface.complication.StopwatchComplication;

/**
 * The face as the watch runs it: SimpleClassicWatchFaceService's wallpaper engine on a 360x360
 * screen, with the watch's clock set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h360dp-round-mdpi",
        instrumentedPackages = {"app", "watchface", "fenvevan", "com.samsung.android.watch.watchface"})
public class AnalogWatchfaceTest {
    // Files start() writes through SettingsStore before the service is created, and that
    // eachSettingReachesTheLayerThatReadsIt reads back.
    private static final String SETTINGS = "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_settings.xml";
    private static final String RESULT = "com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml";
    /** Centre of the bottom slot. */
    private static final int SLOT_X = 180, SLOT_Y = 261;

    // The instrumented application shared by the service, the settings store and the shadows.
    private final Application app = RuntimeEnvironment.getApplication();
    // Each frame draws here: lockCanvas clears it and wraps it, and unlockCanvasAndPost does
    // nothing, so after frame() it holds exactly the last frame.
    private final Bitmap screen = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
    // Set by start(); stop() destroys it, and a test that destroys it itself sets this to null.
    private WatchFaceService.EngineWrapper engine;
    private AnalogWatchface face;

    /** Stores the given key/candidate pairs, then starts the face at 10:08:36 as the watch does. */
    private void start(String... settings) throws Exception {
        // 10*3600 + 8*60 + 36 = 36516 seconds, given in milliseconds: the time the hand checks are
        // worked out from.
        SystemClock.setCurrentTimeMillis((10 * 3600 + 8 * 60 + 36) * 1000L);
        SettingsStore store = new SettingsStore(app, SETTINGS, RESULT);
        store.load();
        // Arguments come as key, candidate pairs; an odd count throws on settings[i + 1].
        for (int i = 0; i < settings.length; i += 2) {
            store.select(settings[i], settings[i + 1]);
        }
        store.save();
        SimpleClassicWatchFaceService service =
                Robolectric.buildService(SimpleClassicWatchFaceService.class).create().get();
        // The service's engine is the library's EngineWrapper, which these tests drive directly.
        engine = (WatchFaceService.EngineWrapper) service.onCreateEngine();
        // Create, size and show in that order, so the face is attached to the 360x360 holder and
        // visible before any frame is asked for.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 360);
        engine.onVisibilityChanged(true);
        face = (AnalogWatchface) ((WatchfaceEngine) engine.getWatchFace()).getWatchface();
        // Runs work posted during start-up before a test reads face state.
        idle();
    }

    @After
    public void stop() {
        // Null when a test has already destroyed the engine itself, so it is not destroyed twice.
        if (engine != null) {
            engine.onDestroy();
        }
    }

    @Test
    public void startsFromSettingsAndDrawsDialAndHandsAtTheTime() throws Exception {
        start("dial", "dial_3", "bg_color", "color_2", "second_hand_color", "color_5");
        frame();

        // Candidate numbers are one-based: dial_3 gives dialIndex 2.
        assertEquals(2, face.dialLayer.dialIndex);
        // the dial fill (bg_color), under the face-wide shadow
        Bitmap fill = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // color_2 is entry 1 of the background colour array.
        fill.eraseColor(app.getResources().getIntArray(R.array.simple_classic_bg_colors)[1]);
        // The face-wide shadow colour is drawn over the fill the same way, so the expected value
        // matches the face's blend.
        new Canvas(fill).drawColor(ShadowColors.parse("#00000017%"));
        // (60,180) is left of centre, clear of the hands at 10:08:36 and of the bottom slot.
        assertEquals(fill.getPixel(0, 0), screen.getPixel(60, 180));
        // 10:08:36: hour hand at 304 degrees, minute hand at 52, second hand (tinted) at 216
        assertTrue(near(radial(304.3f, 60), c -> Color.red(c) < 100));
        // Minute hand: 8.6 min × 6 = 51.6 degrees, checked at radius 110.
        assertTrue(near(radial(51.6f, 110), c -> Color.red(c) < 100));
        // Where no hand lies, no such dark pixel may appear, so the hand checks don't pass on the
        // dial alone.
        assertFalse(near(radial(150f, 110), c -> Color.red(c) < 100));
        // second_hand_color color_5 is entry 4 of the hands colour array.
        int tint = app.getResources().getIntArray(R.array.simple_classic_hands_colors)[4];
        // Second hand: 36 s × 6 = 216 degrees; the exact tint must be there and, on the next line,
        // absent where no hand lies.
        assertTrue(near(radial(216f, 110), c -> c == tint));
        assertFalse(near(radial(120f, 110), c -> c == tint));
    }

    @Test
    public void eachSettingReachesTheLayerThatReadsIt() throws Exception {
        start();
        ColorStorage colors = face.colorSettings;
        // The default colours give a light dial, so the hands start in light mode.
        assertFalse(face.handsLayer.darkMode);

        // applySetting changes the running face without restarting it.
        face.applySetting("dial", "dial_5");
        face.applySetting("hands", "hands_2");
        face.applySetting("bg_color", "color_40");
        face.applySetting("second_hand_color", "color_5");
        face.applySetting("complication_bg_color", "color_10");

        // Each one-based candidate becomes a zero-based index: dial_5 gives 4, hands_2 gives 1.
        assertEquals(4, face.dialLayer.dialIndex);
        assertEquals(1, face.handsLayer.handsVariant);
        // color_40 gives background index 39, from 29 on, which ColorStorage marks dark, so dial
        // and hands both switch to dark mode.
        assertEquals(colors.getBackgroundColor(39).color, face.dialLayer.colorValue);
        assertTrue(face.dialLayer.darkMode);
        assertTrue(face.handsLayer.darkMode);
        assertEquals(colors.getHandsColor(4).color, face.handsLayer.handColor);
        // complication_bg_color color_10 gives complication index 9, applied to the built-in item.
        assertEquals(colors.getComplicationColor(9).color, ((PublicComplicationItem) face.content).color);
        // applySetting also saves the value: a fresh store reads it back.
        SettingsStore saved = new SettingsStore(app, SETTINGS, RESULT);
        saved.load();
        assertEquals("color_40", saved.stringOf("bg_color"));

        // once the face is destroyed, its dial no longer follows the dial state
        engine.onDestroy();
        engine = null;
        // Once the engine is destroyed, changing the dial selector's index no longer reaches the
        // dial layer, which keeps 4.
        face.dialSelector.setIndex(6);
        assertEquals(4, face.dialLayer.dialIndex);
    }

    @Test
    public void switchingTheBottomComplicationSwapsTheContentLayer() throws Exception {
        start();
        assertTrue(face.content instanceof PublicComplicationItem);
        frame();
        // The slot centre with the built-in item and no data, kept for comparison.
        int empty = screen.getPixel(SLOT_X, SLOT_Y);

        face.applySetting("complication-bottom", "circle_stopwatch");
        // A built-in complication becomes the content and the active one of complicationLayer,
        // while the manager's layout is cleared.
        assertTrue(face.content instanceof StopwatchComplication);
        assertSame(face.content, face.complicationLayer.getActiveComplication());
        assertNull(face.complicationManager.getLayout());
        frame();
        assertNotEquals(empty, screen.getPixel(SLOT_X, SLOT_Y));

        face.applySetting("complication-bottom", "circle_none");
        // Switching back reverses this: the manager's layout is the content again and
        // complicationLayer is gone.
        assertTrue(face.content instanceof PublicComplicationItem);
        assertSame(face.complicationManager.getLayout(), face.content);
        assertNull(face.complicationLayer);
        frame();
        // The slot then draws exactly as it did at start.
        assertEquals(empty, screen.getPixel(SLOT_X, SLOT_Y));
    }

    @Test
    public void aKeyThatNamesNoComplicationFallsBackToTheBuiltInLayout() throws Exception {
        start("complication-bottom", "circle_stopwatch");
        frame();
        int stopwatch = screen.getPixel(SLOT_X, SLOT_Y);

        // "none" has no circle_ prefix, so the face falls back to its built-in item, as for
        // circle_none.
        face.applySetting("complication-bottom", "none");
        assertTrue(face.content instanceof PublicComplicationItem);
        assertSame(face.complicationManager.getLayout(), face.content);
        frame();
        assertNotEquals(stopwatch, screen.getPixel(SLOT_X, SLOT_Y));
        // The hands still draw after the fallback.
        assertTrue(near(radial(304.3f, 60), c -> Color.red(c) < 100));

        face.applySetting("complication-bottom", "circle_stopwatch");
        // A valid key afterwards still switches to the built-in complication.
        assertTrue(face.content instanceof StopwatchComplication);
    }

    @Test
    public void powerSavingHidesTheHandsWhileTheDailyActivityComplicationShows() throws Exception {
        start("complication-bottom", "circle_daily");
        // The shadow's flag is set first, then the broadcast makes the face see the change.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        frame();
        // With circle_daily and power saving on, no hand pixel remains at the hour hand's
        // position.
        assertFalse(near(radial(304.3f, 60), c -> Color.red(c) < 100));

        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(false);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        frame();
        // Power saving off again brings the hands back.
        assertTrue(near(radial(304.3f, 60), c -> Color.red(c) < 100));
    }

    @Test
    public void tapOnTheBottomSlotOpensTheComplicationsApp() throws Exception {
        start("complication-bottom", "circle_stopwatch");
        // (20,20) lies outside the bottom slot, so no activity starts.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 20, 20, 0, null, false);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A tap at the slot centre opens the built-in complication's app.
        engine.onCommand(WallpaperManager.COMMAND_TAP, SLOT_X, SLOT_Y, 0, null, false);
        assertEquals("com.samsung.android.watch.stopwatch.activity.StopwatchActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ambientPinsTheColoursAndSendsAnOffloadLayout() throws Exception {
        start("bg_color", "color_3", "complication_bg_color", "color_5");

        engine.onAmbientModeChanged(true, 0);
        idle();
        // Entering ambient replaces the stored indexes (2 and 4, from color_3 and color_5) with 57
        // and 56.
        assertEquals(57, (int) face.colorSettings.getBackgroundIndex().getValue());
        assertEquals(56, (int) face.colorSettings.getComplicationIndex().getValue());
        // Ambient also builds an offload layout: a 360 px wide background and two layers.
        assertEquals(360, engine.offloadLayout.background.getWidth());
        assertEquals(2, engine.offloadLayout.layers.size());

        // Leaving ambient restores the indexes taken from the settings.
        engine.onAmbientModeChanged(false, 0);
        idle();
        assertEquals(2, (int) face.colorSettings.getBackgroundIndex().getValue());
        assertEquals(4, (int) face.colorSettings.getComplicationIndex().getValue());
    }

    @Test
    public void publicShortTextDataOfEachFormReachesThePublicItem() throws Exception {
        start();
        PublicComplicationItem item = (PublicComplicationItem) face.content;

        // Text only: the primary text shows, the secondary text and icon stay hidden, and the
        // value is the text.
        engine.setComplicationData(101, new ShortTextComplicationData(new ComplicationText("12"), null, null));
        assertTrue(item.primaryText.getVisible());
        assertFalse(item.secondaryText.getVisible() || item.icon.getVisible());
        assertEquals("12", item.getValue());

        // With a title, the secondary text shows and getValue puts the title before the text, with
        // a space between.
        engine.setComplicationData(101, new ShortTextComplicationData(new ComplicationText("72"), new ComplicationText("BPM"), null));
        assertTrue(item.secondaryText.getVisible());
        assertEquals("BPM 72", item.getValue());

        Icon icon = Icon.createWithResource(app, R.drawable.ic_none);
        // An icon takes the place of the secondary text.
        engine.setComplicationData(101, new ShortTextComplicationData(new ComplicationText("5"), null, new MonochromaticImage(icon)));
        assertTrue(item.icon.getVisible());
        assertFalse(item.secondaryText.getVisible());

        // No data hides the background and the primary text.
        engine.setComplicationData(101, new NoDataComplicationData());
        assertFalse(item.background.getVisible() || item.primaryText.getVisible());

        // the slot's data, observed as the library does, while a built-in complication shows
        face.applySetting("complication-bottom", "circle_stopwatch");
        // Attaches the manager to the first complication slot, as the library does, so data for
        // 101 reaches it.
        face.complicationManager.onAttach(face.getComplicationSlots().slots.get(0));
        engine.setComplicationData(101, new ShortTextComplicationData(new ComplicationText("7"), null, null));
        // Public data arriving for the slot does not replace the built-in content.
        assertTrue(face.content instanceof StopwatchComplication);
    }

    private void frame() {
        // invalidate posts a draw; idling the looper runs it into screen.
        engine.invalidate();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The point at radius r from the centre, at a clock angle in degrees. */
    private static int[] radial(float degrees, int r) {
        double a = Math.toRadians(degrees);
        // Clock angles run clockwise from 12 o'clock and screen y grows downward, hence sin for x
        // and minus cos for y around the centre (180,180); for example 90 degrees at r 60 gives
        // (240,180).
        return new int[] {(int) Math.round(180 + r * Math.sin(a)), (int) Math.round(180 - r * Math.cos(a))};
    }

    /** Whether a pixel within 3 px of the point matches. */
    private boolean near(int[] point, java.util.function.IntPredicate match) {
        // Scans the 7x7 block around the point, up to 49 pixels, stopping at the first match.
        for (int x = point[0] - 3; x <= point[0] + 3; x++) {
            for (int y = point[1] - 3; y <= point[1] + 3; y++) {
                if (match.test(screen.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The watch's screen. */
    private final SurfaceHolder holder = new SurfaceHolder() {
        // Clearing to transparent keeps pixels from an earlier frame from satisfying a check.
        @Override public Canvas lockCanvas() { screen.eraseColor(0); return new Canvas(screen); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        // Matches the bitmap and the size passed to onSurfaceChanged.
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 360, 360); }
        // No real Surface is given; drawing in these tests goes through lockCanvas.
        @Override public Surface getSurface() { return null; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    };
}
