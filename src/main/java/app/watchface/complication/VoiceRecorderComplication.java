/*
 * Shows a fixed voice-recorder icon over an accent-tinted background, with no data behind it.
 * onCreate builds both image widgets, colors them, subscribes to the host's complication index and
 * names the complication. Each index change reads the accent color and dark flag again and
 * recolors through updateColors.
 */
package app.watchface.complication;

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
import androidx.wear.watchface.Observer;

public class VoiceRecorderComplication extends ComplicationBase implements Observer<Integer> {
    public FaceWidget rootWidget;
    public BitmapLoader imageLoader;
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public int accentColor;
    public Boolean darkMode;
    /**
     * Tint for the icon, chosen by darkMode from the dark and light complication colors.
     */
    public int iconColor;
    public ColorStorage complicationHost;

    public int top, left, width, height, iconX, iconY, iconWidth, iconHeight;
    public Bitmap iconBitmap, backgroundBitmap;

    public VoiceRecorderComplication(Context context, final DisplayMode displayMode, ColorStorage host) {
        super(context,"ComplicationVoiceRecorder", displayMode);
        complicationHost = host;
        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;

    }

    @Override
    public void onChanged(Integer i) {
        this.accentColor = complicationHost.getComplicationColor().color;
        this.darkMode = complicationHost.getComplicationColor().dark;
        updateColors();
    }

    /**
     * Needs both widgets built in onCreate. The observer is added after the first call there, so
     * onChanged cannot run before the widgets exist.
     */
    public final void updateColors() {
        if (darkMode) {
            iconColor = context.getColor(R.color.complication_dark_color);
        } else {
            iconColor = context.getColor(R.color.complication_light_color);
        }
        backgroundWidget.setColor(accentColor);
        iconWidget.setColor(iconColor);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ComplicationVoiceRecorder", "onCreate"+ displayMode);
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        // The icon box is fixed at 48x48 at offset (22,22) from the root, independent of the slot
        // size read above.
        iconX = 22;
        iconY = 22;
        iconWidth = 48;
        iconHeight = 48;

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(left, top, width, height);
        imageLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        // The background bleeds 2 pixels past each edge, so it is 4 pixels wider and taller than
        // the slot.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);
        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_record.png");
        iconWidget.setImage(iconBitmap);
        rootWidget.add(iconWidget);

        updateColors();
        complicationHost.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.NONE);
        setName("Voice Recorder");
    }

    @Override
    public void onDestroy() {
        Logger.debug("ComplicationVoiceRecorder", "onDestroy" + displayMode);
        super.onDestroy();
        // Guarded so that a second onDestroy, after complicationHost is nulled, skips the removal.
        if (complicationHost != null) {
            complicationHost.getComplicationIndex().removeObserver(this);
            complicationHost = null;
        }
    }
}
