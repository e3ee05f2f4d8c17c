/*
 * Draws a fixed recent-apps shortcut tile, made of a tinted background image and one tinted icon,
 * with no data model behind it. onCreate sizes the tile from ComplicationItem's preview bounds,
 * builds the root, background and icon, colors them, and then starts observing the style's
 * complication index. onChanged rereads color and dark from the style and recolors through
 * updateColors, and onDestroy removes the observer.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.ComplicationBase;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

public class RecentPageComplication extends ComplicationBase implements Observer<Integer> {
    private static final String TAG = "ComplicationRecentPage";

    public FaceWidget root;
    public ImageWidget background;
    public Bitmap backgroundBitmap;
    public ImageWidget icon;
    public Bitmap iconBitmap;
    public BitmapLoader imageLoader;

    public ColorStorage styleHolder;
    public int color;
    public int textColor;
    /**
     * Set in the constructor and unboxed in updateColors, so it must be non-null before any
     * recolor.
     */
    public Boolean dark;

    public int baseLeft;
    public int baseTop;
    public int baseWidth;
    public int baseHeight;

    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    public RecentPageComplication(Context context, DisplayMode displayMode, ColorStorage styleHolder) {
        super(context, TAG, displayMode);
        this.styleHolder = styleHolder;
        this.color = this.styleHolder.getComplicationColor().color;
        this.dark = this.styleHolder.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer colorId) {
        this.color = this.styleHolder.getComplicationColor().color;
        this.dark = this.styleHolder.getComplicationColor().dark;
        updateColors();
    }

    /**
     * Needs background and icon to be non-null. It is only reached from onCreate after both are
     * built, and from onChanged, which is registered after that.
     */
    public final void updateColors() {
        if (dark) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
        background.setColor(color);
        icon.setColor(textColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.info(TAG, "onCreate" + displayMode);

        baseLeft = ComplicationItem.previewBounds.left;
        baseTop = ComplicationItem.previewBounds.top;
        baseWidth = ComplicationItem.previewSize.getWidth();
        baseHeight = ComplicationItem.previewSize.getHeight();

        // A fixed 48 by 48 icon at 22,22 inside the tile, set here and never changed.
        iconX = 22;
        iconY = 22;
        iconWidth = 48;
        iconHeight = 48;

        // Root
        root = createFaceWidget();
        root.setGeometry(baseLeft, baseTop, baseWidth, baseHeight);

        imageLoader = new BitmapLoader(context);

        background = new ImageWidget();
        // Extends 2 px past every edge, so width and height grow by 4.
        background.setGeometry(-2, -2, baseWidth + 4, baseHeight + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(backgroundBitmap);
        root.add(background);

        icon = new ImageWidget();
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_recent_page.png");
        icon.setImage(iconBitmap);
        root.add(icon);

        updateColors();
        // Passed on after updateColors, once both widgets exist, since onChanged calls updateColors.
        styleHolder.getComplicationIndex().addObserver(this);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.RECENT_ACTIVITY);
        // A fixed literal rather than a string resource, so it is not localized.
        setName("Recent Apps");
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy" + displayMode);

        // The base teardown runs first, then the color observer is removed and styleHolder is
        // cleared.
        super.onDestroy();

        if (styleHolder != null) {
            styleHolder.getComplicationIndex().removeObserver(this);
            styleHolder = null;
        }
    }
}
