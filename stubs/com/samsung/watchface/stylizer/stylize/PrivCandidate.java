// Stand-in for the stylizer library's candidate: one choice of a customization item.
package com.samsung.watchface.stylizer.stylize;

/**
 * One candidate of a selection: its id and label, and for a complication slot its slot id and
 * icon.
 */
public class PrivCandidate {
    public final String id;
    public final String label;
    public final Boolean isComplication;
    public final String complicationId;
    /** Drawable resource of the icon, 0 for none. */
    public final int iconResource;

    PrivCandidate(Builder builder) {
        this.id = builder.id;
        this.label = builder.label;
        this.isComplication = builder.isComplication;
        this.complicationId = builder.complicationId;
        this.iconResource = builder.iconResource;
    }

    /**
     * Builder of a candidate.
     */
    public static class Builder {
        final String id;
        final String label;
        Boolean isComplication = Boolean.FALSE;
        String complicationId;
        int iconResource;

        public Builder(String id, String label) {
            this.id = id;
            this.label = label;
        }

        public Builder setIsComplication(Boolean isComplication) {
            this.isComplication = isComplication;
            return this;
        }

        public Builder setComplicationId(String complicationId) {
            this.complicationId = complicationId;
            return this;
        }

        public Builder setIconResource(int iconResource) {
            this.iconResource = iconResource;
            return this;
        }

        public PrivCandidate build() {
            return new PrivCandidate(this);
        }
    }
}
