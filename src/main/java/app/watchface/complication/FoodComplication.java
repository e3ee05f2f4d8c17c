/*
 * Shows the food calorie count in a small round complication, with a food icon above the number
 * and a no-data image that replaces both. onCreate binds the health model and preview health
 * source and reads the first value. It then builds the widgets and runs refreshColors, which
 * recolors and redraws the text. noDataShown mirrors the last setNoDataVisible call. The
 * visibility, data and color callbacks apply their extra no-data rule only when that flag is
 * false, so a no-data state chosen by updateText is kept. updateLayout shrinks the font for values
 * above 999, and updateText reapplies the text geometry on every draw.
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

public class FoodComplication extends ComplicationBase implements Observer<Integer>, DataListener {
    private static final String TAG = "ComplicationFood";

    public ImageWidget backgroundWidget;
    public ImageWidget noDataWidget;
    public ImageWidget iconWidget;
    public TextWidget valueWidget;

    public BitmapLoader imageLoader;
    public FaceWidget faceWidget;

    public ModelHealth healthData;
    public PreviewHealthModel previewHealth;

    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    /**
     * textColor is the theme's dark or light color used for the icon, no-data image and digits;
     * foodCalories below 0 is treated as no data.
     */
    public int accentColor;
    public int textColor;
    public int foodCalories;

    public int boundsLeft;
    public int boundsTop;
    public int boundsWidth;
    public int boundsHeight;
    /**
     * Icon geometry is set in onCreate and text geometry in updateLayout; text fields stay 0 until
     * the first updateText, so valueWidget starts with an empty rectangle.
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
     * Copied from the color storage in the constructor and onChanged, and unboxed in refreshColors
     * to pick textColor.
     */
    public Boolean darkTheme;
    public ColorStorage colorStorage;
    /**
     * True while the no-data image is showing; set only by setNoDataVisible.
     */
    public boolean noDataShown = false;

    /**
     * Only color fields are read here; textColor is computed later by refreshColors once widgets
     * exist.
     */
    public FoodComplication(Context context, DisplayMode displayMode, ColorStorage configurationStorage) {
        super(context, TAG, displayMode);
        this.colorStorage = configurationStorage;
        this.accentColor = this.colorStorage.getComplicationColor().color;
        this.darkTheme = this.colorStorage.getComplicationColor().dark;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.refreshValue();
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 change) {
        Logger.info(TAG, "data updated");
        this.refreshValue();
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }
    }

    @Override
    public void onChanged(Integer value) {
        Logger.info(TAG, "onChanged color");
        this.accentColor = this.colorStorage.getComplicationColor().color;
        this.darkTheme = this.colorStorage.getComplicationColor().dark;
        this.refreshColors();
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }
    }

    public final void applyColors() {
        this.iconWidget.setColor(this.textColor);
        this.noDataWidget.setColor(this.textColor);
    }

    /**
     * Example: 1250 shows in a 72x27 box at size 23, 850 in a 56x34 box at size 29, 0 shows "0",
     * and -1 shows the no-data image.
     */
    public final void updateText() {
        if (this.foodCalories < 0) {
            this.setNoDataVisible(true);
        } else {
            this.setNoDataVisible(false);
            this.updateLayout();
            TextNodesBuilder builder = new TextNodesBuilder();
            builder.setFont("sec-medium", this.textSize);
            builder.setColor(this.textColor);
            builder.setText(Integer.toString(this.foodCalories));
            builder.endSpan();
            builder.end();
            TextNodes nodes = builder.build();
            // Geometry is reapplied on each draw because updateLayout may have switched size
            // classes since the last value.
            this.valueWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
            this.valueWidget.setTextNodes(nodes);
            this.setName("Food " + this.foodCalories + " Calories");
        }

    }

    /**
     * Binds the shared health model for this display mode, listens only to HEALTH_FOOD_VALUE, and
     * starts the preview health source released in onDestroy.
     */
    public final void bindHealthData() {
        this.healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(this.healthData, this.displayMode);
        this.healthData.addListener(DataKey.HEALTH_FOOD_VALUE, this);
        this.previewHealth = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        this.previewHealth.start();
    }

    /**
     * Icon and number on one side and the no-data image on the other are always shown mutually
     * exclusively, and the flag records which side is up.
     */
    public final void setNoDataVisible(boolean noData) {
        Logger.info(TAG, "setNoData : " + noData);
        if (noData) {
            this.noDataShown = true;
            this.iconWidget.setVisible(false);
            this.valueWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
        } else {
            this.noDataShown = false;
            this.iconWidget.setVisible(true);
            this.valueWidget.setVisible(true);
            this.noDataWidget.setVisible(false);
        }

    }

    /**
     * Does not re-read foodCalories; it recolors and redraws whatever value the last read stored.
     */
    public final void refreshColors() {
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
        // Four or more digits switch to the smaller layout; 999 itself keeps the large one.
        if (this.foodCalories > 999) {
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

    public final void refreshValue() {
        // Live value only in NORMAL mode outside preview; in every other case the preview health
        // source supplies it.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreview()) {
            this.foodCalories = this.healthData.getFoodCalories();
        } else {
            this.foodCalories = this.previewHealth.getFoodCalories();
        }

        Logger.debug(TAG, "dataVal = " + this.foodCalories);
        this.updateText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate()");
        this.bindHealthData();
        // The value is read before widgets are built so the first refreshColors to updateText pass
        // draws it.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreview()) {
            this.foodCalories = this.healthData.getFoodCalories();
        } else {
            this.foodCalories = this.previewHealth.getFoodCalories();
        }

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
        this.backgroundWidget = new ImageWidget();
        // Overhangs the bounds by 2 px on each side, spanning -2 to w+2 for width w.
        this.backgroundWidget.setGeometry(-2, -2, this.boundsWidth + 4, this.boundsHeight + 4);
        this.backgroundBitmap = this.imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        this.backgroundWidget.setImage(this.backgroundBitmap);
        this.faceWidget.add(this.backgroundWidget);
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.iconBitmap = this.imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_food.png");
        this.iconWidget.setImage(this.iconBitmap);
        this.faceWidget.add(this.iconWidget);
        this.valueWidget = new TextWidget();
        this.valueWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        this.valueWidget.setAlign(TextWidget.Align.CENTER);
        this.faceWidget.add(this.valueWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        Bitmap bitmap = this.imageLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_food_no_data.png");
        this.noDataWidget.setImage(bitmap);
        this.faceWidget.add(this.noDataWidget);
        // First color pass; through updateText it also makes the first number-or-no-data decision.
        this.refreshColors();
        if (!this.noDataShown) {
            this.setNoDataVisible(!this.isPreview() && this.hasData());
        }

        // The color listener is added only after all widgets exist, so onChanged cannot run against null
        // widgets.
        this.colorStorage.getComplicationIndex().addObserver(this);
        this.setBounds(ComplicationItem.previewBounds);
        this.setType(ComplicationBase.ComplicationType.FOOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The color observer is removed and the health model is unbound with its listener removed.
        // The preview source is released, and each field is set to null.
        this.colorStorage.getComplicationIndex().removeObserver(this);
        this.colorStorage = null;
        if (this.healthData != null) {
            DataBinder.unbind(this.healthData, this.displayMode);
            this.healthData.removeListener(DataKey.HEALTH_FOOD_VALUE, this);
            this.healthData = null;
        }

        if (this.previewHealth != null) {
            this.previewHealth.release();
            this.previewHealth = null;
        }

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
