/*
 * Shows the current air pressure as a rounded whole number, with its unit name under it, inside a
 * small round complication. onCreate first binds the live altimeter and barometer models and
 * starts their preview counterparts. It then builds the widget tree and does the first full paint
 * through applyColors(). After that, data and visibility changes go through refresh(), which
 * re-reads pressure and unit and rebuilds both text widgets, while color changes from host arrive
 * at onChanged() and go back through applyColors(). The reading is kept as it comes from the
 * source and is converted only when drawn, so a unit change needs no new reading.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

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
import androidx.wear.watchface.Observer;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Barometer complication: shows the rounded pressure in the unit chosen on the altimeter model. It
 * redraws on data events and on color callbacks through onChanged(), which come once onCreate registers
 * with host.getComplicationIndex().
 */
public class ComplicationBarometer extends ComplicationBase
        implements Observer<Integer>, DataListener {
    private static final String TAG = "ComplicationBarometer";

    /**
     * Icon box in pixels relative to widgetGroup; onCreate applies it once.
     */
    public int iconX = 35, iconY = 10;
    public int iconWidth = 22, iconHeight = 22;

    /**
     * Box for the no-data image, which onCreate adds to the group already hidden.
     */
    public int noDataX = 22, noDataY = 22;
    public int noDataWidth = 48, noDataHeight = 48;

    // Complication basic info
    public int originX,
            originY,
            originWidth,
            originHeight;
    public FaceWidget widgetGroup;

    // All type of complications backgrounds Image
    public Bitmap backgroundImage;

    // widget List
    public TextWidget valueText;
    public TextWidget labelText;
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;

    // text position
    public int textX,
            textY,
            textWidth,
            textHeight,
            textSize;
    public int labelX,
            labelY,
            labelWidth,
            labelHeight,
            labelSize;

    // text color, color num
    public int textColor;

    // service
    public BitmapLoader resourceLoader;
    public ColorStorage host;

    // Data
    public String unit;
    /**
     * Last reading in hPa, the unit the converters take; convertPressure() changes it only for
     * display.
     */
    public float pressure;

    // Sources
    public AltimeterModel altimeter;
    public PreviewAltimeterModel previewAltimeter;
    public BarometerSensor sensor;
    public PreviewSensor previewSensor;

    // Icon bitmap
    public Bitmap iconBitmap;

    // color
    public int accentColor;
    /**
     * Boxed flag read from host and unboxed in applyColors(), so it must be set before that call,
     * which the constructor does.
     */
    public Boolean darkMode;

    /**
     * Reads the starting accent color and dark flag from host right away, so host must not be
     * null; no widget exists yet, so nothing is painted here.
     */
    public ComplicationBarometer(Context context, DisplayMode displayMode, ColorStorage host) {
        super(context, TAG, displayMode);

        this.host = host;
        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
    }

    /**
     * Goes through refresh(), which does nothing until bindSources() has run.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        refresh();
    }

    /**
     * An event on either listened key, unit or pressure, re-reads both values, so the event
     * contents are not inspected.
     */
    @Override
    public void onDataChanged(DataEvent event, DataEvent2 event2) {
        refresh();
    }

    /**
     * Picks the conversion by exact, case-sensitive unit string; any other unit, null included,
     * returns the value unchanged as hPa.
     */
    public final float convertPressure(float value) {
        if ("inHg".equals(unit)) {
            return toInHg(value);
        }
        if ("mmHg".equals(unit)) {
            return toMmHg(value);
        }
        return value;
    }

    /**
     * The passed value is ignored; the color and dark flag are read again from host, then every
     * colored widget is repainted.
     */
    @Override
    public void onChanged(Integer color) {
        Logger.debug(TAG, "onChanged color");

        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        applyColors();
    }

    public final void updateValueText() {
        // Example: 1013 hPa with unit "inHg" gives 29.98, rounded to 30, so the text is "30"; with
        // unit "hPa" it stays "1013".
        int rounded = Math.round(convertPressure(pressure));
        String text = rounded + "";

        // Position and width stay fixed; only the vertical position, height and font size below
        // depend on text length.
        textX = 4; textWidth = 84;

        // longer values get a smaller font
        if (text.length() > 3) {
            // Four or more characters, such as "1013", get a lower, shorter box and a 23 font;
            // three or fewer, such as "760", get size 29.
            textY = 33; textHeight = 27; textSize = 23;
        } else {
            textY = 29; textHeight = 34; textSize = 29;
        }

        // The text nodes carry their color, so they must be rebuilt whenever textColor changes,
        // which is why applyColors() calls this.
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor(textColor);
        builder.setText(text);
        builder.endSpan();
        builder.end();
        TextNodes nodes = builder.build();

        // Geometry is reset on every call because the box switches between the two layouts as the
        // number of digits changes.
        valueText.setGeometry(textX, textY, textWidth, textHeight);
        valueText.setTextNodes(nodes);
    }

    public final void updateIconColors() {
        iconWidget.setColor(textColor);
        noDataWidget.setColor(textColor);
    }

    public final void updateLabel() {
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", labelSize);
        builder.setColor(textColor);
        // Shows the unit string exactly as the model reports it; labelSize is set only in
        // onCreate, so this relies on onCreate having run.
        builder.setText(unit);
        builder.endSpan();
        builder.end();
        TextNodes nodes = builder.build();

        labelText.setTextNodes(nodes);
    }

    /**
     * Must run before readPressure(), which reads all four sources; onCreate keeps that order.
     */
    public final void bindSources() {
        altimeter = (AltimeterModel) DataManager.getInstance().getModel(ModelType.ALTIMETER);
        DataBinder.bind(altimeter, displayMode);
        // The unit key on the altimeter and the pressure key on the sensor both lead to
        // onDataChanged().
        altimeter.addListener(DataKey.ALTIMETER_UNIT, this);

        previewAltimeter =
                (PreviewAltimeterModel)
                        DataManager.getInstance().getModel(ModelType.PREVIEW_ALTIMETER);
        // Preview models are started but neither bound nor listened to; their values are read only
        // when something else triggers refresh().
        previewAltimeter.start();

        sensor = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        DataBinder.bind(sensor, displayMode);
        sensor.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);

        previewSensor = (PreviewSensor) DataManager.getInstance().getModel(ModelType.PREVIEW_SENSOR);
        previewSensor.start();
    }

    public final void readPressure() {
        // Live readings are used only in NORMAL mode while not in preview. Otherwise preview values
        // are shown. The unit always comes from the altimeter side, not from the sensor.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            pressure = sensor.getPressure();
            unit = altimeter.getPressureUnit();
        } else {
            pressure = previewSensor.getPressure();
            unit = previewAltimeter.getPressureUnit();
        }
    }

    /**
     * Sets textColor first, because the icon, value and label updates that follow all read it.
     */
    public final void applyColors() {
        backgroundWidget.setColor(accentColor);

        if (darkMode) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }

        updateIconColors();
        updateValueText();
        updateLabel();
    }

    public final void refresh() {
        // Covers calls that come before bindSources() or after onDestroy() has cleared the
        // sources; only the text is redrawn here, and colors stay as last applied.
        if (sensor != null && altimeter != null) {
            readPressure();
            updateValueText();
            updateLabel();
        }
    }

    /* ============================================================ */
    /* Unit conversion */
    /* ============================================================ */

    public final float toInHg(float hpa) {
        // Example: 1013 hPa times 0.0296 gives 29.98.
        return hpa * 0.0296f;
    }

    /**
     * Example: 1013 hPa times 0.7501 gives 759.85, shown as 760.
     */
    public final float toMmHg(float hpa) {
        return hpa * 0.7501f;
    }

    /* ============================================================ */
    /* Complication life cycle */
    /* ============================================================ */

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");

        // Sources are bound and read before any widget exists, so the applyColors() call below has
        // a pressure and unit to draw.
        bindSources();
        readPressure();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        originWidth = ComplicationItem.previewSize.getWidth();
        originHeight = ComplicationItem.previewSize.getHeight();

        // Starting layout for the value text; the first updateValueText() call replaces it.
        textX = 4; textY = 33; textWidth = 84; textHeight = 27; textSize = 23;

        labelX = 16;
        labelY = 61;
        labelWidth = 60;
        labelHeight = 17;
        labelSize = 15;

        widgetGroup = createFaceWidget();
        widgetGroup.setGeometry(originX, originY, originWidth, originHeight);

        resourceLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // The background is 2 pixels larger than the group on every side, so it overlaps the edge.
        backgroundWidget.setGeometry(-2, -2, originWidth + 4, originHeight + 4);
        backgroundImage = resourceLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundImage);

        widgetGroup.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = resourceLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_barometer.png");
        iconWidget.setImage(iconBitmap);
        widgetGroup.add(iconWidget);

        valueText = new TextWidget();
        valueText.setGeometry(textX, textY, textWidth, textHeight);
        valueText.setAlign(TextWidget.Align.CENTER);
        widgetGroup.add(valueText);

        labelText = new TextWidget();
        labelText.setGeometry(labelX, labelY, labelWidth, labelHeight);
        labelText.setAlign(TextWidget.Align.CENTER);
        widgetGroup.add(labelText);

        noDataWidget = new ImageWidget();
        noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        noDataWidget.setImage(resourceLoader.load("Simple_classic/Complications icon/Weather icon/informative_analog_ic_barometer_no_data.png"));
        widgetGroup.add(noDataWidget);
        noDataWidget.setVisible(false);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.NONE);

        // First full paint of background, icons, value and label; refresh() is not called during
        // onCreate.
        applyColors();

        // Registered only after the widgets exist, so a color callback through onChanged() can always
        // reach them.
        host.getComplicationIndex().addObserver(this);
        setContentDescription("Barometer");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each source is released once and then nulled, so a second onDestroy() does nothing and
        // refresh() stops at its null check.
        if (host != null) {
            host.getComplicationIndex().removeObserver(this);
            host = null;
        }

        // Unbinds with the same displayMode that bindSources() passed to bind.
        if (altimeter != null) {
            DataBinder.unbind(altimeter, displayMode);
            altimeter.removeListener(DataKey.ALTIMETER_UNIT, this);
            altimeter = null;
        }

        if (previewAltimeter != null) {
            previewAltimeter.release();
            previewAltimeter = null;
        }

        if (sensor != null) {
            DataBinder.unbind(sensor, displayMode);
            sensor.removeListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
            sensor = null;
        }

        if (previewSensor != null) {
            previewSensor.release();
            previewSensor = null;
        }
    }
}
