/*
 * Shows the weather "feels like" temperature as a small watch-face complication, with a no-data
 * icon when the live value is missing. onCreate first registers with the weather and
 * preview-weather models, then builds the widgets inside a face widget, and finally applies colors
 * and text. updateTemperature reads the live source in normal, non-preview mode and the preview
 * source otherwise, then rebuilds the text nodes through updateTemperatureText. Weather data
 * changes, visibility changes and color-index changes all lead to updateTemperature. onDestroy
 * removes the observer and the listener and releases the preview model.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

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
import app.text.BitmapNode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class FeelLikeTempComplication
        extends ComplicationBase
        implements Observer<Integer>, DataListener {

    // Field Description
    public ColorStorage settings;
    /**
     * Copied in onCreate from ComplicationItem's preview bounds and size, then used as the face
     * widget's geometry.
     */
    public int boundsTop;
    public int boundsLeft;
    public int boundsHeight;
    public int boundsWidth;

    // Data Sources
    public WeatherData weatherSource;
    /**
     * Started in registerListeners and released in onDestroy; it supplies the value in every mode
     * other than normal non-preview.
     */
    public PreviewWeather previewWeather;

    // Settings
    public int primaryColor;

    // Drawing
    public FaceWidget faceWidget;

    // View parameters
    public int ringWidth;
    /**
     * Set in onCreate to 8, 32 and 26 and passed to the BitmapNode for ringDrawable; ringWidth is
     * also the builder size for non-negative temperatures.
     */
    public int ringHeight;
    public int ringRadius;

    /**
     * Holds the most recently built node set; each updateTemperatureText call replaces it.
     */
    public TextNodes temperatureNodes;

    // View components
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;
    /**
     * Shown and hidden together with the icon and the text, and tinted with textColor.
     */
    public ImageWidget progressWidget;
    public TextWidget temperatureText;

    /**
     * Appended after the digits in every temperature node set that is built.
     */
    public BitmapNode ringDrawable;


    //views parameter
    public int iconX = 35;
    /**
     * Fixed pixel offsets and sizes inside the complication's face widget.
     */
    public int iconY = 69;
    public int iconWidth = 22;
    public int iconHeight = 22;
    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;
    public int textX = 6;
    public int textY = 29;
    public int textWidth = 80;
    public int textHeight = 34;
    public BitmapLoader imageLoader;
    public int textSize = 29;

    // Weather
    public int temperature;
    /**
     * Selects which of the two complication color resources becomes the text and icon tint.
     */
    public boolean darkTheme;
    public int textColor;

    /**
     * Reads the color settings right away, so primaryColor and darkTheme hold values before
     * onCreate builds anything.
     */
    public FeelLikeTempComplication(Context context, DisplayMode displayMode, ColorStorage settings) {
        super(context, "ComplicationFeelLikeTemp", displayMode);
        this.settings = settings;

        primaryColor = settings.getComplicationColor().color;
        darkTheme = settings.getComplicationColor().dark;
        if(darkTheme) {
            textColor = this.context.getColor(R.color.complication_dark_color);
        } else {
            textColor = this.context.getColor(R.color.complication_light_color);
        }
        textColor = this.context.getColor(R.color.complication_dark_color);

    }

    /**
     * Refreshes the value so it is current whenever visibility changes.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        updateTemperature();
    }

    /*
     * data listeners
     */

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 event2) {
        // Reacts only to the feels-like key, which is the only key this object registers for.
        if(event.contains(DataKey.WEATHER_FEELSLIKE_TEMPERATURE)) {
            updateTemperature();
        }
    }

    @Override
    public void onChanged(Integer i) {
        // Colors are updated before the temperature because the text nodes capture textColor when
        // they are built; updateColors only tints image widgets, so the text must be rebuilt to
        // show the new color.
        updateColors();
        updateTemperature();
    }

    /**
     * Must run before anything reads weatherSource or previewWeather, which is why onCreate calls
     * it first; each model is bound with the current displayMode.
     */
    public final void registerListeners() {
        // Weather Model Listeners
        weatherSource = (WeatherData) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherSource, displayMode);
        weatherSource.addListener(DataKey.WEATHER_FEELSLIKE_TEMPERATURE, this);

        // Preview Model Listeners
        previewWeather = (PreviewWeather) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        // Paired with release() in onDestroy.
        previewWeather.start();
    }

    /**
     * Passing true shows only the no-data icon and hides the icon, text and progress line; passing
     * false shows those three and hides the no-data icon. updateTemperatureText passes true when
     * the live value equals NO_DATA.
     */
    public final void setWeatherVisible(boolean isWeatherAvailable) {
        if (isWeatherAvailable) {
            iconWidget.setVisible(false);
            temperatureText.setVisible(false);
            progressWidget.setVisible(false);
            noDataWidget.setVisible(true);
        } else {
            iconWidget.setVisible(true);
            temperatureText.setVisible(true);
            progressWidget.setVisible(true);
            noDataWidget.setVisible(false);
        }
    }

    /**
     * Reads the settings again on each call; all four widgets must already exist, which onCreate
     * ensures before calling it.
     */
    public final void updateColors() {
        primaryColor = settings.getComplicationColor().color;
        darkTheme = settings.getComplicationColor().dark;
        if( darkTheme) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }

        // The background takes the primary color, while the foreground images share textColor.
        backgroundWidget.setColor(primaryColor);
        progressWidget.setColor(textColor);
        iconWidget.setColor(textColor);
        noDataWidget.setColor(textColor);

    }

    /**
     * In normal mode outside preview the live feels-like value is used; otherwise the preview
     * value is used. The text is rebuilt in both cases.
     */
    public final void updateTemperature() {
        // Get temperature from data sources
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            temperature = (int) weatherSource.getFeelsLikeTemperature();
        } else {
            temperature = (int) previewWeather.getTemperature();
        }
        Logger.debug("ComplicationFeelLikeTemp", "temperature = " + temperature + "target = " + displayMode);

        updateTemperatureText();
    }

    public final void updateTemperatureText() {
        // Update strings
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            // Compares the raw value from weatherSource, not the int-cast temperature field, with
            // NO_DATA's int value.
            if (weatherSource.getFeelsLikeTemperature() == WeatherData.NO_DATA.intValue()){
                setWeatherVisible(true);
            } else {
                setWeatherVisible(false);

                // calculate text
                String infoTemperature = String.valueOf(temperature);
                if (infoTemperature.isEmpty())
                    infoTemperature = "0";

                // set the text to Text widget
                if(temperature >= 0) {
                    // set Text
                    TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
                    builder.setFont("sec-medium", textSize);
                    builder.setColor(textColor);
                    builder.setSize(ringWidth);
                    builder.setText(( infoTemperature));
                    builder.setDrawable(ringDrawable);
                    builder.endSpan();
                    builder.end();
                    temperatureNodes = builder.build();
                } else {
                    // set text
                    TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
                    builder.setFont("sec-medium", textSize);
                    builder.setColor(textColor);
                    builder.setText(( infoTemperature));
                    builder.setDrawable(ringDrawable);
                    builder.endSpan();
                    builder.end();
                    temperatureNodes = builder.build();
                }

                temperatureText.setTextNodes(temperatureNodes);
                // The spoken description is set only in the live branch, for example "21 degrees".
                setContentDescription(temperature + " degrees");
            }
        } else {
            // The preview branch never shows the no-data icon; the preview value is always drawn.
            setWeatherVisible(false);
            // calculate text
            String infoTemperature = String.valueOf(temperature);
            if (infoTemperature.isEmpty())
                infoTemperature = "0";

            // set the text to Text widget

            if(temperature >= 0) {
                // Set Text
                TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
                builder.setFont("sec-medium", textSize);
                builder.setColor(textColor);
                builder.setSize(ringWidth);
                builder.setText(( infoTemperature));
                builder.setDrawable(ringDrawable);
                builder.endSpan();
                builder.end();
                temperatureNodes = builder.build();
            } else {
                // Set text
                TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
                builder.setFont("sec-medium", textSize);
                builder.setColor(textColor);
                builder.setText(( infoTemperature));
                builder.setDrawable(ringDrawable);
                builder.endSpan();
                builder.end();
                temperatureNodes = builder.build();
            }

            temperatureText.setTextNodes(temperatureNodes);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("ComplicationFeelLikeTemp", "onCreate" + displayMode);
        registerListeners();

        // Makes the same source choice as updateTemperature; it depends on registerListeners
        // having set both models.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            temperature = (int) weatherSource.getFeelsLikeTemperature();
        } else {
            temperature = (int) previewWeather.getTemperature();
        }

        // bounds
        boundsLeft = ComplicationItem.previewBounds.left;
        boundsTop = ComplicationItem.previewBounds.top;
        boundsWidth = ComplicationItem.previewSize.getWidth();
        boundsHeight = ComplicationItem.previewSize.getHeight();

        ringWidth = 8;
        ringHeight = 32;
        ringRadius = 26;


        // Geometry
        faceWidget = createFaceWidget();
        faceWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);

        // Image Loader
        imageLoader = new BitmapLoader(context);

        // Background Image
        backgroundWidget = new ImageWidget();
        // The background overhangs each edge by 2 px: for width w it spans from -2 to w+2.
        backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        Bitmap backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        faceWidget.add(backgroundWidget);

        // Progress line
        progressWidget = new ImageWidget();
        progressWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        Bitmap progressBitmap = imageLoader.load("Simple_classic/Complications BG/Small/simple_classic_progress_line_small.png");
        progressWidget.setImage(progressBitmap);
        faceWidget.add(progressWidget);

        //add temperature TextWidget
        //set the text of TextWidget through TextNode

        temperatureText = new TextWidget();
        // Placed at x 6, y 29 with size 80x34, and centered horizontally.
        temperatureText.setGeometry(textX, textY, textWidth, textHeight);
        temperatureText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(temperatureText);

        //add feels like icon
        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        Bitmap sunRiseBitmap = imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_feels_like.png");
        iconWidget.setImage(sunRiseBitmap);
        iconWidget.setColor(textColor);
        faceWidget.add(iconWidget);

        //Ring DrawableNode
        Bitmap ring = imageLoader.load("Simple_classic/Weather/Weather ic/weather_ic_temp.png");
        // Must exist before updateTemperature runs, because every built node set appends this
        // drawable.
        ringDrawable = new BitmapNode(ring, ringWidth, ringHeight, ringRadius);

        Bitmap temp = Bitmap.createBitmap(ringWidth,ringHeight, Bitmap.Config.ARGB_8888);
        BitmapNode tempLimit = new BitmapNode(temp, ringWidth, ringHeight, 0);

        //add No data icon
        noDataWidget = new ImageWidget();
        noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        Bitmap noDataBitmap = imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_feels_like_no_data.png");
        noDataWidget.setImage(noDataBitmap);
        faceWidget.add(noDataWidget);

        // Runs after every widget and ringDrawable exist, and colors come first so the text nodes
        // are built with the current textColor.
        updateColors();
        updateTemperature();

        // Color update callback
        settings.getComplicationIndex().addObserver(this);

        // Service Bounds
        setBounds(ComplicationItem.previewBounds);

        // Description, Label, Type
        setType(ComplicationType.WEATHER);
    }

    /**
     * Each block checks for null and then clears its field, so a second call skips the work; the
     * listener is unbound before it is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settings != null) {
            settings.getComplicationIndex().removeObserver(this);
            settings = null;
        }

        if (weatherSource != null) {
            DataBinder.unbind(weatherSource, displayMode);
            weatherSource.removeListener(DataKey.WEATHER_FEELSLIKE_TEMPERATURE, this);
            weatherSource = null;
        }
        if (previewWeather != null) {
            previewWeather.release();
            previewWeather = null;
        }
    }
}
