/*
 * Renders a fixed body-composition icon over the tinted small chronograph background within the
 * complication preview bounds, without any data source. Colors come from the shared ColorStorage:
 * the constructor takes the initial color and dark flag, and onCreate lays out the widgets and
 * then subscribes to the storage's complication index. On each index change, onChanged re-reads
 * both values and repaints through updateColors. onDestroy unsubscribes and clears the storage
 * reference.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import androidx.wear.watchface.Observer;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;

import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class BodyCompositionComplication extends ComplicationBase implements Observer<Integer> {

    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;

    public BitmapLoader bitmapLoader;
    public int left;
    public int top;
    public int width;
    public int height;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    public int iconColor;
    public FaceWidget faceWidget;
    public ColorStorage colorStorage;
    public int color;
    public Boolean darkMode;

    public BodyCompositionComplication(Context context, DisplayMode displayMode, ColorStorage colorStorage) {
        super(context, "ComplicationBodyComposition", displayMode);

        this.colorStorage = colorStorage;

        color = colorStorage.getComplicationColor().color;
        darkMode = colorStorage.getComplicationColor().dark;
    }

    /**
     * The Integer passed in goes unused; the current color and dark flag are fetched fresh from
     * the storage on each notification.
     */
    @Override
    public void onChanged(Integer value) {
        color = colorStorage.getComplicationColor().color;
        darkMode = colorStorage.getComplicationColor().dark;

        updateColors();
    }

    /**
     * The background gets the stored color directly, and the icon gets the dark or light
     * complication resource color chosen by darkMode. The widgets from onCreate must already be in
     * place.
     */
    public final void updateColors() {
        if(darkMode) {
            iconColor = context.getColor(R.color.complication_dark_color);
        } else {
            iconColor = context.getColor(R.color.complication_light_color);
        }

        backgroundWidget.setColor(color);
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Logger.debug("ComplicationBodyComposition", "onCreate()");

        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        iconX = 22;
        iconY = 22;
        iconWidth = 48;
        iconHeight = 48;

        faceWidget = createFaceWidget();
        faceWidget.setGeometry(left, top, width, height);

        bitmapLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        // The -2 offset with +4 size lets the background extend 2 pixels past every edge of the
        // face widget.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundWidget.setImage(bitmapLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png"));
        faceWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconWidget.setImage(bitmapLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_bia.png"));
        // This background-color tint on the icon is replaced by updateColors a few steps later,
        // which sets the icon to the resource color picked by the dark flag.
        iconWidget.setColor(color);
        faceWidget.add(iconWidget);

        updateColors();

        // Subscription happens only after the widgets exist and are painted, because onChanged
        // calls updateColors, which dereferences them.
        colorStorage.getComplicationIndex().addObserver(this);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.NONE);

        setContentDescription("Body Composition");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that a second call, made after the reference is cleared, does nothing.
        if (colorStorage != null) {
            colorStorage.getComplicationIndex().removeObserver(this);
            colorStorage = null;
        }
    }


}
