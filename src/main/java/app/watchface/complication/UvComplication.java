/*
 * Shows the UV level as a pin turned across a fixed arc over a gauge image, with two hub images, a
 * UV icon and a background. onCreate binds the live and preview weather models and builds the
 * widgets. refreshUv then reads the minimum, maximum and current levels into shared fields, and
 * updatePinAngle maps them to an angle or hides the pin. Data events for either UV key and
 * visibility changes rerun refreshUv, while ColorStorage index changes rerun applyGaugeState to
 * tint the gauge and show its overlay in dark theme. onDestroy removes the observer and listeners
 * and releases the preview model.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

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
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class UvComplication extends ComplicationBase implements Observer<Integer>, DataListener {

    /**
     * Pin limits passed to setOrientation; the sweep between them is 166, and the middle of the
     * level range maps to 0.
     */
    public static int minAngle = -83;
    public static int maxAngle = 83;
    public int originX, originY;
    public int width, height;
    public int gaugeX, gaugeY, gaugeWidth, gaugeHeight;
    public int pinX, pinY, pinWidth, pinHeight;
    public int pin3X, pin3Y, pin3Width, pin3Height;
    public int pin2X, pin2Y, pin2Width, pin2Height;
    public int iconX, iconY, iconWidth, iconHeight;
    public FaceWidget rootWidget;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget gaugeWidget;
    public Bitmap gaugeBitmap;
    public ImageWidget gaugeOverlayWidget;
    public ImageWidget pinWidget;
    public Bitmap pinBitmap;
    public ImageWidget pin3Widget;
    public Bitmap pin3Bitmap;
    public ImageWidget pin2Widget;
    public Bitmap pin2Bitmap;
    public ImageWidget iconWidget;
    public BitmapLoader resourceLoader;
    public int accentColor;
    /**
     * NO_DATA marks a level that has not been read yet. A current level of NO_DATA hides the
     * pin.
     */
    public int curLevel = WeatherData.NO_DATA.intValue();
    public WeatherData weatherModel;
    /**
     * Start as NO_DATA like curLevel; while minimum and maximum are equal, the pin stays hidden.
     */
    public int maxLevel = WeatherData.NO_DATA.intValue();
    public int minLevel = WeatherData.NO_DATA.intValue();
    /**
     * darkTheme is boxed. It is set in the constructor and in onChanged() and unboxed in applyGaugeState,
     * so it must be non-null by then.
     */
    public Boolean darkTheme;
    public PreviewWeather previewWeather;
    public ColorStorage dataProvider;

    /**
     * Sets only color fields, since no widget exists yet; darkTheme is read later by
     * applyGaugeState.
     */
    public UvComplication(Context context, DisplayMode displayMode, ColorStorage dataProvider) {
        super(context, "ComplicationUv", displayMode);
        this.dataProvider = dataProvider;
        accentColor = dataProvider.getComplicationColor().color;
        darkTheme = dataProvider.getComplicationColor().dark;
    }

    @Override
    public void onVisibilityChanged(boolean inVisible) {
        super.onVisibilityChanged(inVisible);
        refreshUv();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ComplicationUv", "onCreate()");
        bindWeatherModel();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        // Offsets and sizes in pixels, relative to the root widget.
        gaugeX = 10;
        gaugeY = 11;
        gaugeWidth = 72;
        gaugeHeight = 34;
        pinX = 41;
        pinY = 20;
        pinWidth = 10;
        pinHeight = 50;
        pin3X = 36;
        pin3Y = 34;
        pin3Width = 20;
        pin3Height = 20;
        pin2X = 39;
        pin2Y = 37;
        pin2Width = 14;
        pin2Height = 14;
        iconX = 35;
        iconY = 58;
        iconWidth = 22;
        iconHeight = 22;

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(originX, originY, width, height);

        resourceLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = resourceLoader.load("Simple_classic/Complications BG/informative_analog_complications_bg.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);

        gaugeWidget = new ImageWidget();
        gaugeWidget.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeBitmap = resourceLoader.load("Simple_classic/Complications BG/Small/Gauge/simple_classic_uv_gauge_small.png");
        gaugeWidget.setImage(gaugeBitmap);
        rootWidget.add(gaugeWidget);

        gaugeOverlayWidget = new ImageWidget();
        gaugeOverlayWidget.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeOverlayWidget.setImage(resourceLoader.load("Simple_classic/Complications BG/Small/Gauge/simple_classic_uv_overlay_gauge_small.png"));
        rootWidget.add(gaugeOverlayWidget);

        pinWidget = new ImageWidget();
        pinWidget.setGeometry(pinX, pinY, pinWidth, pinHeight);
        pinBitmap = resourceLoader.load("Simple_classic/Complications BG/informative_analog_stress_01.png");
        pinWidget.setImage(pinBitmap);
        // Pivot at the pin's center (46, 45), so setOrientation turns it about that point; both
        // hub images below are centered at (46, 44).
        pinWidget.setPivot(pinWidth / 2, pinHeight / 2);
        pinWidget.setColor(context.getColor(R.color.complication_stress_pin_color));
        rootWidget.add(pinWidget);

        // Tinted with the same pin color; pin2Widget keeps its own image colors.
        pin3Widget = new ImageWidget();
        pin3Widget.setGeometry(pin3X, pin3Y, pin3Width, pin3Height);
        pin3Bitmap = resourceLoader.load("Simple_classic/Complications BG/informative_analog_stress_03.png");
        pin3Widget.setImage(pin3Bitmap);
        pin3Widget.setColor(context.getColor(R.color.complication_stress_pin_color));
        rootWidget.add(pin3Widget);

        pin2Widget = new ImageWidget();
        pin2Widget.setGeometry(pin2X, pin2Y, pin2Width, pin2Height);
        pin2Bitmap = resourceLoader.load("Simple_classic/Complications BG/informative_analog_stress_02.png");
        pin2Widget.setImage(pin2Bitmap);
        rootWidget.add(pin2Widget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconWidget.setImage(resourceLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_uv.png"));
        rootWidget.add(iconWidget);

        // Both calls need the widgets above; applyGaugeState also needs darkTheme, set in the
        // constructor.
        refreshUv();
        applyGaugeState();

        // onDestroy calls removeObserver(this) on the same object.
        dataProvider.getComplicationIndex().addObserver(this);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.WEATHER);
        setName("UV");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let onDestroy skip whatever is already released.
        if (dataProvider != null) {
            dataProvider.getComplicationIndex().removeObserver(this);
            dataProvider = null;
        }
        if (weatherModel != null) {
            DataBinder.unbind(weatherModel, displayMode);
            weatherModel.removeListener(DataKey.WEATHER_UV_LEVEL, this);
            weatherModel.removeListener(DataKey.WEATHER_UV_VALUE, this);
            weatherModel = null;
        }
        if (previewWeather != null) {
            previewWeather.release();
            previewWeather = null;
        }
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataEvent2 dataEvent2) {
        // Either UV key triggers one full reload of all three levels.
        if (dataEvent.contains(DataKey.WEATHER_UV_LEVEL) || dataEvent.contains(DataKey.WEATHER_UV_VALUE)) {
            refreshUv();
        }
    }

    @Override
    public void onChanged(Integer value) {
        accentColor = dataProvider.getComplicationColor().color;
        darkTheme = dataProvider.getComplicationColor().dark;
        applyGaugeState();
    }

    public final void bindWeatherModel() {
        weatherModel = (WeatherData) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherModel, displayMode);
        weatherModel.addListener(DataKey.WEATHER_UV_LEVEL, this);
        weatherModel.addListener(DataKey.WEATHER_UV_VALUE, this);
        previewWeather = (PreviewWeather) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeather.start();
    }

    /**
     * Only the pin is hidden; the hub images and gauge stay visible.
     */
    public final void setPinHidden(boolean hidden) {
        if (hidden) {
            pinWidget.setVisible(false);
        } else {
            pinWidget.setVisible(true);
        }
    }

    public final void applyGaugeState() {
        // The overlay is shown only in dark theme; the gauge always takes the accent color.
        gaugeOverlayWidget.setVisible(darkTheme.booleanValue());
        gaugeWidget.setColor(accentColor);
    }

    public final void refreshUv() {
        loadUvLevels();
        updatePinAngle();
    }

    public final void updatePinAngle() {
        // Returns early when called before onCreate has built the pin.
        if (pinWidget == null) {
            return;
        }
        // Equal minimum and maximum also keeps the division below from running with a zero
        // divisor.
        if (curLevel == WeatherData.NO_DATA.intValue() || minLevel == maxLevel) {
            setPinHidden(true);
            return;
        }
        setPinHidden(false);

        // Map the level range onto the pin's sweep, starting at minAngle
        float angle = (curLevel - minLevel) * Math.abs(maxAngle - minAngle) / (maxLevel - minLevel) + minAngle;
        // The angle is computed in integers and truncates before becoming float: levels 0..3 with
        // current 1 give 1 * 166 / 3 = 55, plus -83 = -28; current 2 of 0..4 gives 0. Results
        // beyond the limits are held at them.
        if (angle <= (float) minAngle) {
            angle = (float) minAngle;
        } else if (angle >= (float) maxAngle) {
            angle = (float) maxAngle;
        }
        Logger.info("ComplicationUv", "val = " + curLevel + "angle = " + angle);
        pinWidget.setOrientation(angle);
    }

    /**
     * Fills the three level fields read by updatePinAngle; refreshUv always calls the two in this
     * order.
     */
    public final void loadUvLevels() {
        // Live levels are used only in NORMAL mode when not in preview; otherwise preview levels
        // are used.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            Log.d("ComplicationUv", "[UV LEV] normal mode");
            maxLevel = weatherModel.getUvMaxLevel();
            minLevel = weatherModel.getUvMinLevel();
            curLevel = weatherModel.getUvLevel();
        } else {
            Log.d("ComplicationUv", "[UV LEV] preview mode");
            maxLevel = previewWeather.getUvMaxLevel();
            minLevel = previewWeather.getUvMinLevel();
            curLevel = previewWeather.getUvLevel();
        }
        // curLevel, unless NO_DATA, is clamped into [minLevel, maxLevel]. If minLevel exceeds maxLevel, the second
        // check runs last, so curLevel ends at maxLevel.
        if (curLevel < minLevel && curLevel != WeatherData.NO_DATA.intValue()) {
            curLevel = minLevel;
        }
        if (curLevel > maxLevel) {
            curLevel = maxLevel;
        }
        Logger.info("ComplicationUv", "[UV LEV] minLev =  " + minLevel + " maxLev =  " + maxLevel + " curLev =  " + curLevel);
    }
}
