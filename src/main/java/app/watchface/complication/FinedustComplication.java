/*
 * Shows a fine-dust reading as a number inside a small round complication, with an icon, a
 * progress-ring image, and a separate no-data image that replaces them. onCreate binds the weather
 * model and the preview weather source, then builds the widget stack over the preview bounds. It
 * then applies colors and draws the first value. Visibility, fine-dust data and color-index
 * changes all lead to refreshValue. refreshValue takes the live reading in NORMAL mode outside
 * preview and the preview reading otherwise. refreshText then picks between the number and the
 * no-data image. onCreate must run before any callback, because the callbacks use widgets and
 * models it creates, and onDestroy removes the observer, listener, binding and preview source it
 * set up.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewWeather;
import app.data.WeatherData;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

public class FinedustComplication extends ComplicationBase implements Observer<Integer>, DataListener {
    private static final String TAG = "ComplicationFinedust";

    /**
     * accentColor tints the background, while iconColor is the theme's dark or light color and is
     * shared by the icon, progress ring, no-data image and number text.
     */
    public int accentColor;
    public int iconColor;
    public boolean darkTheme;

    public ImageWidget backgroundWidget;
    public ImageWidget progressWidget;
    public TextWidget valueWidget;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;

    public BitmapLoader imageLoader;
    public FaceWidget faceWidget;

    public WeatherData weatherModel;
    public PreviewWeather previewWeather;

    /**
     * Last reading stored by refreshValue, taken from either the live weather model or the preview
     * source depending on mode.
     */
    public int currentValue;

    public int boundsLeft;
    public int boundsTop;
    public int boundsWidth;
    public int boundsHeight;
    /**
     * Rectangles in pixels relative to the face widget, which sits at the preview bounds; the icon
     * (y 69) is placed below the number (y 29), and the 48x48 no-data image is centered at 22,22.
     */
    public int iconX = 35;
    public int iconY = 69;
    public int iconWidth = 22;
    public int iconHeight = 22;
    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;
    public int textX = 16;
    public int textY = 29;
    public int textWidth = 60;
    public int textHeight = 34;
    public int textSize = 29;

    public ColorStorage colorStorage;


    /**
     * Widgets do not exist yet, so the constructor only fills the color fields; updateColors
     * repeats the same dark/light choice later and pushes the colors to the widgets.
     */
    public FinedustComplication(Context context, DisplayMode displayMode, ColorStorage configurationStorage) {
        super(context, "ComplicationFinedust", displayMode);
        this.colorStorage = configurationStorage;
        this.accentColor = this.colorStorage.getComplicationColor().color;
        this.darkTheme = this.colorStorage.getComplicationColor().dark;
        if (this.darkTheme) {
            this.iconColor = this.context.getColor(R.color.complication_dark_color);
        } else {
            this.iconColor = this.context.getColor(R.color.complication_light_color);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.refreshValue();
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 change) {
        if (event.contains(DataKey.WEATHER_FINEDUST_VALUE)) {
            this.refreshValue();
        }
    }

    /**
     * Returns the localized no-info string only in NORMAL mode outside preview when the status is NO_DATA.
     * Other modes show the number even without data. refreshText relies on this exact string to
     * switch to the no-data image.
     */
    public final String getDisplayText() {
        // The live NO_DATA status is checked only in NORMAL mode outside preview, so preview and
        // other modes always format currentValue, even 0.
        String str;
        if (this.weatherModel.getStatus() == WeatherData.NO_DATA.intValue() &&
                this.displayMode == DisplayMode.NORMAL && !this.isPreview()) {
            str = this.context.getString(R.string.compl_data_no_info);
        } else {
            str = String.valueOf(this.currentValue);
            if (str.isEmpty()) {
                str = this.context.getString(R.string.compl_data_no_info);
            }
        }

        return str;
    }

    @Override
    public void onChanged(Integer value) {
        this.updateColors();
        this.refreshValue();
    }

    /**
     * Looks up the shared weather model, binds it for this display mode and listens only to the
     * fine-dust key; the preview source is started here and released in onDestroy.
     */
    public final void bindWeatherData() {
        this.weatherModel = (WeatherData) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(this.weatherModel, this.displayMode);
        this.weatherModel.addListener(DataKey.WEATHER_FINEDUST_VALUE, this);
        this.previewWeather = (PreviewWeather) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        this.previewWeather.start();
    }

    /**
     * The number group (ring, text, icon) and the no-data image are always shown mutually
     * exclusively.
     */
    public final void setNoDataVisible(boolean noData) {
        if (noData) {
            this.progressWidget.setVisible(false);
            this.valueWidget.setVisible(false);
            this.iconWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
        } else {
            this.progressWidget.setVisible(true);
            this.valueWidget.setVisible(true);
            this.iconWidget.setVisible(true);
            this.noDataWidget.setVisible(false);
        }
    }

    /**
     * Re-reads the complication color each time so a changed theme takes effect; the background
     * gets the accent color and every foreground image gets iconColor.
     */
    public final void updateColors() {
        this.accentColor = this.colorStorage.getComplicationColor().color;
        this.darkTheme = this.colorStorage.getComplicationColor().dark;
        if (this.darkTheme) {
            this.iconColor = this.context.getColor(R.color.complication_dark_color);
        } else {
            this.iconColor = this.context.getColor(R.color.complication_light_color);
        }

        this.backgroundWidget.setColor(this.accentColor);
        this.iconWidget.setColor(this.iconColor);
        this.progressWidget.setColor(this.iconColor);
        this.noDataWidget.setColor(this.iconColor);
    }

    public final void refreshValue() {
        // Example: in NORMAL mode with preview off, currentValue =
        // weatherModel.getFinedustValue(); in any other mode or in preview it is
        // previewWeather.getWeatherValue().
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreview()) {
            this.currentValue = this.weatherModel.getFinedustValue();
        } else {
            this.currentValue = this.previewWeather.getWeatherValue();
        }

        this.refreshText();
    }

    public final void refreshText() {
        String str = this.getDisplayText();
        // The no-data decision is made by comparing against the same localized resource string
        // getDisplayText returns, so both places must use R.string.compl_data_no_info.
        if (str.equals(this.context.getString(R.string.compl_data_no_info))) {
            this.setNoDataVisible(true);
        } else {
            this.setNoDataVisible(false);
            Logger.debug("ComplicationFinedust", "fine dust val = " + this.currentValue);
            TextNodesBuilder builder = new TextNodesBuilder();
            builder.setFont("sec-medium", this.textSize);
            builder.setColor(this.iconColor);
            builder.setText(str);
            builder.endSpan();
            builder.end();
            TextNodes nodes = builder.build();
            this.valueWidget.setTextNodes(nodes);
            // The name is set only on the number branch, so switching to no-data leaves the
            // previous name in place.
            this.setName(this.weatherModel.getLabel());
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate" + displayMode);
        this.bindWeatherData();
        // Geometry comes from the shared static preview bounds and size in ComplicationItem, not
        // from any per-instance value.
        this.boundsLeft = ComplicationItem.previewBounds.left;
        this.boundsTop = ComplicationItem.previewBounds.top;
        this.boundsWidth = ComplicationItem.previewSize.getWidth();
        this.boundsHeight = ComplicationItem.previewSize.getHeight();
        this.faceWidget = this.createFaceWidget();
        this.faceWidget.setGeometry(this.boundsLeft, this.boundsTop, this.boundsWidth, this.boundsHeight);
        this.imageLoader = new BitmapLoader(this.context);
        this.backgroundWidget = new ImageWidget();
        // Background and ring overhang the bounds by 2 px on every side: for width w the widget
        // spans -2 to w+2.
        this.backgroundWidget.setGeometry(-2, -2, this.boundsWidth + 4, this.boundsHeight + 4);
        Bitmap bitmap = this.imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        this.backgroundWidget.setImage(bitmap);
        this.faceWidget.add(this.backgroundWidget);
        this.progressWidget = new ImageWidget();
        this.progressWidget.setGeometry(-2, -2, this.boundsWidth + 4, this.boundsHeight + 4);
        bitmap = this.imageLoader.load("Simple_classic/Complications BG/Small/simple_classic_progress_line_small.png");
        this.progressWidget.setImage(bitmap);
        this.faceWidget.add(this.progressWidget);
        this.valueWidget = new TextWidget();
        this.valueWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        this.valueWidget.setAlign(TextWidget.Align.CENTER);
        this.faceWidget.add(this.valueWidget);
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        bitmap = this.imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_finedust.png");
        this.iconWidget.setImage(bitmap);
        this.faceWidget.add(this.iconWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        bitmap = this.imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_finedust_no_data.png");
        this.noDataWidget.setImage(bitmap);
        this.faceWidget.add(this.noDataWidget);
        // Colors are applied before the first refresh so the initial number is drawn in the
        // current iconColor.
        this.updateColors();
        this.refreshValue();
        // The color observer is registered only after every widget exists and the first value is
        // drawn, so onChanged never meets null widgets.
        this.colorStorage.getComplicationIndex().addObserver(this);
        this.setBounds(ComplicationItem.previewBounds);
        this.setType(ComplicationBase.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each resource is released once and its field set to null, so a later onDestroy call
        // skips what is already gone.
        if (this.colorStorage != null) {
            this.colorStorage.getComplicationIndex().removeObserver(this);
            this.colorStorage = null;
        }

        if (this.weatherModel != null) {
            DataBinder.unbind(this.weatherModel, this.displayMode);
            this.weatherModel.removeListener(DataKey.WEATHER_FINEDUST_VALUE, this);
            this.weatherModel = null;
        }

        if (this.previewWeather != null) {
            this.previewWeather.release();
            this.previewWeather = null;
        }

    }
}
