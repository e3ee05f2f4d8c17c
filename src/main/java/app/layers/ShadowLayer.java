/*
 * Builds, when created, a face widget of the given width and height holding a single fill widget
 * in the shadow colour that spans the same area.
 */
package app.layers;

import android.content.Context;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;

import app.mode.DisplayMode;
import watchface.item.WatchItem;

/**
 * Lays the face-wide shadow colour (usually translucent black) over the layers below it.
 */
public class ShadowLayer extends WatchItem {
    private final int width;
    private final int height;
    private final int shadowColor;

    public ShadowLayer(Context context, DisplayMode displayMode, int width, int height, int shadowColor) {
        super(context, "ShadowLayer", displayMode);
        this.width = width;
        this.height = height;
        this.shadowColor = shadowColor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FaceWidget root = createFaceWidget();
        // The fill gets the root's exact geometry, so the colour covers the whole root and nothing
        // outside it; a zero width or height leaves nothing to draw.
        root.setGeometry(0, 0, width, height);
        FillColorWidget shadow = new FillColorWidget();
        shadow.setGeometry(0, 0, width, height);
        shadow.setColor(shadowColor);
        root.add(shadow);
    }
}
