/*
 * Checks MediaControllerData against the media session service. Once bound, the model must pick up
 * a controller added to the session manager and report that controller's playback state and title.
 * It must also turn the command strings "pauseMedia" and "playMedia" into transport-control
 * actions. ShadowMediaController supplies the state and metadata and records which action was
 * performed last.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import app.mode.DisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaControllerDataTest {

    /**
     * Builds a PlaybackState that sets only the state; the position 0 and speed 1 are never
     * checked.
     */
    private static PlaybackState state(int state) {
        return new PlaybackState.Builder().setState(state, 0, 1f).build();
    }

    @Test
    public void followsTheActiveSessionAndSendsPlayAndPause() {
        Application app = RuntimeEnvironment.getApplication();
        MediaControllerData media = new MediaControllerData(app);
        Recorder recorder = new Recorder();
        media.addListener(DataKey.MEDIACONTROLLER_STATUS, recorder);
        media.addListener(DataKey.MEDIACONTROLLER_TITLE, recorder);
        DataBinder.bind(media, DisplayMode.NORMAL);
        // With no active session the status is STATE_NONE.
        assertEquals(PlaybackState.STATE_NONE, media.getStatus());

        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        ShadowMediaController shadowController = shadowOf(controller);
        // State and metadata are set before the controller is added, so the model sees them on its
        // first read of the controller.
        shadowController.setPlaybackState(state(PlaybackState.STATE_PLAYING));
        shadowController.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        // Adding the controller to the shadow session manager is how the bound model comes to
        // follow it.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        // STATE_PLAYING has the value 3, which is sent as the status.
        assertEquals(3f, recorder.last(DataKey.MEDIACONTROLLER_STATUS).getValue(), 0f);
        assertEquals("Song", media.getTitle());

        // pauseMedia is performed as the pause action on the controller's transport controls.
        media.sendCommand("pauseMedia");
        assertEquals(PlaybackState.ACTION_PAUSE,
                shadowOf(controller.getTransportControls()).getLastPerformedAction());
        shadowController.setPlaybackState(state(PlaybackState.STATE_PAUSED));
        // Setting the shadow's state alone does not notify the model; firing the callback does.
        shadowController.executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED));
        shadowOf(Looper.getMainLooper()).idle();
        // STATE_PAUSED has the value 2.
        assertEquals(2f, recorder.last(DataKey.MEDIACONTROLLER_STATUS).getValue(), 0f);

        media.sendCommand("playMedia");
        assertEquals(PlaybackState.ACTION_PLAY,
                shadowOf(controller.getTransportControls()).getLastPerformedAction());
    }
}
