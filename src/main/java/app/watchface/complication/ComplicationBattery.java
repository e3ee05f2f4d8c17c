/*
 * Draws the battery level as an arc gauge filled in proportion to the percent, with the number in
 * the middle and an icon below it. onCreate binds the live battery model, starts the preview one
 * and builds the background, graph, text and icon widgets, then paints colors and the first level.
 * Percent events and visibility changes both run refreshBattery(), which picks live or preview
 * data and redraws the graph and text. Color changes from host run onChanged(), which recomputes
 * the two derived colors before redrawing, because the graph and text both carry them.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Point;

import app.base.ComplicationBase;
import app.data.BatteryModel;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewBatteryModel;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import androidx.wear.watchface.Observer;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.CurvedGraphWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Battery complication: a curved gauge plus the percent number. Colors follow host through onChanged().
 */
public class ComplicationBattery extends ComplicationBase implements DataListener, Observer<Integer> {
    private static final String TAG = "ComplicationBattery";

    /**
     * Icon box; onCreate assigns the same values again before using them.
     */
    public int iconX = 35;
    public int iconY = 69;
    public int iconWidth = 22;
    public int iconHeight = 22;

    public int originX,
            originY;
    public int originWidth,
            originHeight;
    public FaceWidget widgetGroup;

    //widget List
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public TextWidget textWidget;
    public CurvedGraphWidget curvedGraph;

    // service
    public BitmapLoader resourceLoader;
    public ColorStorage host;

    public int textX,
            textY,
            textWidth,
            textHeight,
            textSize;

    public int accentColor;
    public TextNodes textNodes;
    /**
     * Derived from darkMode: activeColor fills the gauge, text and icon, and baseColor is the
     * unfilled track.
     */
    public int activeColor;
    public int baseColor;
    public boolean darkMode;

    /**
     * Stays -1 until refreshBattery() first reads a source, which onCreate does before the first
     * draw.
     */
    public int batteryPercent = -1;

    public BatteryModel batteryModel;
    public PreviewBatteryModel previewBattery;

    /**
     * Computes both gauge colors up front from host, which must be non-null; updateColors()
     * repeats the same branch later.
     */
    public ComplicationBattery(Context context, DisplayMode displayMode, ColorStorage host) {
        super(context, TAG, displayMode);
        this.host = host;

        accentColor = host.getComplicationColor().color;

        darkMode = host.getComplicationColor().dark;

        if (darkMode) {
            activeColor = context.getColor(R.color.complication_dark_color);

            baseColor = context.getColor(R.color.complication_bg_line_dark_color);
        } else {
            activeColor = context.getColor(R.color.complication_light_color);

            baseColor = context.getColor(R.color.complication_bg_line_light_color);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        refreshBattery();
    }

    /**
     * Events without the percent key are ignored.
     */
    @Override
    public void onDataChanged(DataEvent event, DataEvent2 data2) {
        if (event.contains(DataKey.BATTERY_PERCENT)) {
            refreshBattery();
        }
    }

    /**
     * Order matters: updateColors() recomputes activeColor and baseColor, which updateGraph() and
     * updateText() then use.
     */
    @Override
    public void onChanged(Integer color) {
        updateColors();
        updateGraph();
        updateText();
    }

    // updateColors
    public final void updateColors() {
        accentColor = host.getComplicationColor().color;

        darkMode = host.getComplicationColor().dark;
        if (darkMode) {
            activeColor = context.getColor(R.color.complication_dark_color);
            baseColor = context.getColor(R.color.complication_bg_line_dark_color);
        } else {
            activeColor = context.getColor(R.color.complication_light_color);
            baseColor = context.getColor(R.color.complication_bg_line_light_color);
        }

        backgroundWidget.setColor(accentColor);
        // Only the background and icon are recolored here; the graph and text take the new colors
        // when they are rebuilt.
        iconWidget.setColor(activeColor);
    }

    // Graph
    public final void updateGraph() {
        // The gauge covers the whole group, centered at half its width and height, with radius 39
        // and width 8.
        Point centerPoint = new Point(originWidth / 2, originHeight / 2);
        curvedGraph.setGeometry(0, 0, originWidth, originHeight);

        CurvedGraphWidget.Options graphOptions = new CurvedGraphWidget.Options();
        graphOptions.center = centerPoint;
        graphOptions.radius = 39;
        graphOptions.startAngle = -228;
        graphOptions.sweepAngle = 276;
        graphOptions.width = 8;

        graphOptions.activeColor = activeColor;
        graphOptions.baseColor = baseColor;
        curvedGraph.setOptions(graphOptions);
        Logger.info(TAG, "battery percent = " +batteryPercent);
        // Turns the percent into a fraction, e.g. 45 gives 0.45; the float cast keeps 45/100 from
        // becoming 0 under integer division.
        curvedGraph.setValue((float) batteryPercent / 100f);
    }

    public final void updateText() {
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor(activeColor);
        // A plain number with no percent sign.
        builder.setText(Integer.toString(batteryPercent));
        builder.endSpan();
        builder.end();
        textNodes = builder.build();

        textWidget.setTextNodes(textNodes);
    }

    /**
     * Live data is read only in NORMAL mode outside preview, and the preview model in every other
     * case; both models must have been set in onCreate.
     */
    public final void refreshBattery() {
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            batteryPercent = batteryModel.getBatteryPercent();
        } else {
            batteryPercent = previewBattery.getBatteryPercent();
        }
        updateGraph();
        updateText();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug(TAG, "onCreate" + displayMode);

        batteryModel = (BatteryModel) DataManager.getInstance().getModel(ModelType.BATTERY);
        DataBinder.bind(batteryModel, displayMode);
        // Listens only on BATTERY_PERCENT, which matches the filter in onDataChanged().
        batteryModel.addListener(DataKey.BATTERY_PERCENT, this);

        previewBattery = (PreviewBatteryModel) DataManager.getInstance().getModel(ModelType.PREVIEW_BATTERY);
        previewBattery.start();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        originWidth = ComplicationItem.previewSize.getWidth();
        originHeight = ComplicationItem.previewSize.getHeight();

        iconX = 35;
        iconY = 69;
        iconWidth = 22;
        iconHeight = 22;

        textX = 16;
        textY = 29;
        textWidth = 60;
        textHeight = 34;
        textSize = 29;

        widgetGroup = createFaceWidget();
        widgetGroup.setGeometry(originX, originY, originWidth, originHeight);

        resourceLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, originWidth + 4, originHeight + 4);
        backgroundWidget.setImage(resourceLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png"));
        widgetGroup.add(backgroundWidget);

        // Geometry and options are left to updateGraph(), which sets them again on every refresh.
        curvedGraph = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        widgetGroup.add(curvedGraph);

        textWidget = new TextWidget();
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);
        widgetGroup.add(textWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconWidget.setImage(resourceLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_battery.png"));
        // Uses the color chosen in the constructor; updateColors() below sets it again.
        iconWidget.setColor(activeColor);
        widgetGroup.add(iconWidget);

        // Colors come before refreshBattery(), so the first graph and text use the current colors;
        // the observer is added after, once every widget it touches exists.
        updateColors();
        refreshBattery();
        host.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.BATTERY);
        // The description is read once at creation and is not updated when the percent changes.
        setContentDescription(batteryModel.getBatteryDescription());
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy" + displayMode);

        // Each release is guarded and followed by nulling, so repeated calls do nothing.
        super.onDestroy();

        if (batteryModel != null) {
            DataBinder.unbind(batteryModel, displayMode);
            batteryModel.removeListener(DataKey.BATTERY_PERCENT, this);
            batteryModel = null;
        }

        if (previewBattery != null) {
            previewBattery.release();
            previewBattery = null;
        }

        if (host != null) {
            host.getComplicationIndex().removeObserver(this);
            host = null;
        }
    }
}
