package watchface.config;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.watchface.stylizer.stylize.PrivSelection;

import watchface.config.item.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the customization screen, one row each (title, then subtitle). One row has the
 * focus: scrolling (the rotary input, or scroll()) moves the candidate of the focused item when it
 * changes by scrolling. Touching a row focuses it, and a row that changes by touch is handed to
 * the listener.
 */
public class ConfigView extends LinearLayout {
    private static final int FOCUS_COLOR = 0xFF303030;

    /**
     * Told what the user changed.
     */
    public interface Listener {
        /** The item's selection has another candidate selected. */
        void onCandidateChanged(ViewItem item);

        /** An item that changes by touch was touched. */
        void onItemTouched(ViewItem item);
    }

    private final ArrayList<ViewItem> items = new ArrayList<>();
    private final ArrayList<TextView> subtitles = new ArrayList<>();
    private Listener listener;
    private int focused = 0;

    public ConfigView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** One row per item; the subtitle shows the label of the selected candidate. */
    public void setItems(List<ViewItem> items, Listener listener) {
        this.listener = listener;
        this.items.clear();
        this.subtitles.clear();
        removeAllViews();
        for (ViewItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.setPadding(4, 2, 4, 2);
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextColor(Color.WHITE);
            title.setPadding(0, 0, 8, 0);
            TextView subtitle = new TextView(getContext());
            subtitle.setText(selectedLabel(item.selection));
            subtitle.setTextColor(Color.LTGRAY);
            row.addView(title);
            row.addView(subtitle);
            final int position = this.items.size();
            row.setOnClickListener(v -> onRowTouched(position));
            addView(row);
            this.items.add(item);
            this.subtitles.add(subtitle);
        }
        setFocusedItem(0);
    }

    /** The label of the selected candidate, or "" when none is selected. */
    private static String selectedLabel(PrivSelection selection) {
        if (selection.selectedIndex < 0 || selection.selectedIndex >= selection.candidates.size()) {
            return "";
        }
        return selection.candidates.get(selection.selectedIndex).label;
    }

    public void setFocusedItem(int position) {
        focused = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? FOCUS_COLOR : Color.TRANSPARENT);
        }
    }

    /** The row of the item whose selection has the id key, or -1. */
    public int getItemPosition(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selection.id.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public ViewItem getFocusedItem() {
        return items.get(focused);
    }

    private void onRowTouched(int position) {
        setFocusedItem(position);
        ViewItem item = items.get(position);
        if (item.changeMode == ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_TOUCH) {
            listener.onItemTouched(item);
        }
    }

    /**
     * Moves the focused item's candidate by steps (positive: next), stopping at the first and last
     * candidate. Items that change by touch do not scroll.
     */
    public void scroll(int steps) {
        ViewItem item = items.get(focused);
        if (item.changeMode != ViewItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL) {
            return;
        }
        PrivSelection selection = item.selection;
        int index = Math.max(0, Math.min(selection.candidates.size() - 1, selection.selectedIndex + steps));
        if (index == selection.selectedIndex) {
            return;
        }
        selection.setSelectedIndex(index);
        subtitles.get(focused).setText(selectedLabel(selection));
        listener.onCandidateChanged(item);
    }

    /** A turn of the rotary input scrolls one step; clockwise is next. */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL
                && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            float delta = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
            if (delta != 0) {
                scroll(delta > 0 ? 1 : -1);
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /** Sets the subtitle of the item whose selection has the id key. */
    public void setItemSubtitle(String key, String subtitle) {
        int position = getItemPosition(key);
        if (position >= 0) {
            subtitles.get(position).setText(subtitle);
        }
    }

    /** The subtitle of the item whose selection has the id key, or null. */
    public String getItemSubtitle(String key) {
        int position = getItemPosition(key);
        return position < 0 ? null : subtitles.get(position).getText().toString();
    }
}
