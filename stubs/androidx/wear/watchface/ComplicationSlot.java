// Stand-in for androidx.wear.watchface.ComplicationSlot: one complication slot of the face.
package androidx.wear.watchface;

import android.os.Bundle;

import androidx.wear.complications.ComplicationSlotBounds;
import androidx.wear.complications.DefaultComplicationDataSourcePolicy;
import androidx.wear.complications.data.ComplicationData;
import androidx.wear.complications.data.ComplicationType;

import java.util.ArrayList;
import java.util.List;

/**
 * A complication slot: its id, renderer, supported data types, default provider policy and type,
 * bounds, configuration extras, and the observable data shown in it.
 */
public class ComplicationSlot {
    public final int id;
    public final CanvasComplication renderer;
    public final List<ComplicationType> supportedTypes;
    public final DefaultComplicationDataSourcePolicy defaultPolicy;
    public final ComplicationType defaultType;
    public final ComplicationSlotBounds bounds;
    public final Bundle configExtras;
    /** The slot's current complication data; starts empty. */
    public final MutableObservableWatchData<ComplicationData> data =
            new MutableObservableWatchData<>();

    ComplicationSlot(Builder builder) {
        this.id = builder.id;
        this.renderer = builder.renderer;
        this.supportedTypes = builder.supportedTypes;
        this.defaultPolicy = builder.defaultPolicy;
        this.defaultType = builder.defaultType;
        this.bounds = builder.bounds;
        this.configExtras = builder.configExtras;
    }

    /** The complication data of this slot, to observe. */
    public ObservableWatchData<ComplicationData> getComplicationData() {
        return data;
    }

    /** Starts a builder for a slot with the given id, renderer, types, policy and bounds. */
    public static Builder createRoundRectComplicationSlotBuilder(int id,
            CanvasComplication renderer, List<ComplicationType> supportedTypes,
            DefaultComplicationDataSourcePolicy defaultPolicy, ComplicationSlotBounds bounds) {
        return new Builder(id, renderer, supportedTypes, defaultPolicy, bounds);
    }

    /**
     * Builder of a slot.
     */
    public static class Builder {
        final int id;
        final CanvasComplication renderer;
        final List<ComplicationType> supportedTypes;
        final DefaultComplicationDataSourcePolicy defaultPolicy;
        final ComplicationSlotBounds bounds;
        ComplicationType defaultType;
        Bundle configExtras = new Bundle();

        Builder(int id, CanvasComplication renderer, List<ComplicationType> supportedTypes,
                DefaultComplicationDataSourcePolicy defaultPolicy, ComplicationSlotBounds bounds) {
            this.id = id;
            this.renderer = renderer;
            this.supportedTypes = new ArrayList<>(supportedTypes);
            this.defaultPolicy = defaultPolicy;
            this.bounds = bounds;
        }

        /** Sets the data type asked of the default provider. */
        public Builder setDefaultDataSourceType(ComplicationType type) {
            this.defaultType = type;
            return this;
        }

        /** Sets the extras passed to the provider chooser of this slot. */
        public Builder setConfigExtras(Bundle extras) {
            this.configExtras = extras;
            return this;
        }

        /** Builds the slot. */
        public ComplicationSlot build() {
            return new ComplicationSlot(this);
        }
    }
}
