/*
 * Shows the heart rate as a rounded whole number in a small round complication, with a heart icon
 * and a no-data image that replaces both. Live updates come through onDataChanged, which takes the
 * float from the change event only in NORMAL mode outside preview and redraws only when the
 * rounded value differs. refreshColors re-reads the value from the live model or preview source,
 * recolors and redraws. Visibility, color and preview changes therefore also refresh the number.
 * noDataShown records the last setNoDataVisible call, so the callers' extra no-data rule cannot
 * override a no-data state chosen by updateText. onCreate must run before onDestroy, which
 * releases the model, listener and preview source without null checks.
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
import app.data.PreviewHealthModel;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

public class HeartRateComplication extends ComplicationBase implements DataListener, Observer<Integer> {
    private static final String TAG = "ComplicationHr";
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;
    public TextWidget textWidget;

    public BitmapLoader imageLoader;
    public FaceWidget faceWidget;

    public ModelHealth healthData;
    public PreviewHealthModel previewHealth;

    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    /**
     * textColor is the theme's dark or light color for icon, no-data image and digits; heartRate
     * holds the rounded reading last drawn.
     */
    public int accentColor;
    public int textColor;
    public int heartRate;

    public int boundsLeft;
    public int boundsTop;
    public int boundsWidth;
    public int boundsHeight;
    /**
     * Icon geometry is fixed in onCreate, while text geometry is chosen by updateLayout on each
     * draw.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int textSize;

    /**
     * True while the no-data image is showing; set only by setNoDataVisible.
     */
    public Boolean darkTheme;
    public boolean noDataShown = false;
    public ColorStorage complicationConfig;

    /**
     * Only color fields are set here; textColor is derived in refreshColors once widgets exist.
     */
    public HeartRateComplication(Context context, DisplayMode displayMode, ColorStorage configurationStorage) {
        super(context, TAG, displayMode);
        this.complicationConfig = configurationStorage;
        this.accentColor = this.complicationConfig.getComplicationColor().color;
        this.darkTheme = this.complicationConfig.getComplicationColor().dark;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.refreshColors();
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 change) {
        // Outside NORMAL mode or in preview, live events are ignored and the preview value from
        // refreshColors stays.
        if (this.displayMode == DisplayMode.NORMAL &&
                !this.isPreview() &&
                event.contains(DataKey.HEALTH_HEART_RATE_VALUE)) {
            // Example: 72.4 rounds to 72, so no redraw happens if 72 is already shown, while 72.5
            // rounds to 73 and triggers a redraw.
            float value = change.getValue();
            int rounded = Math.round(value);
            if (this.heartRate != rounded) {
                Logger.debug(TAG, "notify: previous dataVal [" + this.heartRate + "], new HEALTH_HEART_RATE_VALUE [" + value + "]");
                this.heartRate = rounded;
                // Icon colors are reapplied before the text is rebuilt in textColor.
                this.applyColors();
                this.updateText();
                if (!this.noDataShown) {
                    this.setNoDataVisible(!this.isPreview() && this.hasData());
                }
            }
        }

    }

    @Override
    public void onChanged(Integer value) {
        Logger.info(TAG, "onChanged color");
        this.accentColor = this.complicationConfig.getComplicationColor().color;
        this.darkTheme = this.complicationConfig.getComplicationColor().dark;
        this.refreshColors();
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }
    }

    public final void applyColors() {
        this.iconWidget.setColor(this.textColor);
        this.noDataWidget.setColor(this.textColor);
    }

    public final void updateText() {
        // Both checks apply: a positive value still shows no data if the live status string is
        // "no_data". The status belongs to the live value, so the preview value ignores it.
        if (this.heartRate <= 0 || (this.displayMode == DisplayMode.NORMAL && !this.isPreview()
                && this.healthData.getHeartRateStatus().equals("no_data"))) {
            this.setNoDataVisible(true);
        } else {
            this.setNoDataVisible(false);
            this.updateLayout();
            TextNodesBuilder builder = new TextNodesBuilder();
            builder.setFont("sec-medium", this.textSize);
            builder.setColor(this.textColor);
            builder.setText(Integer.toString(this.heartRate));
            builder.endSpan();
            builder.end();
            TextNodes nodes = builder.build();
            this.textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
            this.textWidget.setTextNodes(nodes);
            // The accessibility label comes from the live model even when the number shown is the
            // preview value.
            this.setName(this.healthData.getHeartRateLabel(true));
        }

    }

    /**
     * Binds the shared health model for this display mode, listens only to
     * HEALTH_HEART_RATE_VALUE, and starts the preview source released in onDestroy.
     */
    public final void bindHealthData() {
        this.healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(this.healthData, this.displayMode);
        this.healthData.addListener(DataKey.HEALTH_HEART_RATE_VALUE, this);
        this.previewHealth = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        this.previewHealth.start();
    }

    /**
     * Icon and number on one side and the no-data image on the other are always shown mutually
     * exclusively.
     */
    public final void setNoDataVisible(boolean noData) {
        if (noData) {
            this.noDataShown = true;
            this.iconWidget.setVisible(false);
            this.textWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
        } else {
            this.noDataShown = false;
            this.iconWidget.setVisible(true);
            this.textWidget.setVisible(true);
            this.noDataWidget.setVisible(false);
        }

    }

    public final void refreshColors() {
        // Besides colors, this re-reads heartRate, rounding the float to the nearest int, so every
        // caller redraws with a fresh value.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreview()) {
            this.heartRate = Math.round(this.healthData.getHeartRate());
        } else {
            this.heartRate = Math.round(this.previewHealth.getHeartRate());
        }

        this.backgroundWidget.setColor(this.accentColor);
        if (this.darkTheme) {
            this.textColor = this.context.getColor(R.color.complication_dark_color);
        } else {
            this.textColor = this.context.getColor(R.color.complication_light_color);
        }

        this.applyColors();
        this.updateText();
    }

    public final void updateLayout() {
        // Four or more digits switch to the smaller layout; 999 keeps the large one.
        if (this.heartRate > 999) {
            this.textX = 10;
            this.textY = 44;
            this.textWidth = 72;
            this.textHeight = 27;
            this.textSize = 23;
        } else {
            this.textX = 18;
            this.textY = 41;
            this.textWidth = 56;
            this.textHeight = 34;
            this.textSize = 29;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate()");
        this.boundsLeft = ComplicationItem.previewBounds.left;
        this.boundsTop = ComplicationItem.previewBounds.top;
        this.boundsWidth = ComplicationItem.previewSize.getWidth();
        this.boundsHeight = ComplicationItem.previewSize.getHeight();
        this.iconX = 35;
        this.iconY = 20;
        this.iconWidth = 22;
        this.iconHeight = 22;
        this.faceWidget = this.createFaceWidget();
        this.faceWidget.setGeometry(this.boundsLeft, this.boundsTop, this.boundsWidth, this.boundsHeight);
        this.imageLoader = new BitmapLoader(this.context);
        // The models are bound before the first refreshColors, which reads them.
        this.bindHealthData();
        this.backgroundWidget = new ImageWidget();
        this.backgroundWidget.setGeometry(-2, -2, this.boundsWidth + 4, this.boundsHeight + 4);
        this.backgroundBitmap = this.imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        this.backgroundWidget.setImage(this.backgroundBitmap);
        this.faceWidget.add(this.backgroundWidget);
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.iconBitmap = this.imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_hr.png");
        this.iconWidget.setImage(this.iconBitmap);
        this.faceWidget.add(this.iconWidget);
        this.textWidget = new TextWidget();
        this.textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.faceWidget.add(this.textWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        Bitmap bitmap = this.imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_hr_no_data.png");
        this.noDataWidget.setImage(bitmap);
        this.faceWidget.add(this.noDataWidget);
        // Bounds and type are set before the first draw.
        this.setBounds(ComplicationItem.previewBounds);
        this.setType(ComplicationBase.ComplicationType.HEART_RATE);
        // First read and draw; updateText makes the initial number-or-no-data decision.
        this.refreshColors();
        // Guarded like the other callers, so a no-data state from updateText stays.
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }
        // The color listener is added last, after the widgets exist, so onChanged cannot touch null
        // widgets.
        this.complicationConfig.getComplicationIndex().addObserver(this);
    }

    @Override
    public void onDestroy() {
        // Assumes onCreate ran: the config, health model and preview source are dereferenced
        // directly and then set to null.
        super.onDestroy();
        this.complicationConfig.getComplicationIndex().removeObserver(this);
        this.complicationConfig = null;
        DataBinder.unbind(this.healthData, this.displayMode);
        this.healthData.removeListener(DataKey.HEALTH_HEART_RATE_VALUE, this);
        this.healthData = null;
        this.previewHealth.release();
        this.previewHealth = null;
    }

    @Override
    public void onPreviewChanged(boolean changed) {
        super.onPreviewChanged(changed);
        this.setNoDataVisible(!this.isPreview() && changed);
        if (!changed) {
            this.refreshColors();
        }

    }
}
