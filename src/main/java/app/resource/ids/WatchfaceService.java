package app.resource.ids;

import android.view.SurfaceHolder;

import c.a0.g.c0;
import c.a0.g.s;

import app.mode.DisplayMode;

/**
 * A watch face service: for each engine the library starts, it creates the face and the engine
 * that runs it.
 */
public abstract class WatchfaceService extends c.a0.g.a0 {

    public abstract int getWatchfaceType();

    public abstract s createEngine(WatchfaceBase watchface, SurfaceHolder holder, c0 watchState);

    public abstract WatchfaceBase createWatchface(c0 watchState);

    /** The watch's own face runs NORMAL; a headless instance renders a customization preview. */
    public static DisplayMode getDisplayMode(c0 watchState) {
        return watchState.c() ? DisplayMode.CUSTOMIZATION : DisplayMode.NORMAL;
    }

    @Override
    protected s a(SurfaceHolder surfaceHolder, c0 watchState) {
        return createEngine(createWatchface(watchState), surfaceHolder, watchState);
    }
}
