// Stand-in for the stylizer library's selection: a customization item and its candidates.
package com.samsung.watchface.stylizer.stylize;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A customization item: its id, title, candidates, optional bounds on the face, and the index of
 * the selected candidate.
 */
public class PrivSelection {
    public final String id;
    public final String title;
    public final List<PrivCandidate> candidates;
    /** Where the item sits on the face, or null. */
    public final Rect bounds;
    public int selectedIndex;

    PrivSelection(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.candidates = new ArrayList<>(builder.candidates);
        this.bounds = builder.bounds;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Builder of a selection. build() copies the candidate list, so the caller may reuse it.
     */
    public static class Builder {
        final String id;
        final String title;
        final ArrayList<PrivCandidate> candidates;
        Rect bounds;

        public Builder(String id, String title, ArrayList<PrivCandidate> candidates) {
            this.id = id;
            this.title = title;
            this.candidates = candidates;
        }

        public Builder setBounds(Rect bounds) {
            this.bounds = bounds;
            return this;
        }

        public PrivSelection build() {
            return new PrivSelection(this);
        }
    }
}
