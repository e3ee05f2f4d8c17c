package watchface.config;

import com.samsung.android.watch.watchface.WatchfaceView;

import app.resource.ids.WatchfaceBase;

/**
 * Gives the preview view and the watch face it shows.
 */
public interface WatchfaceViewProvider {
    WatchfaceView getWatchfaceView();

    WatchfaceBase getWatchface();
}
