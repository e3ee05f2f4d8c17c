package app.data;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The media session that plays or last played: its title, its playback state (PlaybackState
 * values: 2 paused so it can play, 3 playing) and its playback type (1 local, 2 remote, which
 * the watch does not control). Notifies the MEDIACONTROLLER_* keys.
 */
public class MediaControllerData extends DataModel {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    follow(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
                }
            };
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            MediaControllerData.this.notify(DataKey.MEDIACONTROLLER_STATUS, getStatus());
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            MediaControllerData.this.notify(DataKey.MEDIACONTROLLER_TITLE, 0);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            MediaControllerData.this.notify(DataKey.MEDIACONTROLLER_TYPE, getType());
        }

        @Override
        public void onSessionDestroyed() {
            follow(null);
        }
    };
    private MediaController controller;

    public MediaControllerData(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        // Without a notification-listener component the sessions are read with the platform's
        // media-control permission.
        MediaSessionManager manager = context.getSystemService(MediaSessionManager.class);
        manager.addOnActiveSessionsChangedListener(sessionsListener, null, handler);
        sessionsListener.onActiveSessionsChanged(manager.getActiveSessions(null));
    }

    @Override
    protected void onStop() {
        context.getSystemService(MediaSessionManager.class).removeOnActiveSessionsChangedListener(sessionsListener);
        follow(null);
    }

    /** Switches to another session (null: none) and tells the listeners everything changed. */
    private void follow(MediaController next) {
        if (next == controller) {
            return;
        }
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
        controller = next;
        if (controller != null) {
            controller.registerCallback(callback, handler);
        }
        notify(DataKey.MEDIACONTROLLER_TITLE, 0);
        notify(DataKey.MEDIACONTROLLER_STATUS, getStatus());
        notify(DataKey.MEDIACONTROLLER_TYPE, getType());
    }

    /** The title of what plays; empty without a session or metadata. */
    public String getTitle() {
        MediaMetadata metadata = controller == null ? null : controller.getMetadata();
        String title = metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        return title == null ? "" : title;
    }

    /** The PlaybackState state; 0 (none) without a session. */
    public int getStatus() {
        PlaybackState state = controller == null ? null : controller.getPlaybackState();
        return state == null ? PlaybackState.STATE_NONE : state.getState();
    }

    /** The PlaybackInfo type; 0 without a session. */
    public int getType() {
        MediaController.PlaybackInfo info = controller == null ? null : controller.getPlaybackInfo();
        return info == null ? 0 : info.getPlaybackType();
    }

    /** "playMedia" or "pauseMedia", sent to the session's transport controls. */
    public void sendCommand(String command) {
        if (controller == null) {
            return;
        }
        if ("playMedia".equals(command)) {
            controller.getTransportControls().play();
        } else if ("pauseMedia".equals(command)) {
            controller.getTransportControls().pause();
        }
    }
}
