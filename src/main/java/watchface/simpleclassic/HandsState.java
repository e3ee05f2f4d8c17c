/*
 * Holds a hands index that starts at -1 and tells registered HandsListeners about each change,
 * passing the new and old values. setIndex notifies only when the value differs. For example, from
 * -1, setIndex(3) calls onHandsChanged(3, -1), and repeating setIndex(3) does nothing. addListener
 * ignores a listener that is already in the list.
 */
package watchface.simpleclassic;

import android.content.Context;

import app.util.Logger;

import java.util.ArrayList;

public class HandsState
{
    public ArrayList<HandsListener> listeners = new ArrayList<>();
    public int index = -1;

    public interface HandsListener
    {
        public void onHandsChanged(int newIndex, int oldIndex);
    }
    public HandsState(Context context) {
    }

    public void addListener(HandsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getIndex() {
        return index;
    }

    public void notifyListeners(int newIndex, int oldIndex) {
        Logger.debug("SimpleClassicHands", "hands changed to " + newIndex);

        for (HandsListener listener : listeners) {
            listener.onHandsChanged(newIndex, oldIndex);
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
