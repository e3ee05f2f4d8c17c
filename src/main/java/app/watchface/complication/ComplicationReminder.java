/*
 * Draws a fixed reminder icon on a tinted background; only its colours change after creation. The
 * constructor copies the accent colour and dark flag from the shared colour storage, and onCreate
 * builds the background and icon widgets. It then applies the colours, registers with the colour
 * index, and sets a fixed preview id. Each colour notification re-reads both values and reapplies
 * them through updateColors, and onDestroy removes the observer and drops host.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

/**
 * Analog Simple watch face complication Reminder
 */

public class ComplicationReminder extends ComplicationBase
        implements Observer<Integer>  {

    private final static String TAG = "ComplicationReminder";

    public ColorStorage host;
    public BitmapLoader imageLoader;
    public FaceWidget face;
    public ImageWidget backgroundWidget, iconWidget;
    /**
     * The accent colour used to tint the background.
     */
    public int color;
    public Boolean darkTheme;
    public int iconColor;
    public int left, top, width, height;
    public int iconX, iconY, iconWidth, iconHeight;
    public Bitmap backgroundBitmap, iconBitmap;

    public ComplicationReminder(Context context, DisplayMode mode,
                                ColorStorage complicationColor) {
        super(context, TAG, mode);
        host = complicationColor;
        // Only colours are captured here; the widgets do not exist until onCreate.
        color = complicationColor.getComplicationColor().color;
        darkTheme = complicationColor.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer color) {
        Logger.debug(TAG, "onChanged color");
        // The observed value is ignored; colour and dark flag are both re-read from host.
        this.color = host.getComplicationColor().color;
        darkTheme = host.getComplicationColor().dark;
        updateColors();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");

        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        iconX = 22; iconY = 22; iconWidth = 48; iconHeight = 48;

        face = createFaceWidget();
        face.setGeometry(left, top, width, height);

        imageLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // The background is offset by -2 and grown by 4, overhanging each edge by 2 pixels.
        backgroundWidget.setGeometry(-2, -2, width+4, height+4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        face.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        face.add(iconWidget);

        setBounds(
                ComplicationItem.previewBounds
        );
        setType(ComplicationType.REMINDER);

        // The colours are applied once before the observer is registered, so the first frame is
        // already tinted.
        updateColors();

        /**
         * Register this Complication item to receive Complication Theme color changes
         */
        host.getComplicationIndex().addObserver(this);

        // The preview id is a fixed string, since this complication shows no data.
        setPreviewId("Reminder");
    }

    /**
     * This needs the widgets from onCreate, so it must not run before it.
     */
    public final void updateColors() {
        backgroundWidget.setColor(color);
        if (darkTheme) {
            iconColor = context.getColor(com.samsung.android.watch.watchface.simpleclassic.R.color.complication_dark_color);
        } else {
            iconColor = context.getColor(com.samsung.android.watch.watchface.simpleclassic.R.color.complication_light_color);
        }
        updateIcon();
    }

    public final void updateIcon() {
        // The bitmap is reloaded on every colour change, not cached.
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_reminder.png");
        iconWidget.setImage(iconBitmap);
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        host.getComplicationIndex().removeObserver(this);
        // After this, onChanged must no longer be delivered, since it reads host.
        host = null;
    }

}
