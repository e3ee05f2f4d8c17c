/*
 * Draws the face background as a solid fill in the selected background color together with a dial
 * bitmap over the same 360 by 360 area, and redraws when either the dial style or the background
 * color changes. Dial style changes arrive from DialState through onDialChanged, and color changes
 * arrive from the ColorStorage background index through onChanged; both update the cached index or
 * color and then call refreshDial. The constructor only reads the starting state and registers
 * with DialState, onCreate builds the widgets and starts observing the color index, and onDestroy
 * removes both registrations.
 */
package watchface.simpleclassic;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.mode.DisplayMode;
import watchface.item.WatchItem;
import app.util.BitmapLoader;
import app.util.Logger;

import java.util.HashMap;

/**
 * The watch item representing the face background
 */
public class DialBackgroundItem extends WatchItem implements DialState.DialListener, Observer<Integer> {

    private static final String TAG = "SimpleClassicBackgroundItem";

    public FaceWidget faceWidget;
    /**
     * Supplies the dial index; this item is in its listener list from construction until
     * onDestroy.
     */
    public DialState settings;
    /**
     * Key into lightDialPaths or darkDialPaths.
     */
    public int dialIndex;
    public BitmapLoader bitmapLoader;
    public ImageWidget dialImage;
    public Bitmap dialBitmap;
    public FillColorWidget fillWidget = null;

    public ColorStorage colorStorage;

    /**
     * Cached copy of the current background color; together with darkMode it is refreshed on each
     * background index change, and darkMode chooses which path map is used.
     */
    public int colorValue;
    public Boolean darkMode = false;

    /**
     * Maps dial indices 0 to 7 to light asset paths; darkDialPaths has the same keys with the dark
     * assets.
     */
    public HashMap<Integer, String> lightDialPaths = new HashMap<Integer, String>() {
        {
            put(0, "Simple_classic/dial_light_1.png");
            put(1, "Simple_classic/dial_light_2.png");
            put(2, "Simple_classic/dial_light_3.png");
            put(3, "Simple_classic/dial_light_4.png");
            put(4, "Simple_classic/dial_light_5.png");
            put(5, "Simple_classic/dial_light_6.png");
            put(6, "Simple_classic/dial_light_7.png");
            put(7, "Simple_classic/dial_light_8.png");
        }
    };

    public HashMap<Integer, String> darkDialPaths = new HashMap<Integer, String>() {
        {
            put(0, "Simple_classic/dial_dark_1.png");
            put(1, "Simple_classic/dial_dark_2.png");
            put(2, "Simple_classic/dial_dark_3.png");
            put(3, "Simple_classic/dial_dark_4.png");
            put(4, "Simple_classic/dial_dark_5.png");
            put(5, "Simple_classic/dial_dark_6.png");
            put(6, "Simple_classic/dial_dark_7.png");
            put(7, "Simple_classic/dial_dark_8.png");
        }
    };

    public DialBackgroundItem(Context context, DisplayMode displayMode, DialState settings, ColorStorage colorStorage) {
        super(context, TAG, displayMode);

        this.settings = settings;
        settings.addListener(this);
        // Only starting values are read here; later changes come through the callbacks.
        dialIndex = this.settings.getIndex();

        this.colorStorage = colorStorage;
        // Both values come from the entry at the current background index, or from entry 0 if that
        // index is out of range.
        this.colorValue = colorStorage.getBackgroundColor().color;
        this.darkMode = colorStorage.getBackgroundColor().dark;
    }

    // Called when the background color index changes
    @Override
    public void onChanged(Integer value) {
        // The passed value is not used; the color is read back from colorStorage, which applies
        // the range check.
        colorValue = colorStorage.getBackgroundColor().color;
        darkMode = colorStorage.getBackgroundColor().dark;
        refreshDial();
    }

    /**
     * Reapplies the cached color and loads the bitmap for dialIndex from the dark or light map;
     * for example, darkMode true with dialIndex 2 loads Simple_classic/dial_dark_3.png.
     */
    public final void refreshDial()
    {
        String dialPath = darkMode?darkDialPaths.get(dialIndex):lightDialPaths.get(dialIndex);
        fillWidget.setColor(colorValue);
        dialBitmap = bitmapLoader.load(dialPath);
        dialImage.setImage(dialBitmap);
    }

    @Override
    public void onDialChanged(int newIndex, int oldIndex) {
        Logger.debug(TAG, "dial changed from" + oldIndex + "to " + newIndex);
        dialIndex = newIndex;
        refreshDial();
    }

    @Override
    public void onCreate() {
        // The path is chosen with the values cached by the constructor.
        String dialPath = darkMode?darkDialPaths.get(dialIndex):lightDialPaths.get(dialIndex);
        faceWidget = createFaceWidget();
        faceWidget.setGeometry(0, 0, 360, 360);

        // The loader created here is reused by every later refreshDial.
        bitmapLoader = new BitmapLoader(context);

        fillWidget = new FillColorWidget();
        fillWidget.setGeometry(0, 0, 360, 360);
        fillWidget.setColor(colorValue);
        faceWidget.add(fillWidget);

        dialImage = new ImageWidget();
        dialImage.setGeometry(0, 0, 360, 360);

        dialBitmap = bitmapLoader.load(dialPath);
        dialImage.setImage(dialBitmap);
        faceWidget.add(dialImage);

        // This item is handed to the background index only after fillWidget and dialImage exist,
        // because its onChanged() callback dereferences both through refreshDial.
        colorStorage.getBackgroundIndex().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this item directly from the public listeners list of DialState.
        settings.listeners.remove(this);
        colorStorage.getBackgroundIndex().removeObserver(this);
        // This is cleared only after colorStorage has been used to pass this item to removeObserver.
        colorStorage = null;
    }
}
