/*
 * Draws a fixed PPT-controller icon on a tinted background; the icon is loaded once in onCreate
 * and afterwards only retinted. Colors come from the ColorStorage host: the constructor copies
 * them, and each notification from the host's complication index re-reads them and calls
 * refreshColors. The observer is added in onCreate after both widgets exist and is removed in
 * onDestroy.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class ComplicationPptController extends ComplicationBase implements Observer<Integer> {

    public int boundsLeft, boundsTop;
    public int boundsWidth, boundsHeight;
    public int iconX, iconY;
    public int iconWidth, iconHeight;

    public FaceWidget faceWidget;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget iconWidget;
    public Bitmap iconBitmap;
    public BitmapLoader bitmapLoader;
    public int color, baseColor;
    /**
     * Boxed Boolean copied from the host; refreshColors unboxes it to choose the icon's resource
     * color.
     */
    public Boolean darkMode;

    public ColorStorage host;

    public ComplicationPptController(Context context, DisplayMode displayMode, ColorStorage host) {
        super(context, "ComplicationPptController", displayMode);
        this.host = host;

        // Colors are read once here. onChanged re-reads them on later changes.
        baseColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer value) {
        baseColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        refreshColors();
    }

    public final void refreshColors() {
        if (darkMode) {
            color = context.getColor(R.color.complication_dark_color);
        } else {
            color = context.getColor(R.color.complication_light_color);
        }

        // The background takes the host color directly, while the icon takes the resource color
        // chosen above; the icon bitmap itself is not reloaded.
        backgroundWidget.setColor(baseColor) ;
        iconWidget.setColor(color);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("ComplicationPptController", "onCreate" + displayMode);

        boundsLeft = ComplicationItem.previewBounds.left;
        boundsTop = ComplicationItem.previewBounds.top;
        boundsWidth = ComplicationItem.previewSize.getWidth();
        boundsHeight = ComplicationItem.previewSize.getHeight();

        iconX = 22;
        iconY = 22;
        iconWidth = 48;
        iconHeight = 48;

        faceWidget = createFaceWidget();
        faceWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);
        bitmapLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // Overhangs 2 pixels per side: a 100-pixel-wide preview gives a 104-pixel background from
        // -2 to 102.
        backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = bitmapLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        faceWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = bitmapLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_ppt_controller.png");
        iconWidget.setImage(iconBitmap);
        faceWidget.add(iconWidget);

        // Both widgets exist by now, and the observer that calls this again on color changes is
        // added only afterwards.
        refreshColors();
        // onDestroy calls removeObserver with this same object.
        host.getComplicationIndex().addObserver(this);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.NONE);

        setName("PPT Controller");
    }

    @Override
    public void onDestroy() {
        Logger.info("ComplicationPptController", "onDestroy" + displayMode);

        super.onDestroy();

        // host is nulled after the observer is removed, so a repeated onDestroy skips this block.
        if (host != null) {
            host.getComplicationIndex().removeObserver(this);
            host = null;
        }
    }

}
