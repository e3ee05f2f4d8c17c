package app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.mode.DisplayMode;
import watchface.item.WatchItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * A complication layer: a WatchItem with a type, a name and description, bounds and a tap
 * action. The face registers one content listener per display mode; notifyDataChanged tells
 * them all that what a complication shows has changed, and getValue says what it shows now.
 */
public abstract class ComplicationBase extends WatchItem {

    public enum ComplicationType {
        NONE,
        BATTERY,
        BIXBY,
        BREATHE,
        DAILY_ACTIVITY,
        FOOD,
        HEART_RATE,
        MEDIA_CONTROLLER,
        MESSAGE,
        RECENT_ACTIVITY,
        REMINDER,
        STEPS,
        STOPWATCH,
        TIMER,
        WATER,
        WEATHER,
        WOMENS_HEALTH
    }

    public interface ContentListener {
        void onContentUpdated();
    }

    public interface Receiver {
        void onReceive(Context context, Intent intent);
    }

    public interface TapFilter {
        boolean isFiltered(int type, int x, int y, long timeMillis);
    }

    private static final Map<DisplayMode, ContentListener> contentListeners = new EnumMap<>(DisplayMode.class);

    /**
     * Taps it filters are dropped; null lets every tap through.
     */
    protected TapFilter tapFilter;

    private Object scene;
    private Object renderer;
    private Object animator;
    private Rect bounds;
    private ComplicationType type = ComplicationType.NONE;
    private String name;
    private String contentDescription;
    private String previewId;
    private Intent tapAction;
    private Receiver receiver;

    protected ComplicationBase(Context context, String tag, DisplayMode displayMode) {
        super(context, tag, displayMode);
    }

    /**
     * A face's listener for its display mode; it replaces the one registered before.
     */
    public static void register(Context context, ContentListener listener, DisplayMode displayMode) {
        contentListeners.put(displayMode, listener);
    }

    public static void clear(DisplayMode displayMode) {
        contentListeners.remove(displayMode);
    }

    /**
     * Tells the listeners that the content itself was replaced, so they read it again.
     */
    public static void reset() {
        notifyDataChanged();
    }

    public static void notifyDataChanged() {
        for (ContentListener listener : new ArrayList<>(contentListeners.values())) {
            listener.onContentUpdated();
        }
    }

    /**
     * Builds the complication (init) and applies its label.
     */
    public void create() {
        init();
        applyLabel();
    }

    /**
     * As create(), keeping what the owner shares with it.
     */
    public void create(Object scene, Object renderer, Object animator) {
        this.scene = scene;
        this.renderer = renderer;
        this.animator = animator;
        create();
    }

    public Object getScene() {
        return scene;
    }

    public Object getRenderer() {
        return renderer;
    }

    public Object getAnimator() {
        return animator;
    }

    /**
     * What the complication shows: the text of its visible widgets, else its name, else its
     * description; null when it has none of these.
     */
    public Object getValue() {
        FaceWidget root = getWidgetRoot();
        String shown = root != null ? root.getText() : "";
        if (!shown.isEmpty()) {
            return shown;
        }
        return name != null ? name : contentDescription;
    }

    public void setBounds(Rect bounds) {
        setBounds(bounds, true);
    }

    /**
     * redraw false leaves the redraw to a later call (e.g. initialize).
     */
    public void setBounds(Rect bounds, boolean redraw) {
        this.bounds = new Rect(bounds);
        if (redraw) {
            invalidate();
        }
    }

    public void setType(ComplicationType type) {
        this.type = type;
    }

    /**
     * The name shown or spoken for the complication.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setPreviewId(String previewId) {
        this.previewId = previewId;
    }

    public void setTapAction(Intent tapAction) {
        this.tapAction = tapAction;
    }

    /**
     * null removes the receiver.
     */
    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Ends the set-up made in onCreate: applies the label and asks for a redraw.
     */
    public void initialize() {
        applyLabel();
        invalidate();
    }

    /**
     * Sets the name from the complication's current state; called after create.
     */
    public void applyLabel() {
    }
}
