/*
 * Keeps one chance-of-rain percentage in chanceOfRain and redraws a small widget tree from it.
 * onCreate binds the weather and preview models, builds the widgets, then runs updateChance,
 * refreshData, updateGraph and updateText, and only after that starts observing the color index.
 * Later, rain-key data events and visibility changes rerun updateChance and updateText, while
 * color changes rerun refreshData, updateGraph and updateText. Outside NORMAL mode or in preview
 * the value comes from the preview model, and in both cases the day or night value is picked by
 * sun phase. onDestroy undoes each binding it finds still set.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Point;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.CurvedGraphWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import androidx.wear.watchface.Observer;
import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewWeather;
import app.data.WeatherData;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

/**
 * Shows chance of rain as a curved graph with the percentage as text, or a no-data icon instead.
 * It listens both to color changes from colorStorage and to the day and night rain keys of the
 * weather model.
 */
public class RainComplication extends ComplicationBase implements Observer<Integer>, DataListener {

    // Data used for rendering
    public int originX;
    public int originY;
    public int width;
    public int height;

    /**
     * Chooses between the dark and light foreground and baseline colors; copied from colorStorage
     * in the constructor and again in refreshData.
     */
    public boolean darkMode;
    public int primaryColor;
    public int foregroundColor;
    public int baseLineColor;

    // Source of the complication colors and dark mode state
    public ColorStorage colorStorage;

    /**
     * Treated as a percentage: updateGraph and updateText pass chanceOfRain / 100f to the graph,
     * so 40 fills 0.4 of the arc. Starts as WeatherData.NO_DATA and is set only by updateChance.
     */
    public int chanceOfRain;

    public BitmapLoader imageLoader;
    /**
     * Rebuilt by every updateText call that shows a value; left unchanged while the no-data icon
     * is shown.
     */
    public TextNodes textBlock;
    public WeatherData weatherData;
    /**
     * Value source in preview and in every mode other than NORMAL; started in bindData and
     * released in onDestroy.
     */
    public PreviewWeather previewWeather;

    // Widgets
    public FaceWidget rootWidget;
    public ImageWidget backgroundImage;
    public CurvedGraphWidget chanceGraph;
    public TextWidget valueText;

    public ImageWidget rainIcon;
    public ImageWidget noDataIcon;

    // Layout
    public int rainIconX = 35;
    public int rainIconY = 69;
    public int rainIconWidth = 22;
    public int rainIconHeight = 22;

    public int noDataIconX = 22;
    public int noDataIconY = 22;
    public int noDataIconWidth = 48;
    public int noDataIconHeight = 48;

    public int textX = 16;
    public int textY = 29;
    public int textWidth = 60;
    public int textHeight = 34;
    public int textSize = 29;

    /**
     * Derives the same colors as refreshData but does not touch any widget, because the widgets
     * are only created in onCreate.
     */
    public RainComplication(Context context, DisplayMode displayMode, ColorStorage colorStorage) {
        super(context, "ComplicationRain", displayMode);
        this.colorStorage = colorStorage;
        this.chanceOfRain = WeatherData.NO_DATA;

        primaryColor = colorStorage.getComplicationColor().color;
        darkMode = colorStorage.getComplicationColor().dark;

        if (darkMode) {
            foregroundColor = context.getColor(R.color.complication_dark_color);
            baseLineColor = context.getColor(R.color.complication_bg_line_dark_color);
        } else {
            foregroundColor = context.getColor(R.color.complication_light_color);
            baseLineColor = context.getColor(R.color.complication_bg_line_light_color);
        }
    }

    /**
     * Returns the preview model's day value when getSunPhase returns 1 and its night value for any
     * other result. Sunrise and sunset still come from weatherData, so bindData must have run
     * first.
     */
    public final int getPreviewRain() {
        int dayIndex = WeatherData.getSunPhase(System.currentTimeMillis(), weatherData.getSunriseTimestamp(), weatherData.getSunsetTimestamp());
        if (dayIndex == 1) {
            return previewWeather.getDayChanceOfRain();
        } else {
            return previewWeather.getNightChanceOfRain();
        }
    }

    /**
     * Same day or night choice as getPreviewRain, but the value comes from the live weather model
     * as well as the timestamps.
     */
    public final int getWeatherRain() {
        int dayIndex = WeatherData.getSunPhase(System.currentTimeMillis(), weatherData.getSunriseTimestamp(), weatherData.getSunsetTimestamp());
        if (dayIndex == 1) {
            return weatherData.getDayChanceOfRain();
        } else {
            return weatherData.getNightChanceOfRain();
        }
    }

    /**
     * In NORMAL mode NO_DATA maps to the no-info string, which updateText uses as its signal to
     * show the no-data icon; in other modes any value, NO_DATA included, is formatted as its
     * decimal text, so 35 gives "35".
     */
    public final String getEffectiveValue () {
        String str;
        // Get appropriate string. If we dont have data display the no data icon instead.
        if (chanceOfRain == WeatherData.NO_DATA.intValue() && (displayMode == DisplayMode.NORMAL)) {
            return context.getString(R.string.compl_data_no_info);
        } else {
            str = String.valueOf(chanceOfRain);
            if (str.isEmpty()) {
                return context.getString(R.string.compl_data_no_info);
            }
            return str;
        }
    }

    /**
     * The new value is ignored and the colors are re-read from colorStorage. refreshData must run
     * first because updateGraph and updateText read foregroundColor and baseLineColor.
     */
    @Override
    public void onChanged(Integer newValue) {
        refreshData();
        updateGraph();
        updateText();
    }

    /**
     * Needs the widgets from onCreate. Only the background and the two icons are recolored here;
     * the graph and text take the new foregroundColor and baseLineColor when updateGraph and
     * updateText run next.
     */
    public final void refreshData() {
        primaryColor = colorStorage.getComplicationColor().color;
        darkMode = colorStorage.getComplicationColor().dark;
        if (darkMode) {
            foregroundColor = context.getColor(R.color.complication_dark_color);
            baseLineColor = context.getColor(R.color.complication_bg_line_dark_color);
        } else {
            foregroundColor = context.getColor(R.color.complication_light_color);
            baseLineColor = context.getColor(R.color.complication_bg_line_light_color);
        }

        backgroundImage.setColor(primaryColor);
        rainIcon.setColor (foregroundColor);
        noDataIcon.setColor (foregroundColor);
    }

    /**
     * Must run before updateChance, which reads weatherData. The two listeners added here and the
     * start call are undone by onDestroy.
     */
    public final void bindData() {
        weatherData = (WeatherData) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherData, displayMode);
        weatherData.addListener(DataKey.WEATHER_DAY_CHANCE_OF_RAIN, this);
        weatherData.addListener(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, this);

        previewWeather = (PreviewWeather) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeather.start();
    }

    /**
     * A true argument means no data: the graph, value text and rain icon are hidden and only the
     * no-data icon shows. A false argument does the reverse.
     */
    public final void updateIcon (boolean display) {
        if (display) {
            rainIcon.setVisible(false);
            chanceGraph.setVisible(false);
            valueText.setVisible (false);
            noDataIcon.setVisible (true);
        } else {
            rainIcon.setVisible(true);
            chanceGraph.setVisible(true);
            valueText.setVisible (true);
            noDataIcon.setVisible (false);
        }
    }


    /**
     * Rebuilds the arc options on each call, so colors picked up by refreshData take effect here.
     * The arc is centered in the complication, at (46, 46) for a 92 by 92 size. It starts at -228
     * and sweeps 276, so it ends at 48, and it is 8 wide at radius 39.
     */
    public final void updateGraph() {
        Point center = new Point(width / 2, height / 2);
        chanceGraph.setGeometry(0, 0, width, height);

        CurvedGraphWidget.Options g = new CurvedGraphWidget.Options();
        g.center = center;
        g.radius = 39;
        g.startAngle = -228;
        g.sweepAngle = 276;
        g.width = 8;
        g.activeColor = foregroundColor;
        g.baseColor = baseLineColor;

        chanceGraph.setOptions(g);
        Logger.info ("ComplicationRain", "chance of rain val = " + chanceOfRain);
        chanceGraph.setValue (chanceOfRain/ (float) 100);
    }

    /**
     * Calls updateIcon first so that noDataIcon visibility is current when the content description
     * is chosen. The graph value is also set here because the data-change and visibility paths
     * call only updateChance and updateText, not updateGraph. With chanceOfRain 30 the description
     * reads Chance of rain 30 percent.
     */
    public final void updateText () {
        if (getEffectiveValue().equals(context.getString(R.string.compl_data_no_info))) {
            updateIcon (true);
        } else {
            updateIcon (false);
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor(foregroundColor);
            builder.setText(getEffectiveValue());
            builder.endSpan();
            builder.end();

            textBlock = builder.build();
            valueText.setTextNodes(textBlock);
            chanceGraph.setValue (chanceOfRain/ (float) 100);
        }
        // The no-data icon is described by the no-info text.
        String status = noDataIcon.getVisible() ? context.getString(R.string.compl_data_no_info) : "Chance of rain " + chanceOfRain + " percent";
        setContentDescription(status);
    }

    @Override
    public void onVisibilityChanged(boolean active) {
        super.onVisibilityChanged(active);
        updateChance();
        updateText();
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataEvent2 eventInfo) {
        if (dataEvent.contains(DataKey.WEATHER_DAY_CHANCE_OF_RAIN) ||
                dataEvent.contains(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN)) {
            updateChance();
            updateText();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bindData();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(originX, originY, width, height);

        imageLoader = new BitmapLoader(context);
        backgroundImage = new ImageWidget();
        // The background overhangs each edge by 2 pixels: for width 92 it spans from -2 to 94.
        backgroundImage.setGeometry(-2, -2, width+4, height+4);
        backgroundImage.setImage(imageLoader.load ("Simple_classic/simple_classic_chronograph_bg_small.png"));
        rootWidget.add(backgroundImage);

        chanceGraph = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        rootWidget.add(chanceGraph);

        valueText = new TextWidget();
        valueText.setGeometry(textX, textY, textWidth, textHeight);
        valueText.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(valueText);

        rainIcon = new ImageWidget();
        rainIcon.setGeometry(rainIconX, rainIconY, rainIconWidth, rainIconHeight);
        rainIcon.setImage(imageLoader.load (
                "Simple_classic/Complications icon/Weather icon/informative_analog_ic_rain.png"));
        rootWidget.add(rainIcon);

        noDataIcon = new ImageWidget();
        noDataIcon.setGeometry (noDataIconX, noDataIconY, noDataIconWidth, noDataIconHeight);
        noDataIcon.setImage(imageLoader.load (
                "Simple_classic/Complications icon/Weather icon/informative_analog_ic_rain_no_data.png"));
        rootWidget.add (noDataIcon);

        // updateChance must run before updateText, and refreshData before updateGraph and
        // updateText, since those read chanceOfRain and the colors. The color observer is added
        // only after this, once every widget that onChanged touches exists.
        updateChance();
        refreshData();
        updateGraph();
        updateText();

        // Starts listening to changes to color
        colorStorage.getComplicationIndex().addObserver(this);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.WEATHER);
    }

    /**
     * Uses the preview model when the mode is not NORMAL or when isPreview is true, and the live
     * model otherwise.
     */
    public final void updateChance () {
        if (displayMode != DisplayMode.NORMAL || isPreview()) {
            chanceOfRain = getPreviewRain();
        } else {
            chanceOfRain = getWeatherRain();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherData != null) {
            DataBinder.unbind(weatherData, displayMode);
            weatherData.removeListener(DataKey.WEATHER_DAY_CHANCE_OF_RAIN, this);
            weatherData.removeListener(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, this);
            weatherData = null;
        }

        if (previewWeather != null) {
            previewWeather.release();
            previewWeather = null;
        }

        if (colorStorage != null) {
            colorStorage.getComplicationIndex().removeObserver(this);
            colorStorage = null;
        }
    }
}
