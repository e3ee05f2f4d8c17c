package com.samsung.android.watch.watchface.simpleclassic;

import android.view.SurfaceHolder;

import androidx.wear.watchface.WatchFace;
import androidx.wear.watchface.WatchState;


import app.resource.ids.WatchfaceBase;
import app.resource.ids.WatchfaceEngine;
import app.resource.ids.WatchfaceService;
import watchface.simpleclassic.AnalogWatchface;

import java.util.concurrent.TimeUnit;

/**
 * Watch face service that displays an analog clock.
 */
public class SimpleClassicWatchFaceService extends WatchfaceService {

    /**
     * Frame interval handed to every engine: 1 second, which is 1000 ms.
     */
    public static final long FRAME_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1L);

    @Override
    public int getWatchfaceType() {
        return 0;
    }

    @Override
    public WatchFace createEngine(WatchfaceBase watchface, SurfaceHolder holder, WatchState watchState) {

        return new WatchfaceEngine(watchface, this, holder, watchState, FRAME_INTERVAL_MS);
    }

    @Override
    public WatchfaceBase createWatchface(WatchState watchState) {
        // The display mode is taken from the watch state, and the watch face gets no host
        // callback.
        return new AnalogWatchface(this, WatchfaceService.getDisplayMode(watchState), null /*host*/);
    }
}
