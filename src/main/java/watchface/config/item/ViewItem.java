/*
 * Holds one customization item as immutable fields copied from a Builder. The Builder takes the
 * required selection in its constructor, its setters fill the optional parts and return the
 * builder for chaining, and build copies them into a new item. ConfigActivityBase reads selection
 * to find the current candidate at selectedIndex, both when a scroll changes it and when the item
 * is touched.
 */
package watchface.config.item;

import com.samsung.watchface.stylizer.stylize.EffectItem;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

/**
 * One item of the customization screen: a selection of candidates, its title and effects, and
 * how its candidate is changed (by scrolling, or by touch, which opens a chooser).
 */
public class ViewItem {
    public final PrivSelection selection;
    public final String id;
    public final String title;
    public final EffectItem focusEffect;
    public final EffectItem backgroundEffect;
    public final EffectItem foregroundEffect;
    public final ChangeMode changeMode;

    /**
     * Package-private, so code outside this package makes items through Builder.build; fields
     * never set on the builder stay null.
     */
    ViewItem(Builder builder) {
        this.selection = builder.selection;
        this.id = builder.id;
        this.title = builder.title;
        this.focusEffect = builder.focusEffect;
        this.backgroundEffect = builder.backgroundEffect;
        this.foregroundEffect = builder.foregroundEffect;
        this.changeMode = builder.changeMode;
    }

    public enum ChangeMode {
        CHANGE_CANDIDATE_BY_SCROLL,
        CHANGE_CANDIDATE_BY_TOUCH
    }

    /**
     * Builder of an item.
     */
    public static class Builder {
        /**
         * Final and set only by the constructor, so every item keeps the selection its builder was
         * made with.
         */
        final PrivSelection selection;
        String id;
        String title;
        EffectItem focusEffect;
        EffectItem backgroundEffect;
        EffectItem foregroundEffect;
        /**
         * Items scroll through their candidates unless setChangeMode says otherwise.
         */
        ChangeMode changeMode = ChangeMode.CHANGE_CANDIDATE_BY_SCROLL;

        public Builder(PrivSelection selection) {
            this.selection = selection;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFocusEffect(EffectItem effect) {
            this.focusEffect = effect;
            return this;
        }

        public Builder setBackgroundEffect(EffectItem effect) {
            this.backgroundEffect = effect;
            return this;
        }

        public Builder setForegroundEffect(EffectItem effect) {
            this.foregroundEffect = effect;
            return this;
        }

        public Builder setChangeMode(ChangeMode changeMode) {
            this.changeMode = changeMode;
            return this;
        }

        public ViewItem build() {
            return new ViewItem(this);
        }
    }
}
