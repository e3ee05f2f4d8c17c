/*
 * Checks the launcher-style bottom-slot complications under Robolectric. ComplicationItem builds
 * each one from its key string, and the result is drawn into a 360 px bitmap and compared pixel
 * for pixel with a reference composed by hand from the same assets. Each one is then tapped to see
 * which activity, if any, starts. The shortcut test walks the SHORTCUTS table and redraws each
 * slot after switching the shared ColorStorage between two colour indices. The media test
 * registers a MediaController with the shadow MediaSessionManager, then drives its playback state,
 * metadata and playback type through the shadow controller.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.mode.DisplayMode;
import app.util.BitmapLoader;
import standin.StylizerTutorialProvider;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import watchface.simpleclassic.ObservableText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The shortcut and media complications as the bottom slot: ComplicationItem builds, draws and taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherComplicationsTest {
    /**
     * Folder prefix for every icon path in SHORTCUTS and for MUSIC and PAUSE; expected() prepends
     * it before loading through BitmapLoader.
     */
    private static final String ICONS = "Simple_classic/Complications icon/";
    /**
     * Start of an expected describe() result: the action, one space, then a data URI whose query
     * is completed per row with a destination.
     */
    private static final String HEALTH = "android.intent.action.VIEW samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=";
    /**
     * Builds on HEALTH; each workout row appends the exercise type that ends the data URI.
     */
    private static final String WORKOUT = HEALTH + "tracker.exercise&destination=workout&exercise.type=";
    /**
     * Package plus a leading dot, the short form flattenToShortString() writes when the class lies
     * inside the package; rows append the class part.
     */
    private static final String MONITOR = "com.samsung.android.shealthmonitor/.";

    /** key, icon under ICONS, what the tap starts (action, component or package, data; null: nothing). */
    private static final String[][] SHORTCUTS = {
            {"circle_bixby", "Small/Device icon/simple_classic_ic_bixby_small.png", null},
            {"circle_voicememo", "Device icon/informative_analog_ic_record.png", "com.samsung.android.wear.voicerecorder/.view.MainActivity"},
            {"circle_pptcontroller", "Device icon/informative_analog_ic_ppt_controller.png", null},
            {"circle_messages", "Device icon/informative_analog_ic_message.png", "android.intent.action.MAIN sms.app/.Inbox"},
            {"circle_call_history", "Device icon/informative_analog_ic_call.png", "com.samsung.android.dialer/.CallLogListActivity"},
            {"circle_together", "Exercise icon/informative_analog_ic_steps_challenge.png", HEALTH + "social.together&destination=main"},
            {"circle_body_composition", "Health icon/informative_analog_ic_bia.png", HEALTH + "tracker.weight&destination=main"},
            {"circle_reminder", "Device icon/informative_analog_ic_reminder.png", "android.intent.action.MAIN com.samsung.android.app.reminder"},
            {"circle_ecg", "Small/Health icon/simple_classic_ic_ecg_small.png", MONITOR + "ecg.ui.activity.EcgMainActivity"},
            {"circle_women_health", "Health icon/informative_analog_ic_womens_health.png", HEALTH + "tracker.cycle&destination=main"},
            {"circle_recentApp", "Device icon/informative_analog_ic_recent_page.png", "android.intent.action.MAIN com.samsung.android.apps.wearable.recent/com.samsung.android.clockwork.recent.activity.RecentActivity"},
            {"circle_breathe", "Exercise icon/informative_analog_ic_breath.png", HEALTH + "tracker.stress&destination=breathe"},
            {"circle_blood_pressure", "Small/Health icon/simple_classic_ic_blood_presure_small.png", MONITOR + "bp.ui.activity.BpMainActivity"},
            {"circle_workout", "Exercise icon/informative_analog_ic_exercise_workout.png", HEALTH + "tracker.exercise&destination=type"},
            {"circle_exerciselist", "Exercise icon/informative_analog_ic_exercise_other_workout.png", WORKOUT + "other_workout"},
            {"circle_other_workout", "Exercise icon/informative_analog_ic_exercise_other_workout.png", WORKOUT + "other_workout"},
            {"circle_exercise_running", "Exercise icon/informative_analog_ic_exercise_running.png", null},
            {"circle_running", "Exercise icon/informative_analog_ic_exercise_running.png", WORKOUT + "running"},
            {"circle_treadmill", "Exercise icon/informative_analog_ic_exercise_treadmill.png", WORKOUT + "treadmill"},
            {"circle_swimming", "Exercise icon/informative_analog_ic_exercise_swimming.png", WORKOUT + "swimming_inside"},
            {"circle_circuit_training", "Exercise icon/informative_analog_ic_exercise_circuit_training.png", WORKOUT + "circuit_training"},
            {"circle_weight_machine", "Exercise icon/informative_analog_ic_exercise_weight_machines.png", WORKOUT + "weight_machine"},
            {"circle_running_coach", "Exercise icon/informative_analog_ic_exercise_running_coach.png", WORKOUT + "pace_running"},
            {"circle_swimming_outside", "Exercise icon/informative_analog_ic_exercise_swimming_outside.png", WORKOUT + "swimming_outside"},
            {"circle_walking", "Exercise icon/informative_analog_ic_exercise_walking.png", WORKOUT + "walking"},
            {"circle_bike", "Exercise icon/informative_analog_ic_bike.png", WORKOUT + "exercise_bike"},
            {"circle_elliptical", "Exercise icon/informative_analog_ic_exercise_elliptical.png", WORKOUT + "elliptical"},
            {"circle_cycling", "Exercise icon/informative_analog_ic_exercise_cycling.png", WORKOUT + "cycling"},
            {"circle_hiking", "Exercise icon/informative_analog_ic_exercise_hiking.png", WORKOUT + "hiking"},
    };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One ColorStorage for the whole test instance, so slot() and expected() read the same
     * complication colour. Setting its index after a slot is built changes what that slot's next
     * render should look like.
     */
    private final ColorStorage colors = new ColorStorage(app);

    /**
     * Builds a slot the way the face would: the key goes into an ObservableText passed to
     * ComplicationItem, and init() runs before any caller fetches the active complication.
     */
    private ComplicationItem slot(String key, DisplayMode mode) {
        ObservableText text = new ObservableText(app);
        text.setText(key);
        ComplicationItem item = new ComplicationItem(app, mode, text, colors);
        item.init();
        return item;
    }

    /**
     * Every render uses the same 360x360 ARGB_8888 canvas, because Bitmap.sameAs only matches
     * bitmaps of equal size, config and pixels.
     */
    private static Bitmap render(FaceWidget root) {
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The slot as it must look: the small background in the complication colour, the icon tinted light or dark. */
    private Bitmap expected(String icon) {
        BitmapLoader loader = new BitmapLoader(app);
        ColorStorage.ComplicationColor color = colors.getComplicationColor();
        FaceWidget root = new FaceWidget();
        // The slot is a 92 px square at (134, 210) on the face. The background overhangs 2 px on
        // each side (96 px from -2), and the 48 px icon is centred with a 22 px margin: 22 + 48 +
        // 22 = 92.
        root.setGeometry(134, 210, 92, 92);
        ImageWidget background = new ImageWidget();
        background.setGeometry(-2, -2, 96, 96);
        background.setImage(loader.load("Simple_classic/simple_classic_chronograph_bg_small.png"));
        background.setColor(color.color);
        root.add(background);
        ImageWidget image = new ImageWidget();
        image.setGeometry(22, 22, 48, 48);
        image.setImage(loader.load(ICONS + icon));
        // The icon tint follows the colour's dark flag: dark colours take complication_dark_color,
        // all others complication_light_color.
        image.setColor(app.getColor(color.dark ? R.color.complication_dark_color : R.color.complication_light_color));
        root.add(image);
        return render(root);
    }

    /**
     * Builds the SHORTCUTS text from a started intent. A component wins over the package, null
     * parts are skipped, and a space goes only between present parts. For example, action MAIN
     * with only a package set gives the action, a space and the package. A null intent returns
     * null, which matches rows that expect nothing.
     */
    private static String describe(Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {intent.getAction(),
                component != null ? component.flattenToShortString() : intent.getPackage(), intent.getDataString()}) {
            if (part != null) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        return text.toString();
    }

    @Test
    public void shortcutsDrawTheirIconInTheComplicationColourAndLaunchTheirApp() {
        // The provider is created under its authority so calls reaching it during the taps are
        // recorded in its calls list, checked after the loop.
        StylizerTutorialProvider tutorial = Robolectric.buildContentProvider(StylizerTutorialProvider.class)
                .create(StylizerTutorialProvider.AUTHORITY).get();
        // Registers an activity answering MAIN with the messaging category, so the messages row
        // can resolve to it; describe() shows it as sms.app/.Inbox.
        ComponentName inbox = new ComponentName("sms.app", "sms.app.Inbox");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(inbox);
        IntentFilter messaging = new IntentFilter(Intent.ACTION_MAIN);
        messaging.addCategory(Intent.CATEGORY_APP_MESSAGING);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(inbox, messaging);

        for (int i = 0; i < SHORTCUTS.length; i++) {
            String[] row = SHORTCUTS[i];
            // Reset on every pass because the previous row left the index at 5.
            colors.getComplicationIndex().setValue(56);
            // The icon is the same in every mode; half the rows run in customization.
            ComplicationItem item = slot(row[0], i % 2 == 0 ? DisplayMode.NORMAL : DisplayMode.CUSTOMIZATION);
            FaceWidget root = item.getActiveComplication().getWidgetRoot();
            assertTrue(row[0] + " dark", render(root).sameAs(expected(row[1])));
            // The same root is redrawn without rebuilding, so this check needs the slot's widgets
            // to follow the ColorStorage change by themselves.
            colors.getComplicationIndex().setValue(5);
            assertTrue(row[0] + " light", render(root).sameAs(expected(row[1])));

            item.onComplicationTapped();
            // getNextStartedActivity removes the intent it returns, so each row sees only what its
            // own tap started.
            assertEquals(row[0], row[2], describe(shadowOf(app).getNextStartedActivity()));
            item.releaseActiveComplication();
        }
        // Across the whole loop exactly one call must have reached the provider, and it must be
        // this one.
        assertEquals(Arrays.asList("bixby_launch"), tutorial.calls);
    }

    @Test
    public void messagesTapStartsNothingWithoutAMessagingApp() {
        slot("circle_messages", DisplayMode.NORMAL).onComplicationTapped();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static PlaybackState state(int state) {
        // Position 0 and speed 1.0 are fixed; only the state code differs between calls.
        return new PlaybackState.Builder().setState(state, 0, 1f).build();
    }

    private static final String MUSIC = "Device icon/informative_analog_ic_music.png";
    private static final String PAUSE = "Device icon/informative_analog_ic_music_pause.png";

    @Test
    public void mediaShowsPauseWhilePlayingAndTapPlaysOrPauses() {
        // The controller is given a playing state and a title and is registered before any slot is
        // built, so the NORMAL slot finds a playing session as soon as it is made.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        ShadowMediaController player = shadowOf(controller);
        player.setPlaybackState(state(PlaybackState.STATE_PLAYING));
        player.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);

        // Preview and customization always show the music icon.
        ComplicationItem edit = slot("circle_media_controller", DisplayMode.CUSTOMIZATION);
        assertTrue(render(edit.getActiveComplication().getWidgetRoot()).sameAs(expected(MUSIC)));

        ComplicationItem item = slot("circle_media_controller", DisplayMode.NORMAL);
        FaceWidget root = item.getActiveComplication().getWidgetRoot();
        // While the session is playing, the NORMAL slot shows the pause icon and takes the track
        // title as its value.
        assertTrue(render(root).sameAs(expected(PAUSE)));
        assertEquals("Song", item.getActiveComplication().getValue());
        // Preview mode switches the same root to the music icon; it is turned off again before the
        // taps.
        item.getActiveComplication().setPreviewMode(true);
        assertTrue(render(root).sameAs(expected(MUSIC)));
        item.getActiveComplication().setPreviewMode(false);

        item.onComplicationTapped();
        // A tap while playing must issue pause through the transport controls, read back from the
        // shadow's last performed action.
        assertEquals(PlaybackState.ACTION_PAUSE, shadowOf(controller.getTransportControls()).getLastPerformedAction());
        // Both the stored state and the callback are updated. Idling the main looper then runs any
        // posted work before the icon is checked.
        player.setPlaybackState(state(PlaybackState.STATE_PAUSED));
        player.executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(render(root).sameAs(expected(MUSIC)));
        // Once paused, the next tap must issue play.
        item.onComplicationTapped();
        assertEquals(PlaybackState.ACTION_PLAY, shadowOf(controller.getTransportControls()).getLastPerformedAction());

        // A new title alone renames the complication.
        MediaMetadata next = new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Next").build();
        player.setMetadata(next);
        // Only the metadata changes here; the playback state stays paused.
        player.executeOnMetadataChanged(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Next", item.getActiveComplication().getValue());

        // A remote player (type 2) is not controlled: a toast, no command.
        player.setPlaybackInfo(PlaybackInfoBuilder.newBuilder()
                .setVolumeType(MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE).build());
        item.onComplicationTapped();
        assertEquals(app.getString(R.string.compl_data_unable_play), ShadowToast.getTextOfLatestToast());
    }
}
