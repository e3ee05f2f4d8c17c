/*
 * Shows the current temperature and a weather icon in the preview complication slot, or a single
 * no-data image when no temperature is known. onCreate wires up the live WeatherData model, which
 * is bound to the display mode and listened to for icon number and temperature, and starts the
 * PreviewWeather model. It then builds the background, icon, text and no-data widgets.
 * loadWeatherValues copies the icon number and temperature from the live model in normal,
 * non-preview mode and from the preview model otherwise, and refreshWeather rebuilds the text and
 * icon from them. Data events, visibility changes and complication index changes all lead into
 * refreshWeather or refreshColors, which need the widgets from onCreate.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataEvent2;
import app.data.ModelType;
import app.data.PreviewWeather;
import app.data.WeatherData;
import app.mode.DisplayMode;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import app.text.BitmapNode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import androidx.wear.watchface.Observer;

public class WeatherComplication extends ComplicationBase implements DataListener, Observer<Integer> {
    private static final String TAG = "ComplicationWeather";

    public FaceWidget rootWidget;

    public WeatherData weatherData;
    public PreviewWeather previewWeatherData;

    public TextWidget temperatureText;
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;

    /**
     * Nodes placed before and after the digits; both are built once in onCreate and used by every
     * updateTemperatureText call.
     */
    public BitmapNode temperatureIcon;
    public BitmapNode emptyIcon;

    public Bitmap backgroundBitmap;
    public Bitmap weatherIconBitmap;

    public BitmapLoader imageLoader;

    public int iconX, iconY;
    /**
     * The no-data image geometry is fixed here at declaration, unlike the other geometry, which
     * onCreate assigns.
     */
    public int noDataX = 22, noDataY = 22;
    public int textX, textY;
    public int tempBitmapWidth, tempBitmapHeight;
    public int tempIconOffset;
    public int iconWidth, iconHeight;
    public int noDataWidth = 48, noDataHeight = 48;
    public int textWidth, textHeight;
    public int textSize;

    public Boolean isDarkTheme;
    public int themeColor, textColor;

    public int complicationLeft, complicationTop;
    public int complicationWidth, complicationHeight;

    public TextNodes temperatureNodes;

    /**
     * Both start at NO_DATA, so anything read before loadWeatherValues reports no data;
     * temperature is a float but only ever receives whole numbers.
     */
    public int weatherIconNumber = WeatherData.NO_DATA;
    public float temperature = (float) WeatherData.NO_DATA;

    public ColorStorage themeProvider;


    public WeatherComplication(Context context, DisplayMode displayMode, ColorStorage themeProvider) {
        super(context, TAG, displayMode);

        this.themeProvider = themeProvider;
        themeColor = themeProvider.getComplicationColor().color;
        isDarkTheme = themeProvider.getComplicationColor().dark;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        refreshWeather();
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataEvent2 dataState) {
        if (dataEvent.contains(DataKey.WEATHER_CURRENT_TEMPERATURE) || dataEvent.contains(DataKey.WEATHER_ICON_NUMBER)) {
            refreshWeather();
        }
    }

    /**
     * Maps weatherIconNumber to an asset path. Only codes 0 and 1 check day or night, and that
     * always comes from the live weatherData, even when the values came from the preview model.
     * Several codes share an image (4 and 21, 5 to 7, 8 and 20, 10 and 11, 13 and 14), and any
     * value not listed falls back to the partly-sunny image.
     */
    public final String getWeatherIconPath() {
        boolean isDayTime = weatherData.isDaytime();

        switch (weatherIconNumber) {
            case 0:
                return isDayTime ? "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_sunny_small.png" :
                        "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_clear_small.png";
            case 1:
                return isDayTime ? "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_partlysunny_small.png" :
                        "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_mostlyclear_small.png";
            case 2:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_cloudy_small.png";
            case 3:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_fog_small.png";
            case 4:
            case 21:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_rain_small.png";
            case 5:
            case 6:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_shower_small.png";
            case 7:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_shower_small.png";
            case 8:
            case 20:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_thunderstorm_small.png";
            case 9:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_partlysunnywiththundershower_small.png";
            case 10:
            case 11:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_flurries_small.png";
            case 12:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_partlysunnywithlightsnow_small.png";
            case 13:
            case 14:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_snow_small.png";
            case 15:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_rainandsnowmixed_small.png";
            case 16:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_ice_small.png";
            case 17:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_hot_small.png";
            case 18:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_cold_small.png";
            case 19:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_windy_small.png";
            case 22:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_sandstorm_small.png";
            case 23:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_hurricane_small.png";
            default:
                return "Simple_classic/Weather/Weather ic/Small/simple_classic_weather_ic_partlysunny_small.png";
        }
    }

    @Override
    public void onChanged(Integer complicationIndex) {
        Logger.debug(TAG, "onChanged color");
        themeColor = themeProvider.getComplicationColor().color;
        isDarkTheme = themeProvider.getComplicationColor().dark;
        refreshColors();
    }

    public final void updateIcon() {
        // The bitmap is reloaded from its path on every call; textColor must already be set, which
        // refreshColors does before calling here.
        weatherIconBitmap = imageLoader.load(getWeatherIconPath());
        iconWidget.setImage(weatherIconBitmap);
        iconWidget.setColor(textColor);
        noDataWidget.setColor(textColor);
    }

    public final void updateTemperatureText() {
        // Compared after an int cast, matching the truncated values loadWeatherValues stores; the
        // no-data branch leaves the earlier text nodes and setName value unchanged.
        if ((int) temperature == WeatherData.NO_DATA) {
            setNoDataVisible(true);
        } else {
            setNoDataVisible(false);

            // Example: a temperature of 23.0 gives "23" and a name of "<location> with 23 degrees
            // ", trailing space included.
            String temperatureText = Integer.toString((int) temperature);
            String contentDesc = weatherData.getLocationName() + " with " + temperatureText + " degrees ";

            // Non-negative values get a transparent spacer before the digits, built with the same
            // 8px width as the temperature icon that follows them; negative values drop the
            // spacer. A reading such as -0.4 is truncated to 0 by loadWeatherValues and so takes
            // this branch.
            if (temperature >= 0) {
                TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
                builder.setFont("sec-medium", textSize);
                builder.setColor(textColor);

                builder.setDrawable(emptyIcon);
                builder.setText(temperatureText);
                builder.setDrawable(temperatureIcon);
                builder.addSpace();
                builder.endSpan();

                temperatureNodes = builder.build();
            } else {
                TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
                builder.setFont("sec-medium", textSize);
                builder.setColor(textColor);

                builder.setText(temperatureText);
                builder.setDrawable(temperatureIcon);
                builder.addSpace();
                builder.endSpan();

                temperatureNodes = builder.build();
            }

            // Only the data branch pushes new nodes to the widget and updates the name.
            this.temperatureText.setTextNodes(temperatureNodes);
            setName(contentDesc);
        }
    }

    public final void setupWeatherData() {
        // The live model must be fetched and bound before loadWeatherValues or getWeatherIconPath
        // run, which is why onCreate calls this first.
        weatherData = (WeatherData) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherData, displayMode);
        weatherData.addListener(DataKey.WEATHER_ICON_NUMBER, this);
        weatherData.addListener(DataKey.WEATHER_CURRENT_TEMPERATURE, this);

        // The preview model is started here; loadWeatherValues reads it outside normal,
        // non-preview mode.
        previewWeatherData = (PreviewWeather) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeatherData.start();
    }

    /**
     * Exactly one state is visible at a time: either the no-data image alone, or the text and icon
     * together.
     */
    public final void setNoDataVisible(boolean visible) {
        if (visible) {
            temperatureText.setVisible(false);
            iconWidget.setVisible(false);
            noDataWidget.setVisible(true);
        } else {
            temperatureText.setVisible(true);
            iconWidget.setVisible(true);
            noDataWidget.setVisible(false);
        }
    }

    /**
     * Computes textColor first because both updateIcon and updateTemperatureText tint with it; the
     * background takes the stored theme color directly.
     */
    public final void refreshColors() {
        backgroundWidget.setColor(themeColor);

        if (isDarkTheme) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }

        updateIcon();
        updateTemperatureText();
    }

    public final void loadWeatherValues() {
        // Live data is used only in NORMAL mode outside preview; every other mode, and preview,
        // reads the preview model. Both values are truncated toward zero, so 23.7 becomes 23 and
        // -3.9 becomes -3.
        if ((displayMode == DisplayMode.NORMAL) && (!isPreview())) {
            weatherIconNumber = weatherData.getIconNumber();
            temperature = (int) weatherData.getTemperature();
        } else {
            weatherIconNumber = previewWeatherData.getIconNumber();
            temperature = (int) previewWeatherData.getTemperature();
        }
    }

    /**
     * The text is updated before the icon; both use the values just loaded and whatever textColor
     * was last computed.
     */
    public final void refreshWeather() {
        loadWeatherValues();
        updateTemperatureText();
        updateIcon();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");

        setupWeatherData();

        Rect bounds = ComplicationItem.previewBounds;
        complicationLeft = bounds.left;
        complicationTop = bounds.top;
        complicationWidth = ComplicationItem.previewSize.getWidth();
        complicationHeight = ComplicationItem.previewSize.getHeight();

        // Layout within the root: the icon is a 28px square from 32,14 to 60,42; the text box is
        // 80 by 38, from 6,38 to 86,76, with centered alignment.
        iconX = 32;
        iconY = 14;
        iconWidth= 28;
        iconHeight = 28;

        textSize = 32;

        textX = 6;
        textY = 38;
        textWidth = 80;
        textHeight = 38;

        // Both temperature nodes are 8 by 32; only the icon node gets 30 as its last argument,
        // while the spacer gets 0.
        tempBitmapWidth = 8;
        tempBitmapHeight = 32;
        tempIconOffset = 30;

        // Values are loaded before any widget exists; nothing is drawn from them until
        // refreshColors below.
        loadWeatherValues();

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(complicationLeft, complicationTop, complicationWidth, complicationHeight);

        imageLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, complicationWidth+4, complicationHeight+4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        rootWidget.add(iconWidget);

        temperatureText = new TextWidget();
        temperatureText.setGeometry(textX, textY, textWidth, textHeight);
        temperatureText.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(temperatureText);

        // A newly created Bitmap has fully transparent pixels, so this node takes up room without
        // drawing anything.
        Bitmap emptyIconBitmap = Bitmap.createBitmap(tempBitmapWidth, tempBitmapHeight, Bitmap.Config.ARGB_8888);
        emptyIcon = new BitmapNode(emptyIconBitmap, tempBitmapWidth, tempBitmapHeight, 0);

        Bitmap iconBitmap = imageLoader.load("Simple_classic/Weather/Weather ic/weather_ic_temp_1.png");
        temperatureIcon = new BitmapNode(iconBitmap, tempBitmapWidth, tempBitmapHeight, tempIconOffset);

        noDataWidget = new ImageWidget();
        noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        Bitmap noDataBitmap = imageLoader.load("Simple_classic/Weather/Weather ic/weather_ic_no_data.png");
        noDataWidget.setImage(noDataBitmap);
        rootWidget.add(noDataWidget);

        // First full draw: sets textColor, loads the icon for the loaded code and builds the text
        // or shows no data; it must follow creation of the spacer and temperature nodes it uses.
        refreshColors();
        // Subscribed last, once every widget that onChanged recolors exists.
        themeProvider.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        // No fixed name is set here; updateTemperatureText sets it from the location and
        // temperature.
        setType(ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (themeProvider != null) {
            themeProvider.getComplicationIndex().removeObserver(this);
            themeProvider = null;
        }

        // Unbinds and removes both listeners before dropping the reference; a repeated onDestroy
        // skips this block.
        if (weatherData != null) {
            DataBinder.unbind(weatherData, displayMode);
            weatherData.removeListener(DataKey.WEATHER_CURRENT_TEMPERATURE, this);
            weatherData.removeListener(DataKey.WEATHER_ICON_NUMBER, this);
            weatherData = null;
        }
    }
}
