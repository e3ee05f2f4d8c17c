/*
 * Draws a media-player complication: a tinted background with a 48-pixel icon whose bitmap follows
 * the status and type of the media-controller model. onCreate gets the model from DataManager,
 * binds it for this display mode and listens for the title, status and type keys, so onDataChanged
 * can redraw the icon and rename the complication. Taps arrive through onPlayerTapped or the
 * receiver set in onCreate; both call handleTapEvent, which sends a play or pause command or shows
 * a toast. Colors come from the ColorStorage host, which this object observes from onCreate until
 * onDestroy.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.HashMap;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.MediaControllerData;
import app.data.ModelType;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class ComplicationMediaController extends ComplicationBase implements Observer<Integer>, DataListener {
    /**
     * Keys are icon choices, not model values: refreshIcon uses key 1 only for status 3 with a
     * type other than 2, and key 0 in every other case, including preview and non-NORMAL display
     * modes.
     */
    public HashMap<Integer, String> iconPaths = new HashMap<Integer, String>() {{
        put(0, "Simple_classic/Complications icon/Device icon/informative_analog_ic_music.png");
        put(1, "Simple_classic/Complications icon/Device icon/informative_analog_ic_music_pause.png");
    }};

    /**
     * Copied from ComplicationItem's preview rectangle in onCreate; left and top place the face
     * widget, while width and height also size the background and the Rect given to setBounds.
     */
    public int boundsLeft, boundsTop;
    public int boundsWidth, boundsHeight;
    /**
     * Coordinates are relative to the face widget: a 48x48 icon at 22,22 covers 22 to 70 on each
     * axis.
     */
    public int iconX, iconY;
    public int iconWidth, iconHeight;

    public FaceWidget faceWidget;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget iconWidget;
    public Bitmap iconBitmap;
    public BitmapLoader bitmapLoader;
    /**
     * color tints the icon and is one of two resource colors chosen by darkMode; baseColor tints
     * the background and comes straight from the host.
     */
    public int color, baseColor;
    public Boolean darkMode;

    /**
     * Assigned in onCreate and nulled in onDestroy; the tap, data and icon paths read it without a
     * null check, so they must run between those two calls.
     */
    public MediaControllerData mediaController;
    public ColorStorage host;

    public ComplicationMediaController(Context context, DisplayMode displayMode, ColorStorage host) {
        super(context, "ComplicationMediaController", displayMode);
        this.host = host;

        // Colors are read once here. onChanged re-reads them on later changes.
        baseColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
    }

    @Override
    public void onPreviewModeChanged(boolean isPreview) {
        super.onPreviewModeChanged(isPreview);
        // Preview mode forces key 0, so the icon is redrawn each time that mode flips.
        refreshIcon();
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 event2) {
        // Status, type and title events redraw the icon and refresh the name.
        if (event.contains(DataKey.MEDIACONTROLLER_TITLE) || event.contains(DataKey.MEDIACONTROLLER_STATUS) ||
                event.contains(DataKey.MEDIACONTROLLER_TYPE))
        {
            refreshIcon();
            // Both the icon and the title are read from the model's current state, not from the
            // event.
            setName(mediaController.getTitle());
        }
    }

    public void onPlayerTapped() {
        Logger.debug("ComplicationMediaController", "complication media player tapped ");
        handleTapEvent();
    }

    public final void handleTapEvent() {
        // Status and type are read once, so the branch and the log line below see the same pair.
        int status = mediaController.getStatus();
        int type = mediaController.getType();

        Logger.debug("ComplicationMediaController", "handleTapEvent: status = ["+status+"], type = ["+type+"]");

        // status 2 starts playback, status 3 pauses it; type 2 is never controlled
        if (status == 2 && type != 2) {
            mediaController.sendCommand("playMedia");
        } else if (status == 3 && type != 2) {
            mediaController.sendCommand("pauseMedia");
        } else {
            // Every other case ends here with no command; for example status 3 with type 2, or
            // status 1 with any type.
            Toast.makeText(context, context.getText(R.string.compl_data_unable_play), Toast.LENGTH_SHORT).show();
        }
        // Redraws from the model right away; a later status event redraws again through
        // onDataChanged.
        refreshIcon();
    }

    @Override
    public void onChanged(Integer value) {
        // The notified Integer is ignored; both colors are re-read from the host, and
        // refreshColors repaints both widgets.
        baseColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        refreshColors();
    }

    public final void refreshIcon() {
        // Before onCreate builds the icon widget there is nothing to draw, so early data or
        // preview callbacks do nothing.
        if (iconWidget == null)
            return;

        if (isPreview() || displayMode != DisplayMode.NORMAL) {
            iconBitmap = bitmapLoader.load(iconPaths.get(0));
        } else {
            if (mediaController.getStatus() == 3 &&
                    mediaController.getType() != 2)
            {
                iconBitmap = bitmapLoader.load(iconPaths.get(1));
            } else {
                iconBitmap = bitmapLoader.load(iconPaths.get(0));
            }
        }
        iconWidget.setImage(iconBitmap);
        iconWidget.setColor(color);
    }

    public final void refreshColors() {
        // darkMode is a boxed Boolean filled in the constructor, so it already holds a value when
        // this first runs.
        if (darkMode) {
            color = context.getColor(R.color.complication_dark_color);
        } else {
            color = context.getColor(R.color.complication_light_color);
        }

        // Both widgets must exist, which is why onCreate adds the host observer only after
        // building them.
        backgroundWidget.setColor(baseColor);
        iconWidget.setColor(color);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("ComplicationMediaController", "onCreate" + displayMode);

        // Binding comes before the listeners, so the three keys are only heard once registration
        // completes.
        mediaController = (MediaControllerData) DataManager.getInstance().getModel(ModelType.MEDIACONTROLLER);
        DataBinder.bind(mediaController, displayMode);
        mediaController.addListener(DataKey.MEDIACONTROLLER_TITLE, this);
        mediaController.addListener(DataKey.MEDIACONTROLLER_STATUS, this);
        mediaController.addListener(DataKey.MEDIACONTROLLER_TYPE, this);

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
        // The background overhangs 2 pixels on every side: a 100-pixel-wide preview gives a
        // 104-pixel background from -2 to 102.
        backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = bitmapLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        faceWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        // Starts on key 0; refreshColors and refreshIcon below tint it and switch it to the
        // model's state.
        iconBitmap = bitmapLoader.load(iconPaths.get(0));
        iconWidget.setImage(iconBitmap);
        faceWidget.add(iconWidget);

        refreshColors();
        // Shows the player state the model already had: events sent during bind found no icon.
        refreshIcon();
        // onDestroy calls removeObserver with this same object.
        host.getComplicationIndex().addObserver(this);

        // The Rect spans left to left plus width and top to top plus height, built from the copied
        // fields.
        setBounds(new Rect(boundsLeft, boundsTop, boundsLeft + boundsWidth, boundsTop + boundsHeight), false);
        setType(ComplicationBase.ComplicationType.MEDIA_CONTROLLER);
        initialize();

        // Any intent delivered here counts as a tap; its contents are not examined.
        setReceiver(new Receiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("ComplicationMediaController", "onReceive: context = ["+context+"]");

                handleTapEvent();
            }
        });
        // Sets the initial name. After this, status, type and title events update it.
        setName(mediaController.getTitle());
    }

    @Override
    public void onDestroy() {
        Logger.info("ComplicationMediaController", "onDestroy" + displayMode);

        super.onDestroy();

        // host is nulled after the observer is removed, so a repeated onDestroy skips this block.
        if (host != null) {
            host.getComplicationIndex().removeObserver(this);
            host = null;
        }

        // Dropping the receiver stops taps from reaching handleTapEvent, which reads the model
        // nulled just below.
        setReceiver(null);

        if (mediaController != null) {
            // Unbinds with the same displayMode used to bind, then removes the three keys added in
            // onCreate.
            DataBinder.unbind(mediaController, displayMode);
            mediaController.removeListener(DataKey.MEDIACONTROLLER_TITLE, this);
            mediaController.removeListener(DataKey.MEDIACONTROLLER_STATUS, this);
            mediaController.removeListener(DataKey.MEDIACONTROLLER_TYPE, this);
            mediaController = null;
        }
    }

}
