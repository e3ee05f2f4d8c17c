/*
 * Displays a timer complication. Its text comes from a live timer model in normal mode and from a
 * preview timer model otherwise. onCreate subscribes to the colour index, binds the timer and time
 * models as data listeners, builds the widgets, reads the colours and draws once. Timer-status
 * changes, second ticks, colour changes and visibility, ambient and animation-state callbacks all
 * end in refresh. refresh tints the widgets, switches between the timer text and a no-data icon,
 * and lays out the text by its length. onDestroy releases the colour subscription and then both
 * model bindings.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.resource.ids.model.PreviewTimerSource;
import app.data.TimeDataSource;
import app.resource.ids.model.TimerDataSource;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import androidx.wear.watchface.Observer;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class TimerComplication extends ComplicationBase implements Observer<Integer>, DataListener {

    private static final String TAG = "ComplicationTimer";
    /**
     * Returns null while timerSource is null, before binding or after onDestroy, so a tap then
     * starts nothing.
     */
    public Callable<Intent> tapIntentProvider = new Callable<Intent>() {
        @Override
        public Intent call() {
            if(timerSource != null) {
                return timerSource.getTapIntent();
            }
            return null;
        }
    };

    public FaceWidget container;
    public ImageWidget background;
    public ImageWidget timerIcon;
    public ImageWidget noDataIcon;
    public TextWidget timerText;

    public TimerDataSource timerSource;
    public TimeDataSource timeSource;
    public PreviewTimerSource previewTimerSource;

    public int faceWidth;
    public int faceHeight;
    public int color;
    public int textColor;
    public int textX, textY, textWidth, textHeight, textSize;
    /**
     * Fixed no-data icon box: a 48-pixel icon at 22 sits centred in a 92-pixel-wide area.
     */
    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;

    /**
     * Set by onAmbientModeChanged and onAnimationState, and both are read by isHidden.
     */
    public Boolean ambient = false;
    public Boolean visible = false;
    public ColorStorage colorStorage;

    public TimerComplication(final Context context, DisplayMode displayMode, ColorStorage colorStorage) {
        super(context, TAG, displayMode);
        this.colorStorage = colorStorage;
    }

    @Override
    public void onChanged(Integer index) {
        // Colours are read before refresh so the repaint uses the new values. This dereferences
        // colorStorage, so no colour callback may arrive after unbindData.
        updateColors();
        refresh();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        refresh();
    }

    /**
     * The null check lets this run more than once. After it, updateColors would fail, so onChanged
     * must not follow.
     */
    public final void unbindData() {
        if(colorStorage == null) {
            return;
        }
        colorStorage.getComplicationIndex().removeObserver(this);
        colorStorage = null;
    }

    /**
     * Undoes bindTimeSource. It needs timeSource set and leaves it null, so each call pairs with
     * one bind.
     */
    public final void unregisterTimeListener() {
        DataBinder.unbind(timeSource, displayMode);
        timeSource.removeListener(DataKey.SECOND, this);
        timeSource = null;
    }

    /**
     * Also releases the preview model started in bindTimerSource. Like the time variant, it
     * expects a matching earlier bind.
     */
    public final void unregisterTimerListener() {
        DataBinder.unbind(timerSource, displayMode);
        timerSource.removeListener(DataKey.TIMER_STATUS, this);
        timerSource = null;

        previewTimerSource.release();
        previewTimerSource = null;
    }

    /**
     * One state is visible at a time: either the text and timer icon together, or the no-data icon
     * alone.
     */
    public final void showNoData(Boolean need) {
        Logger.debug(TAG, "set Nodata: " + need);
        if(need){
            timerText.setVisible(false);
            timerIcon.setVisible(false);
            noDataIcon.setVisible(true);
        } else {
            timerText.setVisible(true);
            timerIcon.setVisible(true);
            noDataIcon.setVisible(false);
        }
    }

    /**
     * Only stores the values; the widgets are tinted later by refresh.
     */
    public final void updateColors() {
        color = this.colorStorage.getComplicationColor().color;
        if(this.colorStorage.getComplicationColor().dark) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
    }

    /**
     * Updates the content of all widgets, the style and the visibility.
     */
    public final void refresh() {
        // the widgets haven't been created.
        if (background == null || timerIcon == null || timerText == null) {
            // Listeners are registered in onCreate before setUpWidgets, so callbacks can reach
            // refresh before the widgets exist, and this return makes those early calls do
            // nothing.
            return;
        }

        // Tinting runs before the hidden check, so the no-data icon also takes the current colour.
        background.setColor(color);
        timerIcon.setColor(textColor);
        noDataIcon.setColor(textColor);

        if (isHidden()) {
            showNoData(true);
            return;
        } else {
            showNoData(false);
        }

        // resize if the number of characters exceeds 5
        if (getText().length() > 5) {
            textX = 2;
            textY = 46;
            textWidth = 88;
            textHeight = 23;
            textSize = 19;

        } else {
            textX = 8;
            textY = 43;
            textWidth = 76;
            textHeight = 27;
            textSize = 23;
        }

        timerText.setGeometry(textX, textY, textWidth, textHeight);

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor(textColor);
        builder.setText(getText());
        builder.endSpan();
        builder.end();

        // The text nodes are rebuilt on every refresh, which runs on each second tick while the
        // time model is bound.
        timerText.setTextNodes(builder.build());

        // The name comes from the live timer source even in preview mode, where the text comes
        // from the preview source.
        setName(timerSource.getLabel());
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataEvent2 dataEvent2) {
            // The time has changed, notify the UI.
        if (dataEvent.contains(DataKey.TIMER_STATUS) || dataEvent.contains(DataKey.SECOND)) {
            // Either key makes the timer model refresh its data before the redraw, so each second
            // tick updates the shown text.
            Logger.debug(TAG, "notify");
            timerSource.refreshData();
            refresh();
        }
    }

    public final Boolean isHidden() {
            // The widget is hidden in three cases: the timer is stopped outside preview, the last
            // onAnimationState passed ambient = true, or ambient is on. The text is then replaced by
            // the no-data icon.
            return (!timerSource.isRunning() && !isPreviewMode()) || visible || ambient;
    }

    public void onComplicationTapped() {
        // Any exception from the intent provider or startActivity is caught and printed, so a
        // failed launch does not propagate out of the tap.
        try {
            Intent intent = tapIntentProvider.call();
            if (intent != null) {
                Logger.info(TAG,"onComplicationTapped# startActivity: " + intent.toString());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the source with isPreviewMode: outside NORMAL display mode, or in ambient, the preview
     * model supplies the text.
     */
    public String getText() {
        if(isPreviewMode()) {
            Logger.debug(TAG, "previewMode");
            return previewTimerSource.getText();
        } else {
            return timerSource.getText();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters here. The timer source must be bound before refresh reads it, and
        // updateColors must set color and textColor before refresh applies them.
        registerComplicationListener();
        bindTimerSource();
        bindTimeSource();
        setUpWidgets();
        updateColors();
        refresh();
    }

    @Override
    public void onAnimationState(boolean visible, boolean animationEnabled, ArrayList<Animator> animators) {
        super.onAnimationState(visible, animationEnabled, animators);
        // Stores the animation state's visible flag, and isHidden treats true as hidden.
        this.visible = visible;
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Colour callbacks are stopped first, then the timer and time bindings are released.
        unbindData();
        unregisterTimerListener();
        unregisterTimeListener();
    }

    @Override
    public void onAmbientModeChanged(boolean ambientEnabled) {
        super.onAmbientModeChanged(ambientEnabled);
        this.ambient = ambientEnabled;
        refresh();
    }

    public final boolean isPreviewMode() {
        // Ambient counts as preview here, so the preview model supplies the text in ambient as
        // well.
        return displayMode != DisplayMode.NORMAL || isAmbient();
    }

    public final void readFaceSize() {
        faceWidth = ComplicationItem.previewSize.getWidth();
        faceHeight = ComplicationItem.previewSize.getHeight();
    }

    public final void createContainer() {
        container = createFaceWidget();
        container.setGeometry(
                ComplicationItem.previewBounds.left,
                ComplicationItem.previewBounds.top,
                faceWidth,
                faceHeight
        );
    }

    public final void registerComplicationListener() {
        colorStorage.getComplicationIndex().addObserver(this);
    }

    public final void addBackground() {
        // Returns early if a background already exists, so a repeated call adds no second
        // background.
        if(background != null) {
            return;
        }

        background = new ImageWidget();
        // Overhangs the container by 2 pixels on each side, for example 96 by 96 for a 92 by 92
        // face.
        background.setGeometry(-2, -2, faceWidth + 4, faceHeight + 4);

        BitmapLoader bitmapLoader = new BitmapLoader(context);
        Bitmap bitmap = bitmapLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(bitmap);

        // On first creation color is still 0 here, because updateColors runs after setUpWidgets;
        // refresh then applies the real colour.
        background.setColor(color);

        container.add(background);
    }

    public final void addTimerText() {
        // This is only the starting geometry. refresh replaces it with one of its two layouts
        // before any text is drawn.
        textX = 12;
        textY = 44;
        textWidth = 92;
        textHeight = 23;
        textSize = 23;

        timerText = new TextWidget();
        timerText.setGeometry(textX, textY, textWidth, textHeight);
        timerText.setAlign(TextWidget.Align.CENTER);
        container.add(timerText);
    }

    public final void setUpWidgets() {

        // The size must be read first, because the container and background use faceWidth and
        // faceHeight.
        readFaceSize();
        createContainer();
        addBackground();
        addTimerIcon();
        addTimerText();
        addNoDataIcon();
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.TIMER);
    }

    public final void bindTimeSource() {
        // The time model is taken from DataManager, and only its SECOND key is subscribed, which
        // drives the per-second redraws.
        timeSource = (TimeDataSource) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeSource, displayMode);
        timeSource.addListener(DataKey.SECOND, this);
    }

    public final void bindTimerSource() {
        timerSource = (TimerDataSource) DataManager.getInstance().getModel(ModelType.TIMER);
        DataBinder.bind(timerSource, displayMode);
        timerSource.addListener(DataKey.TIMER_STATUS, this);

        // The preview model is started here and released in unregisterTimerListener.
        previewTimerSource = (PreviewTimerSource) DataManager.getInstance().getModel(ModelType.PREVIEW_TIMER);
        previewTimerSource.start();
    }

    public final void addTimerIcon() {
        timerIcon = new ImageWidget();
        // A small 22-pixel icon above the text: 35 + 22 + 35 = 92, so it is centred in a 92-pixel
        // width.
        timerIcon.setGeometry(35, 20, 22, 22);
        BitmapLoader bitmapLoader = new BitmapLoader(context);
        Bitmap bitmap = bitmapLoader.load("Simple_classic/Complications icon/Time_Date icon/informative_analog_ic_timer.png");
        timerIcon.setImage(bitmap);
        container.add(timerIcon);
    }

    public final void addNoDataIcon() {
        noDataIcon = new ImageWidget();
        noDataIcon.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        BitmapLoader bitmapLoader = new BitmapLoader(context);
        Bitmap bitmap = bitmapLoader.load("Simple_classic/Complications icon/Time_Date icon/informative_analog_ic_timer_no_data.png");
        noDataIcon.setImage(bitmap);
        container.add(noDataIcon);
    }
}
