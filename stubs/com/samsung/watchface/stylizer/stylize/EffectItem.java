// Stand-in for the stylizer library's effect: an image shown with a customization item.
package com.samsung.watchface.stylizer.stylize;

/**
 * An effect of a customization item: a drawable and how it is shown.
 */
public class EffectItem {
    /** Resource of an effect definition, -1 for none. */
    public final int resourceId;
    public final EffectType type;
    public final int drawableResource;

    public EffectItem(int resourceId, EffectType type, int drawableResource) {
        this.resourceId = resourceId;
        this.type = type;
        this.drawableResource = drawableResource;
    }

    public enum EffectType {
        EFFECT_NONE,
        EFFECT_GETTING_DARKER
    }
}
