/*
 * Shows the current air pressure as a rounded number in the chosen unit, with an icon and a unit
 * label on a tinted background. The constructor gets the live barometer and altimeter models from
 * DataManager and binds them to the display mode, and it starts their preview counterparts.
 * onCreate builds the widget tree, calls refresh once, and then registers for theme-color changes
 * and for pressure and unit events. Each of those events calls refresh. refresh picks the live or
 * preview source, recolours the widgets and rebuilds the icon and both text spans. onDestroy
 * undoes every registration.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.base.ComplicationBase;
import app.data.AltimeterModel;
import app.data.BarometerSensor;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewAltimeterModel;
import app.data.PreviewSensor;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

/**
 * Analog Simple watch face complication Altimeter
 */

public class ComplicationAltimeter extends ComplicationBase
        implements Observer<Integer>, DataListener {

    private final static String TAG = "ComplicationAltimeter";

    public ColorStorage host;
    public BitmapLoader imageLoader;
    public FaceWidget face;
    public ImageWidget backgroundWidget, iconWidget;
    public int left, top, width, height;
    public int iconX, iconY, iconWidth, iconHeight,
            primaryFontSize, primaryX, primaryY, primaryWidth, primaryHeight,
            secondaryFontSize, secondaryX, secondaryY, secondaryWidth, secondaryHeight;
    public Bitmap backgroundBitmap, iconBitmap;
    public TextWidget primaryText, secondaryText;
    public BarometerSensor barometerSensor;
    public PreviewSensor previewSensor;
    /**
     * pressure holds whole hPa, truncated from the sensor's float by refresh. iconColor comes from
     * the theme and is shared by the icon and both text spans.
     */
    public int pressure, accentColor, iconColor;
    public Boolean darkTheme;
    /**
     * The label shown in the secondary text, also used by toDisplayUnit to choose a conversion.
     */
    public String unit;
    public AltimeterModel altimeterSensor;
    public PreviewAltimeterModel previewAltimeterSensor;

    public ComplicationAltimeter(Context context, DisplayMode mode,
                                 ColorStorage complicationColor) {
        super(context, TAG, mode);

        host = complicationColor;
        accentColor = complicationColor.getComplicationColor().color;
        darkTheme = complicationColor.getComplicationColor().dark;


        // The live models are bound here with the same mode that onDestroy passes to unbind, and
        // the preview models started here are released there.
        barometerSensor = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        DataBinder.bind(barometerSensor, mode);
        /**
         * Init the preview barometer values.
         */
        previewSensor = (PreviewSensor) DataManager.getInstance().getModel(ModelType.PREVIEW_SENSOR);
        previewSensor.start();

        altimeterSensor = (AltimeterModel) DataManager.getInstance().getModel(ModelType.ALTIMETER);
        DataBinder.bind(altimeterSensor, mode);

        /**
         * Init the preview altimeter model.
         */
        previewAltimeterSensor = (PreviewAltimeterModel) DataManager.getInstance().getModel(ModelType.PREVIEW_ALTIMETER);
        previewAltimeterSensor.start();
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // refresh touches the widgets, so it depends on onCreate having already built them.
        refresh();
    }

    public final float toInHg(float value) {
        // 100.0hPa = 100.0 * 0.0296 inHg
        float conversionRatio = 0.0296F;
        // Example: 1013 hPa times 0.0296 gives 29.98 inHg, which the primary text rounds to 30.
        return value * conversionRatio;
    }

    public final float toMmHg(float value) {
        // 100.0hPa = 100.0 * 0.7501 mmHg
        float conversionRatio = 0.7501F;
        // Example: 1013 hPa times 0.7501 gives 759.85 mmHg, which the primary text rounds to 760.
        return value * conversionRatio;
    }

    public final float toDisplayUnit(float value) {
        // Any other unit string, including null, leaves the value in hPa unchanged.
        if ("inHg".equals(unit)) {
            value = toInHg(value);
        } else if ("mmHg".equals(unit)) {
            value = toMmHg(value);
        }
        return value;
    }

    /**
     * Pressure and unit events, the two keys registered in onCreate, trigger a refresh.
     */
    @Override
    public void onDataChanged(DataEvent event, DataEvent2 value) {
        // altimeter uses barometric sensor
        if (event.getKey() == DataKey.SENSOR_BAROMETER_PRESSURE || event.getKey() == DataKey.ALTIMETER_UNIT) {
            // Events for any other key are ignored.
            refresh();
        }
    }

    @Override
    public void onChanged(Integer color) {
        Logger.debug(TAG, "onChanged color");
        // The observed Integer is not used; colour and dark flag are re-read from host so they
        // always change as a pair.
        accentColor = host.getComplicationColor().color;
        darkTheme = host.getComplicationColor().dark;
        refresh();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");

        // Taking geometry from the same preview bounds passed to setBounds keeps the face widget
        // and the complication bounds aligned.
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        // Offsets are relative to the face widget; the four primary values are overwritten by
        // every updatePrimaryText.
        iconX = 35; iconY = 10; iconWidth = 22; iconHeight = 22;
        primaryX = 4; primaryY = 33; primaryWidth = 84; primaryHeight = 27; primaryFontSize = 23;
        secondaryX = 16; secondaryY = 61; secondaryWidth = 60; secondaryHeight = 17; secondaryFontSize = 15;

        face = createFaceWidget();
        face.setGeometry(left, top, width, height);

        imageLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // The background is offset by -2 and grown by 4 so it overhangs every edge of the face by
        // 2 pixels.
        backgroundWidget.setGeometry(-2, -2, width+4, height+4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        face.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        face.add(iconWidget);

        primaryText = new TextWidget();
        primaryText.setGeometry(primaryX, primaryY, primaryWidth, primaryHeight);
        primaryText.setAlign(TextWidget.Align.CENTER);
        face.add(primaryText);

        secondaryText = new TextWidget();
        secondaryText.setGeometry(secondaryX, secondaryY, secondaryWidth, secondaryHeight);
        secondaryText.setAlign(TextWidget.Align.CENTER);
        face.add(secondaryText);

        setBounds(
            ComplicationItem.previewBounds
        );
        setType(ComplicationType.NONE);

        // The first refresh fills the widgets before any listener can fire, and must come after
        // they are created.
        refresh();

        // These three registrations are each undone in onDestroy.
        host.getComplicationIndex().addObserver(this);
        barometerSensor.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
        altimeterSensor.addListener(DataKey.ALTIMETER_UNIT, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        host.getComplicationIndex().removeObserver(this);
        // Once host is null, onChanged or refresh must no longer be called.
        host = null;

        if (barometerSensor != null) {
            DataBinder.unbind(barometerSensor, displayMode);
            barometerSensor.removeListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
            barometerSensor = null;
        }

        if (previewSensor != null) {
            previewSensor.release();
            previewSensor = null;
        }

        if (altimeterSensor != null) {
            DataBinder.unbind(altimeterSensor, displayMode);
            altimeterSensor.removeListener(DataKey.ALTIMETER_UNIT, this);
            altimeterSensor = null;
        }

        if (previewAltimeterSensor != null) {
            previewAltimeterSensor.release();
            previewAltimeterSensor = null;
        }
    }

    public final void updatePrimaryText() {
        String pressureValue = "" + (Math.round(toDisplayUnit(pressure)));
        // smaller text size in case of more than 3 symbols
        if (pressureValue.length() > 3) {
            primaryX = 4;
            primaryY = 33;
            primaryWidth = 84;
            primaryHeight = 27;
            primaryFontSize = 23;
        } else {
            primaryX = 4;
            primaryY = 29;
            primaryWidth = 84;
            primaryHeight = 34;
            primaryFontSize = 29;
        }

        TextNodes.TextNodesBuilder title = new TextNodes.TextNodesBuilder();
        title.setFont("sec-medium", primaryFontSize);
        // iconColor has already been set by refresh before this runs.
        title.setColor(iconColor);
        title.setText("" + (Math.round(toDisplayUnit(pressure))));
        title.endSpan();
        title.end();
        TextNodes textNodes = title.build();

        primaryText.setTextNodes(textNodes);
    }

    public final void updateIcon() {
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_altibarometer.png");
        iconWidget.setImage(iconBitmap);
        iconWidget.setColor(iconColor);
    }

    public final void updateSecondaryText() {
        TextNodes.TextNodesBuilder title = new TextNodes.TextNodesBuilder();
        title.setFont("sec-medium", secondaryFontSize);
        title.setColor(iconColor);
        title.setText(unit);
        title.endSpan();
        title.end();
        TextNodes textNodes = title.build();

        secondaryText.setTextNodes(textNodes);
        //Use the altimeter string as the complication preview ID
        setPreviewId(altimeterSensor.getPreviewId());
    }

    public final void refresh() {
        // Live values are used only in NORMAL mode outside preview. Otherwise the preview models
        // are used, guarded by a null check because onDestroy clears previewSensor. If neither
        // branch applies, the previous pressure and unit are kept.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            pressure = (int) barometerSensor.getPressure();
            //Get updated setting from the model
            unit = altimeterSensor.getPressureUnit();
        } else if (previewSensor != null) {
                pressure = (int) previewSensor.getPressure();
                unit = previewAltimeterSensor.getPressureUnit();
        }

        backgroundWidget.setColor(accentColor);

        // darkTheme is a Boolean and is unboxed here.
        if (darkTheme) {
            iconColor = context.getColor(com.samsung.android.watch.watchface.simpleclassic.R.color.complication_dark_color);
        } else {
            iconColor = context.getColor(com.samsung.android.watch.watchface.simpleclassic.R.color.complication_light_color);
        }

        // iconColor has to be computed above before these three calls, since all of them apply it.
        updateIcon(); updatePrimaryText(); updateSecondaryText();
    }

}
