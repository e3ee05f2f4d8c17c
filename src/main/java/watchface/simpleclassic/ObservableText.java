/*
 * Holds a text value and tells each registered ValueListener when it changes, passing the new and
 * old text. It also implements the CanvasComplication and complication data observer interfaces,
 * but those methods are empty or return fixed values, so rendering and loading data do nothing
 * here.
 */
package watchface.simpleclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

import androidx.wear.complications.data.ComplicationData;
import androidx.wear.watchface.CanvasComplication;
import androidx.wear.watchface.ComplicationSlot;
import androidx.wear.watchface.Observer;
import androidx.wear.watchface.RenderParameters;

import java.util.ArrayList;

public class ObservableText implements CanvasComplication, Observer<ComplicationData> {

    public interface ValueListener {
        void onValueChanged(String newValue, String oldValue);
    }

    public ObservableText(Context context) {
    }

    /**
     * Starts as "none", so the first setText with a different value notifies listeners with "none"
     * as the old value.
     */
    public String text = "none";
    public ArrayList<ValueListener> listeners = new ArrayList<>();

    /**
     * A listener already present is ignored, so each listener gets at most one callback per
     * change.
     */
    public void addListener(ValueListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Listeners are called in the order they were added.
     */
    public final void notifyListeners(String newValue, String oldValue) {
        for (ValueListener listener : listeners) {
            listener.onValueChanged(newValue, oldValue);
        }
    }

    /**
     * Text is updated before listeners run, so getText inside a callback returns the new value;
     * equal text causes no notification, so setText("5") twice notifies only once.
     */
    public void setText(String value) {
        if (!text.equals(value)) {
            String oldValue = text;
            text = value;
            notifyListeners(value, oldValue);
        }
    }

    @Override
    public void onAttach(ComplicationSlot dataSource) {

    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public void loadData(ComplicationData complicationData, boolean loadDrawablesAsynchronous) {

    }

    /**
     * Always returns null, since loadData stores nothing.
     */
    @Override
    public ComplicationData getData() {
        return null;
    }

    @Override
    public void render(Canvas canvas, Rect rect, Calendar calendar, RenderParameters renderConfig) {

    }

    @Override
    public void setIsHighlighted(boolean highlighted) {

    }

    @Override
    public void onChanged(ComplicationData complicationData) {

    }
}
