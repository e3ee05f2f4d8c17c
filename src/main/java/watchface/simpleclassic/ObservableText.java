package watchface.simpleclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

import c.a0.g.c_2;
import c.a0.g.d_2;
import androidx.wear.watchface.Observer;
import c.a0.g.r;

import java.util.ArrayList;

/**
 * Holds a string and tells its listeners when it changes.
 */
public class ObservableText implements c_2, Observer<c.a0.d.i.a> {

    public interface ValueListener {
        void onValueChanged(String newValue, String oldValue);
    }

    public ObservableText(Context context) {
    }

    public String text = "none";
    public ArrayList<ValueListener> listeners = new ArrayList<>();

    public void addListener(ValueListener listener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getText() {
        return text;
    }

    public final void notifyListeners(String newValue, String oldValue) {
        // A listener must not call addListener while being notified. Changing the list during this
        // loop throws ConcurrentModificationException.
        for (ValueListener listener : listeners) {
            listener.onValueChanged(newValue, oldValue);
        }
    }

    public void setText(String value) {
        // Setting an equal string notifies no one.
        if (!text.equals(value)) {
            String oldValue = text;
            text = value;
            // The text is updated first, so getText inside a listener returns the new value.
            notifyListeners(value, oldValue);
        }
    }

    @Override
    public void d(d_2 dataSource) {

    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public void a(c.a0.d.i.a complicationData, boolean b) {

    }

    @Override
    public c.a0.d.i.a g() {
        return null;
    }

    @Override
    public void c(Canvas canvas, Rect rect, Calendar calendar, r renderConfig) {

    }

    @Override
    public void f(boolean b) {

    }

    @Override
    public void onChanged(c.a0.d.i.a complicationData) {

    }
}
