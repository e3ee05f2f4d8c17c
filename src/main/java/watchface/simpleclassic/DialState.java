/*
 * Holds a dial index that starts at -1 and tells registered DialListeners about each change,
 * passing the new and old values. setIndex notifies only when the value differs. For example, from
 * -1, setIndex(2) calls onDialChanged(2, -1), and a repeated setIndex(2) does nothing. addListener
 * skips a listener that is already registered.
 */
package watchface.simpleclassic;

import android.content.Context;

import app.util.Logger;

import java.util.ArrayList;

public class DialState
{
    public ArrayList<DialListener> listeners = new ArrayList<>();
    public int index = -1;

    public interface DialListener
    {
        public void onDialChanged(int newIndex, int oldIndex);
    }

    public DialState(Context context) {
    }

    public void addListener(DialListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getIndex() {
        return index;
    }

    public void notifyListeners(int newIndex, int oldIndex) {
        Logger.debug("SimpleClassicDial", "dial changed to " + newIndex);

        for (DialListener listener : listeners) {
            listener.onDialChanged(newIndex, oldIndex);
        }
    }

    public void setIndex(int index) {
        int prevIndex;
        if (this.index != index) {
            prevIndex = this.index;
            this.index = index;
            notifyListeners(index, prevIndex);
        }
    }
}
