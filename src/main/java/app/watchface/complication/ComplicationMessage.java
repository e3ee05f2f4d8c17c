/*
 * Draws a fixed message complication: a background tinted with the host's complication color and a
 * 48-pixel message icon tinted light or dark. onCreate builds both widgets and then calls
 * refreshColors, which in turn calls refreshIcon, so every color change also reloads the icon
 * bitmap. The object observes the host's complication index from onCreate to onDestroy, and each
 * notification re-reads the color pair.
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

public class ComplicationMessage extends ComplicationBase implements Observer<Integer> {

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
     * Boxed Boolean copied from the host in the constructor and again on each onChanged;
     * refreshColors unboxes it.
     */
    public Boolean darkMode;

    public ColorStorage host;

    public ComplicationMessage(Context context, DisplayMode displayMode, ColorStorage host) {
        super(context, "ComplicationMessage", displayMode);
        this.host = host;

        // Colors are read once here. onChanged re-reads them on later changes.
        baseColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer value) {
        Logger.info("ComplicationMessage", "onChanged color");
        baseColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        refreshColors();

    }

    public final void refreshIcon() {
        // Loads the same asset on every call; the new bitmap then receives the current tint.
        iconBitmap = bitmapLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_message.png");
        iconWidget.setImage(iconBitmap);
        iconWidget.setColor(color);
    }

    public final void refreshColors() {
        // The background takes the raw host color, while the icon takes a resource color chosen by
        // darkMode.
        backgroundWidget.setColor(baseColor) ;

        if (darkMode) {
            color = context.getColor(R.color.complication_dark_color);
        } else {
            color = context.getColor(R.color.complication_light_color);
        }
        // refreshIcon reads color, so it has to follow the darkMode branch.
        refreshIcon();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("ComplicationMessage", "onCreate()");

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
        backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = bitmapLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        faceWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        // Added without an image; refreshColors below supplies the bitmap through refreshIcon.
        faceWidget.add(iconWidget);

        // The stored preview bounds are passed unchanged.
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.MESSAGE);
        // Must follow the widget setup, since refreshColors and refreshIcon both use the widgets.
        refreshColors();

        // onDestroy calls removeObserver with this same object.
        host.getComplicationIndex().addObserver(this);

        setName("Message");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // host is cleared right after this, so onChanged must not run afterwards, because it reads host.
        host.getComplicationIndex().removeObserver(this);
        host = null;
    }
}
