/*
 * Shows the step count with a step icon, or swaps both for a larger alternate icon through
 * setGoalReached(). onCreate binds the live health model, starts the preview one and builds the
 * widgets, then calls refresh(). refresh() repaints the colors, reads steps from live or preview
 * data and lays out the number. Visibility, step data and color changes all run refresh() and then
 * the same rule: if the count did not already switch to the alternate icon, that icon is shown
 * when not in preview and hasData() is true. goalReached is the flag behind that choice, and in
 * this class only setGoalReached() changes it.
 */
package app.watchface.complication;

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
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import androidx.wear.watchface.Observer;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Observer callbacks come from host's complication index, and DataListener callbacks come from the
 * health model for the steps key.
 */
public class ComplicationStepCount extends ComplicationBase implements Observer<Integer>, DataListener {
    private static final String TAG = "ComplicationStepCount";

    public int iconX, iconY;
    public int iconWidth;
    public int iconHeight;

    /**
     * Box for the alternate icon, 48 pixels square against the step icon's 22.
     */
    public int checkX = 22, checkY = 22;
    public int checkWidth = 48;
    public int checkHeight = 48;

    // Complication basic info
    public int originX, originY;
    public int originWidth, originHeight;
    public FaceWidget widgetGroup;

    // All type of complications backgrounds Image
    public Bitmap backgroundImage;

    //widget List
    public TextWidget valueText;
    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public ImageWidget checkWidget;

    //text position
    public int textX, textY, textWidth, textHeight, textSize;

    // text color, color num
    public int textColor;

    /**
     * A negative count makes updateValue() show the alternate icon instead of a number.
     */
    public int stepCount;

    // service
    public BitmapLoader resourceLoader;
    public ModelHealth healthModel;
    public PreviewHealthModel previewHealth;
    public ColorStorage host;

    // Icon bitmap
    public Bitmap iconBitmap;

    // color
    public int accentColor;
    public Boolean darkMode;
    /**
     * True while the alternate icon is showing; the visibility, data and color handlers check the
     * rule again only while it is false.
     */
    public boolean goalReached = false;

    /**
     * Host must be non-null; only the accent color and dark flag are read here, and the text color
     * is worked out later in refresh().
     */
    public ComplicationStepCount(Context context, DisplayMode displayMode, ColorStorage host) {
        super(context, TAG, displayMode);
        this.host = host;

        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
    }

    // listen for lifecycle changes (visibility, data, and color)
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        refresh();

        // If refresh() has already shown the alternate icon it stays; otherwise it appears when
        // not in preview and hasData() is true.
        if (!goalReached) {
            setGoalReached(!isPreview() && hasData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 event2) {
        // Only the steps key leads to any work; other keys on the same model are ignored.
        if (event.contains(DataKey.HEALTH_STEPS_VALUE)) {
            refresh();

            if (!goalReached) {
                setGoalReached(!isPreview() && hasData());
            }
        }
    }

    /**
     * Ignores the passed value and reads host again; refresh() then repaints the background, icons
     * and text.
     */
    @Override
    public void onChanged(Integer color) {
        Logger.debug(TAG, "onChanged color");

        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        refresh();

        if (!goalReached) {
            setGoalReached(!isPreview() && hasData());
        }
    }

    // update colors (icons)
    public final void applyIconColors() {
        iconWidget.setColor(textColor);
        checkWidget.setColor(textColor);
    }

    // update value display
    public final void updateValue() {
        // Example: -1 shows the alternate icon and skips the text; 0 or more hides that icon and
        // redraws the number, which also updates the accessibility description.
        if (stepCount < 0) {
            setGoalReached(true);
        } else {
            setGoalReached(false);

            // The layout must be chosen before the nodes are built, because textSize sets the
            // font.
            updateTextLayout();

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor(textColor);
            builder.setText(Integer.toString(stepCount));
            builder.endSpan();
            builder.end();
            TextNodes textNodes = builder.build();

            valueText.setGeometry(textX, textY, textWidth, textHeight);
            valueText.setTextNodes(textNodes);
            // The description always comes from the live model, even when the number came from the
            // preview model.
            setContentDescription(healthModel.getStepsDescription(true, false));
        }
    }

    // bind health data models and listeners
    public final void bindHealth() {
        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_STEPS_VALUE, this);

        previewHealth = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        // Only the live model is bound and listened to; the preview model is just started and then
        // read in refresh().
        previewHealth.start();
    }

    // show either the step icon and value or the fallback icon
    public final void setGoalReached(boolean reached) {
        // The two states exclude each other: either the icon and number are visible, or only the
        // alternate icon is.
        if (reached) {
            goalReached = true;
            iconWidget.setVisible(false);
            valueText.setVisible(false);
            checkWidget.setVisible(true);
        } else {
            goalReached = false;
            iconWidget.setVisible(true);
            valueText.setVisible(true);
            checkWidget.setVisible(false);
        }
    }

    // refresh accent color, text color, and step count
    public final void refresh() {
        // textColor is set before the count is read, so applyIconColors() and updateValue() both
        // use this value.
        backgroundWidget.setColor(accentColor);

        if (darkMode) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }

        // Live data is read only in NORMAL mode outside preview; any other mode, or preview, reads
        // the preview model.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            stepCount = healthModel.getSteps();
        } else {
            stepCount = previewHealth.getSteps();
        }

        applyIconColors();
        updateValue();
    }

    // adjust text position, size, and box for 1,000+ steps
    public final void updateTextLayout() {
        // Four or more digits, e.g. 1000, get a wider, lower box and a 23 font; 999 and below get
        // 29 in a narrower box.
        if (stepCount > 999) {
            textX = 10;
            textY = 44;
            textWidth = 72;
            textHeight = 27;
            textSize = 23;
        } else {
            textX = 18;
            textY = 41;
            textWidth = 56;
            textHeight = 34;
            textSize = 29;
        }
    }

    // complication lifecycle: create managers, listeners, and UI
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");

        // Models are bound before the widgets are built, but the count is read only in refresh()
        // below, after every widget it touches exists.
        bindHealth();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        originWidth = ComplicationItem.previewSize.getWidth();
        originHeight = ComplicationItem.previewSize.getHeight();

        iconX = 35;
        iconY = 20;
        iconWidth = 22;
        iconHeight = 22;

        widgetGroup = createFaceWidget();
        widgetGroup.setGeometry(originX, originY, originWidth, originHeight);

        // load resources and bitmaps
        resourceLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, originWidth + 4, originHeight + 4);
        backgroundImage = resourceLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundImage);
        widgetGroup.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = resourceLoader.load("Simple_classic/Complications icon/Health icon/informative_analog_ic_step_1.png");
        iconWidget.setImage(iconBitmap);
        widgetGroup.add(iconWidget);

        valueText = new TextWidget();
        // textX and the other text fields are still zero here; updateTextLayout(), called through
        // refresh(), sets the real box before any text is drawn.
        valueText.setGeometry(textX, textY, textWidth, textHeight);
        valueText.setAlign(TextWidget.Align.CENTER);
        widgetGroup.add(valueText);

        checkWidget = new ImageWidget();
        checkWidget.setGeometry(checkX, checkY, checkWidth, checkHeight);
        checkWidget.setImage(resourceLoader.load("Simple_classic/Complications icon/Exercise icon/informative_analog_ic_step.png"));
        widgetGroup.add(checkWidget);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.STEPS);

        // First paint and first choice of which widgets show; the observer is added after this, so
        // onChanged() always finds the widgets built.
        refresh();
        if (!goalReached) {
            setGoalReached(!isPreview() && hasData());
        }

        host.getComplicationIndex().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each source is removed once and then nulled, so repeating onDestroy() does nothing.
        if (host != null) {
            host.getComplicationIndex().removeObserver(this);
            host = null;
        }
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_STEPS_VALUE, this);
            healthModel = null;
        }
        if (previewHealth != null) {
            previewHealth.release();
            previewHealth = null;
        }
    }

    /**
     * Shows the alternate icon only when not in preview and the argument is true; when it is
     * false, refresh() runs, and since updateValue() calls setGoalReached() itself, the visibility
     * set just above is replaced.
     */
    @Override
    public void onPreviewChanged(boolean ambientMode) {
        super.onPreviewChanged(ambientMode);
        setGoalReached(!isPreview() && ambientMode);

        if (!ambientMode) {
            refresh();
        }
    }
}
