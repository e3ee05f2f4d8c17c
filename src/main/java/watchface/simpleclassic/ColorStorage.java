/*
 * Builds three palettes (hands, complication background and face background) from integer color
 * arrays in the app resources, and keeps the selected entry of each in an observable index that
 * other items can watch. The raw arrays are held in static fields, so only the first instance
 * reads them from resources and later instances reuse them, while each instance builds its own
 * lists of color objects. Each getter without arguments reads the current index value and passes
 * it to the indexed getter, which checks the range and falls back to a default entry instead of
 * failing.
 */
package watchface.simpleclassic;

import android.content.Context;

import androidx.wear.watchface.MutableObservableWatchData;

import com.samsung.android.watch.watchface.simpleclassic.R;

import app.util.Logger;

import java.util.ArrayList;

public class ColorStorage {

    /**
     * Shared by all instances: the first constructor call fills it and later calls reuse it, so
     * the resources of a later Context are not read for this array.
     */
    public static int[] handsColorValues;
    public static int[] complicationColorValues;
    public static int[] backgroundColorValues;


    /**
     * Observable selection into handsColors, which the constructor sets to 0. Writes through
     * setValue reach any observers registered on it.
     */
    public MutableObservableWatchData<Integer> handsIndex = new MutableObservableWatchData<>();

    /**
     * Returns the live observable itself, so callers can both observe it and change the selected
     * background.
     */
    public MutableObservableWatchData<Integer> getBackgroundIndex() {
        return backgroundIndex;
    }


    public BackgroundColor getBackgroundColor() {
        // The index from getValue() goes through the range check below.
        return getBackgroundColor(backgroundIndex.getValue());
    }

    /**
     * Out-of-range indices are logged and replaced rather than thrown; with 40 background entries,
     * for example, an index of 40 or -1 both return entry 0.
     */
    public BackgroundColor getBackgroundColor(int index) {
        if (index < 0 || index >= backgroundColors.size()) {
            Logger.warn("SimpleClassicColorStorage", "wrong color index:" + index);
            // Background colours fall back to entry 0, the same index passed to setValue in the
            // constructor.
            index = 0;
        }
        return backgroundColors.get(index);

    }

    /**
     * Pairs a color value with a dark flag; the constructor sets the flag for entries at position
     * 29 and above.
     */
    public static class BackgroundColor {
        public int color;
        public boolean dark;

        public BackgroundColor(String name, int colorVal, boolean darkMode) {
            color = colorVal;
            dark = darkMode;
        }
    }



    public MutableObservableWatchData<Integer> complicationIndex = new MutableObservableWatchData<>();

    public MutableObservableWatchData<Integer> getComplicationIndex() {
        return complicationIndex;
    }

    /**
     * Uses the current complication index, which the constructor sets to 56.
     */
    public ComplicationColor getComplicationColor() {
        return getComplicationColor(complicationIndex.getValue());
    }

    public ComplicationColor getComplicationColor(int index) {
        if (index < 0 || index >= complicationColors.size()) {
            Logger.warn("SimpleClassicColorStorage", "wrong color index:" + index);
            // Complications fall back to entry 56, not 0. This matches the starting index given to
            // setValue in the constructor.
            index = 56;
        }
        return complicationColors.get(index);

    }

    public static class ComplicationColor {
        public int color;
        public boolean dark;

        public ComplicationColor(String name, int colorVal, boolean darkMode) {
            color = colorVal;
            dark = darkMode;
        }
    }



    /**
     * Set to 0 by the constructor; DialBackgroundItem observes this index to redraw its fill and
     * dial.
     */
    public MutableObservableWatchData<Integer> backgroundIndex = new MutableObservableWatchData<>();

    public MutableObservableWatchData<Integer> getHandsIndex() {
        return handsIndex;
    }

    public HandsColor getHandsColor() {
        return getHandsColor(handsIndex.getValue());
    }

    /**
     * Hands use the same fallback as the background: any out-of-range index gives entry 0.
     */
    public HandsColor getHandsColor(int index) {
        if (index < 0 || index >= handsColors.size()) {
            Logger.warn("SimpleClassicColorStorage", "wrong color index:" + index);
            index = 0;
        }
        return handsColors.get(index);

    }

    /**
     * Hands colors carry no dark flag, unlike the other two kinds.
     */
    public static class HandsColor {
        public int color;

        public HandsColor(String name, int colorVal) {
            color = colorVal;
        }
    }



    public ArrayList<HandsColor> handsColors;
    public ArrayList<ComplicationColor> complicationColors;
    public ArrayList<BackgroundColor> backgroundColors;

    /**
     * Builds the lists in the order hands, complication, background, with one entry per resource
     * array value in resource order, and sets each index only after its list is filled.
     */
    public ColorStorage(Context context) {
        if (handsColorValues == null) {
            handsColorValues = context.getResources().getIntArray(R.array.simple_classic_hands_colors);
        }
        handsColors = new ArrayList<>();
        for (int i = 0; i < handsColorValues.length; ++i) {
            // Names run one past the list position, so position 0 gets color_1.
            String name = "color_" + (i+1);
            handsColors.add(new HandsColor(name, handsColorValues[i]));
        }
        handsIndex.setValue(0);




        if (complicationColorValues == null) {
            complicationColorValues = context.getResources().getIntArray(R.array.simple_classic_complication_bg_colors);
        }
        complicationColors = new ArrayList<>();
        for (int i = 0; i < complicationColorValues.length; ++i) {
            String name = "color_" + (i+1);
            // entries from index 29 on are dark colors
            Boolean dark = false;
            if (i>=29) dark = true;
            complicationColors.add(new ComplicationColor(name, complicationColorValues[i], dark));
        }
        // The starting complication selection is position 56, the 57th value of the complication
        // array.
        complicationIndex.setValue(56);



        if (backgroundColorValues == null) {
            backgroundColorValues = context.getResources().getIntArray(R.array.simple_classic_bg_colors);
        }
        backgroundColors = new ArrayList<>();
        for (int i = 0; i < backgroundColorValues.length; ++i) {
            String name = "color_" + (i+1);
            // entries from index 29 on are dark colors
            Boolean dark = false;
            if (i>=29) dark = true;
            backgroundColors.add(new BackgroundColor(name, backgroundColorValues[i], dark));
        }
        backgroundIndex.setValue(0);

    }
}
