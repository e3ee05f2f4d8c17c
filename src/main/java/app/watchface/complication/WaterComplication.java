/*
 * Shows a water-intake count under a water icon, or a separate no-data icon instead, on an
 * accent-tinted background. onCreate first subscribes to the health and preview health models,
 * then builds the widgets and calls refreshAll. refreshAll recomputes the text color and reads the
 * count: from the preview model in non-NORMAL modes or preview, and from the health model
 * otherwise. It then recolors the icons and lays out the value. Visibility changes,
 * HEALTH_WATER_VALUE events and host color changes all rerun refreshAll followed by the same
 * no-data check, while onPreviewChanged sets the no-data state directly. hasNoData records which
 * of the two icon states is showing.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import androidx.wear.watchface.Observer;

public class WaterComplication extends ComplicationBase implements Observer<Integer>, DataListener {
    public FaceWidget rootWidget;
    public int left;
    public int top;
    public int width;
    public int height;
    public int textColor;
    public int waterIconX;
    public int waterIconY;
    public int waterIconWidth;
    public int waterIconHeight;
    /**
     * Fixed box for the no-data icon; unlike the counter fields, it is never recomputed.
     */
    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;
    public int counterX;
    public int counterY;
    public int counterWidth;
    public int counterHeight;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget waterIconWidget;
    public ImageWidget noDataIconWidget;
    public TextWidget valueWidget;
    public Bitmap waterIconBitmap;
    public BitmapLoader imageLoader;
    public int counterTextSize;
    /**
     * Mirrors the last setNoDataVisible call; true means only the no-data icon is shown.
     */
    public boolean hasNoData = false;
    public ColorStorage complicationHost;
    public int waterValue;
    public int accentColor;
    public Boolean darkMode;

    public ModelHealth healthModel;
    public PreviewHealthModel previewHealthModel;

    public WaterComplication(Context context, final DisplayMode displayMode, ColorStorage host) {
        super(context, "ComplicationWater", displayMode);
        complicationHost = host;
        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
    }


    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        refreshAll();
        // refreshAll has already set hasNoData from the sign of the value. Only when a value is
        // showing is the second test applied, which switches to the no-data icon when not in
        // preview and hasData() returns true.
        if (!hasNoData) {
            setNoDataVisible(!isPreview() && hasData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 dataHolder) {
        if (event.contains(DataKey.HEALTH_WATER_VALUE)) {
            refreshAll();
            if (!hasNoData) {
                setNoDataVisible(!isPreview() && hasData());
            }
        }
    }

    @Override
    public void onChanged(Integer i) {
        Logger.debug("ComplicationWater", "onChanged color");
        this.accentColor = complicationHost.getComplicationColor().color;
        this.darkMode = complicationHost.getComplicationColor().dark;
        refreshAll();
        if (!hasNoData) {
            setNoDataVisible(!isPreview() && hasData());
        }

    }

    public final void updateColors() {
        // Only the icons are tinted here; the counter text takes textColor when updateValue
        // rebuilds it.
        waterIconWidget.setColor(textColor);
        noDataIconWidget.setColor(textColor);
    }

    public final void updateValue() {
        // A negative count switches to the no-data icon and leaves the previous text in place.
        // Zero or more is shown as a number; 8, for example, uses the size 29 layout.
        if (waterValue < 0) {
            setNoDataVisible(true);
        } else {
            setNoDataVisible(false);
            layoutValue();
            final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", counterTextSize);
            builder.setColor(textColor);
            builder.setText(Integer.toString(waterValue));
            builder.endSpan();
            builder.end();
            final TextNodes nodes = builder.build();
            valueWidget.setGeometry(counterX, counterY, counterWidth, counterHeight);
            valueWidget.setTextNodes(nodes);
            // healthModel supplies the title even when the value came from the preview model, so
            // subscribeHealth must have run first.
            setName(healthModel.getWaterTitle(true));
        }
    }


    /**
     * Called at the top of onCreate because refreshAll reads from these models. The listener makes
     * HEALTH_WATER_VALUE changes reach onDataChanged.
     */
    public final void subscribeHealth() {
        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_WATER_VALUE, this);
        previewHealthModel = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewHealthModel.start();
    }

    /**
     * The two states are exclusive: either the water icon and value are shown together, or only
     * the no-data icon is shown.
     */
    public final void setNoDataVisible(boolean visible) {
        if (visible) {
            hasNoData = true;
            waterIconWidget.setVisible(false);
            valueWidget.setVisible(false);
            noDataIconWidget.setVisible(true);
        } else {
            hasNoData = false;
            waterIconWidget.setVisible(true);
            valueWidget.setVisible(true);
            noDataIconWidget.setVisible(false);
        }
    }

    public final void refreshAll() {
        backgroundWidget.setColor(this.accentColor);
        if(darkMode){
            textColor = context.getColor(R.color.complication_dark_color);
        }else{
            textColor = context.getColor(R.color.complication_light_color);
        }
        if (displayMode != DisplayMode.NORMAL || isPreview()) {
            waterValue = previewHealthModel.getWaterValue();
        } else {
            waterValue = healthModel.getWaterValue();
        }
        // Order matters: textColor and waterValue must be set before updateColors and updateValue
        // use them.
        updateColors();
        updateValue();
    }

    public final void layoutValue() {
        // Four or more digits use the smaller layout. 1500 gets size 23 in a 72x27 box at (10,44),
        // while 850 gets size 29 in a 56x34 box at (18,41).
        if (waterValue > 999) {
            counterX = 10;
            counterY = 44;
            counterWidth = 72;
            counterHeight = 27;
            counterTextSize = 23;
        } else {
            counterX = 18;
            counterY = 41;
            counterWidth = 56;
            counterHeight = 34;
            counterTextSize = 29;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ComplicationWater", "onCreate()");
        // Runs before any widget exists, because the refreshAll call below reads from both models.
        subscribeHealth();
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        waterIconX = 35;
        waterIconY = 20;
        waterIconWidth = 22;
        waterIconHeight = 22;
        rootWidget = createFaceWidget();
        rootWidget.setGeometry(left, top, width, height);
        imageLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);
        waterIconWidget = new ImageWidget();
        waterIconWidget.setGeometry(waterIconX, waterIconY, waterIconWidth, waterIconHeight);
        waterIconBitmap = imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_water.png");
        waterIconWidget.setImage(waterIconBitmap);
        rootWidget.add(waterIconWidget);
        valueWidget = new TextWidget();
        // The counter fields are still zero here. When a value is shown, refreshAll below sets
        // them through layoutValue and applies this geometry again.
        valueWidget.setGeometry(counterX, counterY, counterWidth, counterHeight);
        valueWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(valueWidget);
        noDataIconWidget = new ImageWidget();
        noDataIconWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        noDataIconWidget.setImage(imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_water_no_data.png"));
        rootWidget.add(noDataIconWidget);
        refreshAll();
        if (!hasNoData) {
            setNoDataVisible(!isPreview() && hasData());
        }
        // The observer is added only after the first refreshAll, so onChanged finds the widgets
        // already built.
        complicationHost.getComplicationIndex().addObserver(this);
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.WATER);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observer removal goes through complicationHost before it is cleared. The health listener
        // and binding are then undone, and the preview model is released.
        complicationHost.getComplicationIndex().removeObserver(this);
        complicationHost = null;
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_WATER_VALUE, this);
            healthModel = null;
        }
        if (previewHealthModel != null) {
            previewHealthModel.release();
            previewHealthModel = null;
        }
    }

    @Override
    public void onPreviewChanged(boolean active) {
        super.onPreviewChanged(active);
        // The no-data icon is shown only when active is true and isPreview() is false at this
        // point. Leaving preview reruns refreshAll, which derives hasNoData again from the count
        // it reads.
        setNoDataVisible(!isPreview() && active);
        if (!active) {
            refreshAll();
        }
    }

}
