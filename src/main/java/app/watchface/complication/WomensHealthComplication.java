/*
 * Shows a fixed women's health icon over a tinted background image in the preview complication
 * slot. The constructor caches the ColorStorage's complication color and dark flag. onCreate
 * builds the root, background and icon widgets, tints them and subscribes to the storage's
 * complication index. Each index change then re-reads both values and recolors through
 * updateColors. onDestroy unsubscribes and drops the storage reference. updateColors touches the
 * widgets, so it works only after onCreate.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import app.util.BitmapLoader;
import app.util.Logger;
import androidx.wear.watchface.Observer;

public class WomensHealthComplication extends ComplicationBase implements Observer<Integer> {

    private static final String TAG = "ComplicationWomensHealth";

    public FaceWidget rootWidget;

    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;

    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    public BitmapLoader imageLoader;

    public int iconX, iconY;
    public int iconWidth, iconHeight;
    public int iconColor;

    public int complicationLeft, complicationTop;
    public int complicationWidth, complicationHeight;

    public ColorStorage themeProvider;
    /**
     * Background tint copied from the storage; the icon tint is derived from isDarkTheme instead.
     */
    public int color;
    public Boolean isDarkTheme;

    /**
     * Caches colors only; widgets do not exist until onCreate, so nothing is tinted here.
     */
    public WomensHealthComplication(Context context, DisplayMode displayMode, ColorStorage themeProvider) {
        super(context, TAG, displayMode);
        this.themeProvider = themeProvider;
        color = themeProvider.getComplicationColor().color;
        isDarkTheme = themeProvider.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer complicationIndex) {
        color = themeProvider.getComplicationColor().color;
        isDarkTheme = themeProvider.getComplicationColor().dark;
        updateColors();
    }

    /**
     * The icon takes the dark complication color in a dark theme and the light one otherwise, and
     * the background takes the stored color; isDarkTheme is unboxed, so it must hold a value.
     */
    public final void updateColors() {
        if (isDarkTheme) {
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
        Logger.debug(TAG, "onCreate" + displayMode);

        // Position and size come from the static preview bounds and size, shared by every
        // instance.
        Rect bounds = ComplicationItem.previewBounds;
        complicationLeft = bounds.left;
        complicationTop = bounds.top;
        complicationWidth = ComplicationItem.previewSize.getWidth();
        complicationHeight = ComplicationItem.previewSize.getHeight();

        // The 48px icon square sits 22px in from the root's corner and ends at 70 on both axes.
        iconX = 22;
        iconY = 22;
        iconWidth= 48;
        iconHeight = 48;

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(complicationLeft, complicationTop, complicationWidth, complicationHeight);

        imageLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // Drawn 2px beyond each edge of the root: a 92px-wide root gives a background from x -2 to
        // 94.
        backgroundWidget.setGeometry(-2, -2, complicationWidth+4, complicationHeight+4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_womens_health.png");
        iconWidget.setImage(iconBitmap);
        rootWidget.add(iconWidget);

        // First tint applied before subscribing, so the widgets are colored even if no index
        // change arrives.
        updateColors();
        // Subscribing after the widgets exist keeps onChanged from reaching null widgets in
        // updateColors.
        themeProvider.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        // Unlike a type-NONE complication, this one reports WOMENS_HEALTH, with a fixed name.
        setType(ComplicationType.WOMENS_HEALTH);
        setName("Women's Health");
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy" + displayMode);
        super.onDestroy();
        // After the first call the reference is null, so a repeated onDestroy skips the
        // unsubscribe.
        if (themeProvider != null) {
            themeProvider.getComplicationIndex().removeObserver(this);
            themeProvider = null;
        }
    }
}
