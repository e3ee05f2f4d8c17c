package app.resource.ids;

import android.view.SurfaceHolder;

import androidx.wear.watchface.WatchFace;
import androidx.wear.watchface.WatchFaceService;
import androidx.wear.watchface.WatchState;


import app.mode.DisplayMode;

/**
 * A watch face service: for each engine the library starts, it creates the face and the engine
 * that runs it.
 */
public abstract class WatchfaceService extends WatchFaceService {

    public abstract int getWatchfaceType();

    public abstract WatchFace createEngine(WatchfaceBase watchface, SurfaceHolder holder, WatchState watchState);

    public abstract WatchfaceBase createWatchface(WatchState watchState);

    /** The watch's own face runs NORMAL; a headless instance renders a customization preview. */
    public static DisplayMode getDisplayMode(WatchState watchState) {
        return watchState.isHeadless() ? DisplayMode.CUSTOMIZATION : DisplayMode.NORMAL;
    }

    @Override
    protected WatchFace createWatchFace(SurfaceHolder surfaceHolder, WatchState watchState) {
        return createEngine(createWatchface(watchState), surfaceHolder, watchState);
    }
}
