/*
 * Shows the next sunrise or sunset time with a matching icon on a tinted background inside the
 * complication preview area, or a no-data icon when the time is unknown. onCreate first subscribes
 * to the time, weather and preview-weather models and builds the widgets. It then runs
 * updateSunriseSunset, which picks the live or preview source, chooses the event and formats
 * sunriseText, followed by refreshText, which paints colors and text. The same pair runs on
 * visibility changes and on any of the six subscribed keys, while ColorStorage index changes only
 * repaint. onDestroy undoes every registration setup made.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.simpleclassic.R;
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
import app.data.TimeDataSource;
import app.data.WeatherData;
import app.text.BitmapNode;
import app.text.TextNodes;
import app.util.BitmapLoader;

import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SunriseSunsetComplication extends ComplicationBase implements DataListener, Observer<Integer> {
    public TimeDataSource timeSource;
    public WeatherData weatherSource;
    public PreviewWeather previewWeather;

    public int originX;
    public int originY;
    public int areaWidth;
    public int areaHeight;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int previewSource;
    public int textSize;
    public int colonOffset;
    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;

    public FaceWidget faceWidget;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget sunriseIconWidget;
    public Bitmap iconBitmap;
    public ImageWidget noDataIconWidget;
    public TextWidget textWidget;

    public BitmapLoader imageLoader;
    public String sunriseText;
    /**
     * Mirrors whether the no-data icon is showing; only setNoDataVisible sets it.
     */
    public boolean noInfo = false;
    public int textColor;
    public ColorStorage settings;
    public int colorSetting;
    public Boolean darkSetting;

    /**
     * Only color settings are read here; models and widgets do not exist until onCreate.
     */
    public SunriseSunsetComplication(Context context, DisplayMode displayMode, ColorStorage colorStorage) {
        super(context, "ComplicationSunriseSunset", displayMode);
        settings          = colorStorage;
        colorSetting      = colorStorage.getComplicationColor().color;
        darkSetting       = colorStorage.getComplicationColor().dark;
    }

    /**
     * Recomputes and repaints on every visibility change, so a time that passed while hidden is
     * replaced when the complication shows again.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateSunriseSunset();
        refreshText();
    }

    @Override
    public void onDataChanged(DataEvent eventType, DataEvent2 params) {
        // Keys outside the six listed fall through the switch with no effect, and all six trigger
        // the same recompute-then-repaint pair.
        switch (eventType.getKey()) {
            case HOUR_0_23:
            case MINUTE:
            case IS_24HOUR_MODE:
            case WEATHER_TIMEZONE:
            case WEATHER_SUNRISE_TIMESTAMP:
            case WEATHER_SUNSET_TIMESTAMP:
                updateSunriseSunset();
                refreshText();
                break;
        }
    }

    /**
     * Computes sunriseText and the icon choice but paints nothing, so refreshText must run
     * afterwards to show the result. Live weather is used only in NORMAL mode outside preview; all
     * other cases read the preview weather model. Timestamps are treated as milliseconds since the
     * epoch.
     */
    public void updateSunriseSunset() {
        Date currentTime;
        String timeFormat;
        SimpleDateFormat dateFormat;
        long sunriseTimestamp;

        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            // A missing sunrise alone switches to the no-data state, whichever event would be
            // shown.
            if(weatherSource.getSunriseTimestamp() == WeatherData.NO_DATA.intValue())
            {
                setNoDataVisible(true);
                 sunriseText = context.getString(R.string.no_info);
            }
            else
            {
                // The time text and event icon are shown again before the chosen timestamp is
                // checked below.
                setNoDataVisible(false);

                long currentTimeMillis = System.currentTimeMillis();
                // Phase 1 shows the upcoming sunset, otherwise the sunrise
                if(WeatherData.getSunPhase(currentTimeMillis, weatherSource.getSunriseTimestamp(), weatherSource.getSunsetTimestamp()) == 1)
                {
                    sunriseTimestamp = weatherSource.getSunsetTimestamp();
                    // The icon bitmap is reloaded on every call, so it follows the phase switch
                    // between sunrise and sunset.
                    iconBitmap = imageLoader.load("Simple_classic/Complications icon/Small/Weather icon/simple_classic_ic_sunset_small.png");
                    sunriseIconWidget.setImage(iconBitmap);
                }
                else
                {
                    sunriseTimestamp = weatherSource.getSunriseTimestamp();
                    iconBitmap = imageLoader.load("Simple_classic/Complications icon/Small/Weather icon/simple_classic_ic_sunrise_small.png");
                    sunriseIconWidget.setImage(iconBitmap);
                }

                // Timestamps are long while the sentinel is compared as an int, so the cast is
                // applied before the equality test.
                if((int) sunriseTimestamp == WeatherData.NO_DATA.intValue() )
                {
                    sunriseText = context.getString(R.string.no_info);
                    if(!noInfo)
                    {
                        setNoDataVisible(true);
                    }
                }
                else
                {
                    currentTime = new Date(sunriseTimestamp);
                    timeFormat = "HH:mm";
                    // 12-hour mode drops the leading zero and the 24-hour field: a sunset at 18:05
                    // reads 18:05 with HH:mm and 6:05 with h:mm, with no AM/PM marker.
                    if (!timeSource.is24HourMode()) {
                        timeFormat = "h:mm";
                    }
                    // A SimpleDateFormat built from a pattern alone formats in the device's
                    // default time zone and locale.
                    dateFormat = new SimpleDateFormat(timeFormat);
                    sunriseText = dateFormat.format(currentTime);
                }
            }

        } else {

            // The preview path mirrors the live one, but it reads the preview weather model and
            // skips the up-front sunrise check.
            long currentTimeMillisPreview = System.currentTimeMillis();
            if(WeatherData.getSunPhase(currentTimeMillisPreview, previewWeather.getPreviewSunrise(), previewWeather.getPreviewSunset()) == 1)
            {
                sunriseTimestamp = previewWeather.getPreviewSunset();
                iconBitmap = imageLoader.load("Simple_classic/Complications icon/Small/Weather icon/simple_classic_ic_sunset_small.png");
                sunriseIconWidget.setImage(iconBitmap);
            }
            else
            {
                sunriseTimestamp = previewWeather.getPreviewSunrise();
                iconBitmap = imageLoader.load("Simple_classic/Complications icon/Small/Weather icon/simple_classic_ic_sunrise_small.png");
                sunriseIconWidget.setImage(iconBitmap);
            }

            // When the chosen preview time is missing, setNoDataVisible(true) is skipped if the
            // no-data state is already showing.
            if((int) sunriseTimestamp == WeatherData.NO_DATA.intValue() )
            {
                sunriseText = context.getString(R.string.no_info);
                if(!noInfo)
                {
                    setNoDataVisible(true);
                }
            }
            else
            {
                setNoDataVisible(false);
                currentTime = new Date(sunriseTimestamp);
                timeFormat = "HH:mm";
                if (!timeSource.is24HourMode()) {
                    timeFormat = "h:mm";
                }
                dateFormat = new SimpleDateFormat(timeFormat);

                sunriseText = dateFormat.format(currentTime);

            }
        }
    }

    @Override
    public void onChanged(Integer value) {
        colorSetting = settings.getComplicationColor().color;
        darkSetting = settings.getComplicationColor().dark;
        refreshText();
    }
    /**
     * Must run before updateSunriseSunset or refreshText, which dereference timeSource,
     * weatherSource and previewWeather. Each model is bound to the display mode and given one
     * listener per key that onDataChanged handles, and onDestroy reverses these registrations.
     */
    public final void subscribeSources() {
        timeSource = (TimeDataSource)DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeSource, this.displayMode);
        timeSource.addListener(DataKey.HOUR_0_23, this);
        timeSource.addListener(DataKey.MINUTE, this);
        timeSource.addListener(DataKey.IS_24HOUR_MODE, this);
        weatherSource = (WeatherData)DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherSource, this.displayMode);
        weatherSource.addListener(DataKey.WEATHER_TIMEZONE, this);
        weatherSource.addListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, this);
        weatherSource.addListener(DataKey.WEATHER_SUNSET_TIMESTAMP, this);
        previewWeather = (PreviewWeather)DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);

        previewWeather = (PreviewWeather)DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        // The preview model is started here and released in onDestroy.
        previewWeather.start();
    }
    /**
     * Keeps the no-data icon and the pair of time text and event icon mutually exclusive, and
     * records the state in noInfo.
     */
    public final void setNoDataVisible(boolean noDataVisible) {
        if(noDataVisible)
        {
            noInfo = true;
            textWidget.setVisible(false);
            sunriseIconWidget.setVisible(false);
            noDataIconWidget.setVisible(true);
        }
        else
        {
            noInfo = false;
            textWidget.setVisible(true);
            sunriseIconWidget.setVisible(true);
            noDataIconWidget.setVisible(false);
        }
    }

    /**
     * Reads sunriseText as last set by updateSunriseSunset, so that call should come first. The
     * dark flag selects one resource color shared by the event icon, the no-data icon and the
     * text, while the background takes the stored color. The text is rebuilt as a single span in
     * the medium font at textSize.
     */
    public final void refreshText() {
        if(darkSetting) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }

        backgroundWidget.setColor(colorSetting);
        sunriseIconWidget.setColor(textColor);
        noDataIconWidget.setColor(textColor);

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor(textColor);
        builder.setText(sunriseText);
        builder.endSpan();
        builder.end();
        TextNodes nodes = builder.build();
        textWidget.setTextNodes(nodes);
        // The accessibility description joins the live weather model's primary and secondary
        // descriptions with a space, even in preview.
        setContentDescription((weatherSource.getPrimaryDescription(false) + " " + weatherSource.getSecondaryDescription(false)));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Models are subscribed before any widget is built, so they are available for the first
        // update at the end of onCreate.
        subscribeSources();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        areaWidth = ComplicationItem.previewSize.getWidth();
        areaHeight = ComplicationItem.previewSize.getHeight();
        // Icon and text are stacked in the area: the icon covers y 20 to 42, and the centered text
        // box covers y 44 to 71 and x 12 to 78.
        iconX = 35;
        iconY = 20;
        iconWidth = 22;
        iconHeight = 22;
        textX = 12;
        textY = 44;
        textWidth = 66;
        textHeight = 27;
        textSize = 23;
        colonOffset = 6;
        previewSource = 27;

        faceWidget = createFaceWidget();
        faceWidget.setGeometry(originX, originY, areaWidth, areaHeight);

        imageLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        // The background overhangs the area by 2 pixels on every side.
        backgroundWidget.setGeometry(-2, -2, areaWidth +4,  areaHeight+4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        backgroundWidget.setColor(colorSetting);
        faceWidget.add(backgroundWidget);

        sunriseIconWidget = new ImageWidget();
        sunriseIconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Small/Weather icon/simple_classic_ic_sunrise_small.png");
        sunriseIconWidget.setImage(iconBitmap);
        faceWidget.add(sunriseIconWidget);

        textWidget = new TextWidget();
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);

        Bitmap colonBitmap = imageLoader.load("Simple_classic/Complications BG/informative_analog_sunrise_colon.png");
        new BitmapNode(colonBitmap, colonOffset, previewSource, previewSource - 5);

        faceWidget.add(textWidget);

        // The no-data icon occupies x and y 22 to 70 and overlaps the event icon and text region;
        // setNoDataVisible keeps only one of them visible.
        noDataIconWidget = new ImageWidget();
        noDataIconWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        noDataIconWidget.setImage(imageLoader.load("Simple_classic/Complications icon/Small/Weather icon/simple_classic_ic_sunrise_no_data_small.png"));
        faceWidget.add(noDataIconWidget);

        // First fill, done after every widget above exists: the text is computed, then painted.
        updateSunriseSunset();
        refreshText();

        // Color changes arrive through onChanged. The observer is removed in onDestroy.
        settings.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        // Declared as a WEATHER complication, matching the weather model it reads.
        setType(ComplicationType.WEATHER);
    }

    /**
     * Each registration made by subscribeSources and onCreate is undone, and each field is nulled
     * so that a repeated call skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.timeSource != null) {
            DataBinder.unbind(timeSource, this.displayMode);
            timeSource.removeListener(DataKey.HOUR_0_23, this);
            timeSource.removeListener(DataKey.MINUTE, this);
            timeSource.removeListener(DataKey.IS_24HOUR_MODE, this);
            this.timeSource = null;
        }
        if (this.weatherSource != null) {
            DataBinder.unbind(weatherSource, this.displayMode);
            weatherSource.removeListener(DataKey.WEATHER_TIMEZONE, this);
            weatherSource.removeListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, this);
            weatherSource.removeListener(DataKey.WEATHER_SUNSET_TIMESTAMP, this);
            this.weatherSource = null;
        }
        if (this.previewWeather != null) {
            this.previewWeather.release();
            this.previewWeather = null;
        }
        if(settings != null)
        {
            settings.getComplicationIndex().removeObserver(this);
            settings = null;
        }
    }
}
