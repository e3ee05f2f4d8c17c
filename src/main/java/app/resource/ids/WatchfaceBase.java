package app.resource.ids;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Size;

import androidx.wear.complications.data.ComplicationData;
import androidx.wear.watchface.ComplicationSlotsManager;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.mode.DisplayMode;
import app.settings.SettingsStore;
import app.util.Logger;
import watchface.item.WatchItem;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A face: background widgets and layers drawn in order, at its own size scaled to the size it is
 * shown at. It is run either by an engine on the watch (which passes surface size, ambient,
 * visibility and complication data, and draws frames) or by a host such as the customization
 * screen (a hosted face is visible from the start). Layers get the face's visible, ambient and
 * reduced (power saving) state when added and whenever it changes.
 */
public abstract class WatchfaceBase {
    private static final String TAG = "WatchfaceBase";

    protected Context context;
    protected Bundle savedState;
    protected DisplayMode displayMode;
    /** The face's complication slots, once the face has set them up. */
    protected ComplicationSlotsManager complicationSlotsManager;

    /** The engine running this face, set by the engine; null for a hosted face. */
    WatchfaceEngine engine;

    private final Size size;
    private Size drawSize;
    private final WatchfaceHost host;
    private final List<FaceWidget> widgets = new ArrayList<>();
    private final List<WatchItem> layers = new ArrayList<>();
    private boolean ambient;
    private boolean visible;
    private boolean editMode;

    protected WatchfaceBase(Context context, Size size, DisplayMode displayMode, WatchfaceHost host) {
        this.context = context;
        this.size = size;
        this.drawSize = size;
        this.displayMode = displayMode;
        this.host = host;
        this.visible = host != null;
    }

    /** Builds the face: layers, widgets, settings. */
    public abstract void initialize();

    public abstract void saveSettings();

    public abstract void applySetting(String selection, String candidate);

    public abstract int getSettingValue(int index);

    public abstract String getSettingString(String key);

    public abstract int getSettingIndex(String key);

    public abstract SettingsStore getSettings();

    /** Builds the face and asks for its first frame. */
    public void load() {
        initialize();
        invalidate();
    }

    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
        pushState();
    }

    void setVisible(boolean visible) {
        this.visible = visible;
        pushState();
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Reduced while the watch saves power. */
    public boolean isReduced() {
        return context.getSystemService(PowerManager.class).isPowerSaveMode();
    }

    /** In edit mode the layers show preview data. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (WatchItem layer : layers) {
            layer.setPreviewMode(editMode);
        }
        invalidate();
    }

    /** Background widgets, drawn below the layers. */
    public List<FaceWidget> getWidgets() {
        return widgets;
    }

    /** Adds a layer on top, building it if needed and giving it the face's state; null is no layer. */
    public void addLayer(WatchItem layer) {
        if (layer == null) {
            return;
        }
        layers.add(layer);
        layer.setInvalidateListener(this::invalidate);
        if (editMode) {
            layer.setPreviewMode(true);
        }
        layer.setup(visible, ambient, isReduced());
        invalidate();
    }

    /** Stops drawing a layer; the layer keeps its state and can be added again. Null is no layer. */
    public void removeLayer(WatchItem layer) {
        layers.remove(layer);
        invalidate();
    }

    private void pushState() {
        boolean reduced = isReduced();
        for (WatchItem layer : new ArrayList<>(layers)) {
            layer.setup(visible, ambient, reduced);
        }
        invalidate();
    }

    /** A frame: onDraw, then the face drawn into canvas. */
    public void draw(Canvas canvas) {
        onDraw();
        drawTo(canvas);
    }

    /** Called before each frame is drawn. */
    public void onDraw() {
    }

    /** Draws widgets and enabled layers into canvas at the size the face is shown at. */
    public void drawTo(Canvas canvas) {
        canvas.save();
        canvas.scale(drawSize.getWidth() / (float) size.getWidth(),
                drawSize.getHeight() / (float) size.getHeight());
        for (FaceWidget widget : widgets) {
            widget.draw(canvas);
        }
        for (WatchItem layer : layers) {
            if (layer.isEnabled() && layer.getWidgetRoot() != null) {
                layer.getWidgetRoot().draw(canvas);
            }
        }
        canvas.restore();
    }

    /** The size the face is shown at. */
    public void resize(Size size) {
        this.drawSize = size;
        invalidate();
    }

    public void onSurfaceChanged(int width, int height, int format) {
        resize(new Size(width, height));
    }

    /** Asks the host, or else the engine, for a new frame. */
    public void invalidate() {
        if (host != null) {
            host.onNeedToUpdate();
        } else if (engine != null) {
            engine.invalidate();
        }
    }

    /** What the face shows changed: (slot, value) pairs. */
    public void updateContent(List<Pair<Integer, Object>> content) {
        Logger.debug(TAG, "content: " + content);
        invalidate();
    }

    /** Where the complication slots find the user's style: the face's settings. */
    public Object getComplicationSource() {
        return getSettings();
    }

    /** The face's complication slots (the customization screen's chooser reads their extras). */
    public ComplicationSlotsManager getComplicationSlots() {
        return complicationSlotsManager;
    }

    /** New data for complication slot id. */
    public void onComplicationDataChanged(int id, ComplicationData data) {
    }

    /** Hands an offload layout to the watch's always-on display; only an engine's face has one. */
    public void submit(Context context, d.b.a.a.a.l layout) {
        if (engine != null) {
            engine.sendOffloadLayout(layout);
        }
    }

    /** Releases every layer. */
    public void onDestroy() {
        for (WatchItem layer : layers) {
            layer.release();
        }
        layers.clear();
        widgets.clear();
    }
}
