package watchface.item;

import android.animation.Animator;
import android.content.Context;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.mode.DisplayMode;
import app.util.Logger;

import java.util.ArrayList;

/**
 * One layer of a face: a widget tree (the root made by createFaceWidget) and the state the host
 * pushes into it. Lifecycle: init builds the item once (onCreate, then onAttach); setup passes
 * the host's visible, ambient and reduced flags and calls the matching hooks for each flag that
 * changed; release tears the item down once (onRelease, onDetach, onDestroy). The hooks are empty
 * here; overrides call super.
 */
public abstract class WatchItem {
    protected Context context;
    protected DisplayMode displayMode;

    private final String tag;
    private FaceWidget widgetRoot;
    private Runnable invalidateListener;
    private boolean created;
    private boolean released;
    private boolean visible;
    private boolean ambient;
    private boolean reduced;
    private boolean enabled = true;
    private boolean preview;
    private boolean active;
    private boolean transitioning;

    /**
     * Items of a face shown anywhere but on the watch itself start in preview.
     */
    protected WatchItem(Context context, String tag, DisplayMode displayMode) {
        this.context = context;
        this.tag = tag;
        this.displayMode = displayMode;
        this.preview = displayMode != DisplayMode.NORMAL;
    }

    /**
     * Builds the item: onCreate, then onAttach. Only the first call does anything.
     */
    public void init() {
        if (created) {
            return;
        }
        created = true;
        Logger.debug(tag, "create, mode " + displayMode);
        onCreate();
        onAttach();
        updateActive();
    }

    /**
     * Takes the host's state, building the item first if needed. Hooks run only for what
     * changed, in this order: onPreviewChanged (reduced), the ambient transition
     * (onAmbientModeChanged, onAnimationState, refreshHands, while isTransitioning is true; the
     * animators the hooks add are started afterwards), onVisibilityChanged, onActiveChanged. A
     * released item takes no state.
     */
    public void setup(boolean visible, boolean ambient, boolean reduced) {
        init();
        if (released) {
            return;
        }
        if (this.reduced != reduced) {
            this.reduced = reduced;
            onPreviewChanged(reduced);
        }
        if (this.ambient != ambient) {
            this.ambient = ambient;
            ArrayList<Animator> animators = new ArrayList<>();
            transitioning = true;
            onAmbientModeChanged(ambient);
            onAnimationState(ambient, false, animators);
            refreshHands(ambient);
            transitioning = false;
            for (Animator animator : animators) {
                animator.start();
            }
        }
        if (this.visible != visible) {
            this.visible = visible;
            onVisibilityChanged(visible);
        }
        updateActive();
    }

    /**
     * Tears the item down once: an active item first goes inactive (onActiveChanged(false)),
     * then onRelease, onDetach and onDestroy run. Does nothing for an item never built.
     */
    public void release() {
        if (!created || released) {
            return;
        }
        released = true;
        updateActive();
        Logger.debug(tag, "release");
        onRelease();
        onDetach();
        onDestroy();
    }

    /**
     * A disabled item is not drawn and not active, so its live updates stop.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateActive();
        invalidate();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Switches preview on or off (the host's edit mode); onPreviewModeChanged hears a change.
     */
    public void setPreviewMode(boolean preview) {
        if (this.preview != preview) {
            this.preview = preview;
            onPreviewModeChanged(preview);
        }
    }

    /**
     * The host hears invalidate() through this.
     */
    public void setInvalidateListener(Runnable listener) {
        this.invalidateListener = listener;
    }

    /**
     * Asks the host to draw the face again.
     */
    public void invalidate() {
        if (invalidateListener != null) {
            invalidateListener.run();
        }
    }

    /**
     * The root widget createFaceWidget made last; null before that.
     */
    public FaceWidget getWidgetRoot() {
        return widgetRoot;
    }

    /**
     * Makes a new, empty root widget for this item and returns it.
     */
    protected FaceWidget createFaceWidget() {
        widgetRoot = new FaceWidget();
        return widgetRoot;
    }

    /**
     * Built, not released, visible, not ambient and enabled.
     */
    public boolean isActive() {
        // Read from the state itself, so hooks that run before onActiveChanged already see it.
        return created && !released && visible && !ambient && enabled;
    }

    /**
     * True while preview data must be shown instead of live data.
     */
    public boolean isPreview() {
        return preview;
    }

    /**
     * True while the hooks of an ambient change run.
     */
    public boolean isTransitioning() {
        return transitioning;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAmbient() {
        return ambient;
    }

    /**
     * The hide state: true while the face is reduced (power saving), when items show their
     * icon or no-data view instead of the value (outside preview).
     */
    public boolean hasData() {
        return reduced;
    }

    private void updateActive() {
        boolean now = isActive();
        if (active != now) {
            active = now;
            onActiveChanged(now);
        }
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onRelease() {
    }

    public void onActiveChanged(boolean active) {
    }

    public void onAnimationState(boolean ambient, boolean lowBitAmbient, ArrayList<Animator> animators) {
    }

    public void refreshHands(boolean ambient) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onAmbientModeChanged(boolean ambient) {
    }

    public void onPreviewModeChanged(boolean preview) {
    }

    /**
     * The hide state (hasData) changed.
     */
    public void onPreviewChanged(boolean hidden) {
    }
}
