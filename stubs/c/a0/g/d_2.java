// Stand-in for androidx.wear.watchface.ComplicationSlot: one complication slot of the face.
package c.a0.g;

import androidx.wear.watchface.MutableObservableWatchData;
import androidx.wear.watchface.ObservableWatchData;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A complication slot: its id, renderer, supported data types, default provider policy and type,
 * bounds, configuration extras, and the observable data shown in it.
 */
public class d_2 {
    public final int id;
    public final c_2 renderer;
    public final List<c.a0.d.i.c_2> supportedTypes;
    public final c.a0.d.c_2 defaultPolicy;
    public final c.a0.d.i.c_2 defaultType;
    public final c.a0.d.a bounds;
    public final Bundle configExtras;
    /** The slot's current complication data; starts empty. */
    public final MutableObservableWatchData<c.a0.d.i.a> data = new MutableObservableWatchData<>();

    d_2(a builder) {
        this.id = builder.id;
        this.renderer = builder.renderer;
        this.supportedTypes = builder.supportedTypes;
        this.defaultPolicy = builder.defaultPolicy;
        this.defaultType = builder.defaultType;
        this.bounds = builder.bounds;
        this.configExtras = builder.configExtras;
    }

    /** The complication data of this slot, to observe. */
    public ObservableWatchData<c.a0.d.i.a> i() {
        return data;
    }

    /** Starts a builder for a slot with the given id, renderer, types, policy and bounds. */
    public static a b(int id, c_2 renderer, List<c.a0.d.i.c_2> supportedTypes,
                      c.a0.d.c_2 defaultPolicy, c.a0.d.a bounds) {
        return new a(id, renderer, supportedTypes, defaultPolicy, bounds);
    }

    /**
     * Builder of a slot.
     */
    public static class a {
        final int id;
        final c_2 renderer;
        final List<c.a0.d.i.c_2> supportedTypes;
        final c.a0.d.c_2 defaultPolicy;
        final c.a0.d.a bounds;
        c.a0.d.i.c_2 defaultType;
        Bundle configExtras = new Bundle();

        a(int id, c_2 renderer, List<c.a0.d.i.c_2> supportedTypes, c.a0.d.c_2 defaultPolicy,
          c.a0.d.a bounds) {
            this.id = id;
            this.renderer = renderer;
            this.supportedTypes = new ArrayList<>(supportedTypes);
            this.defaultPolicy = defaultPolicy;
            this.bounds = bounds;
        }

        /** Sets the data type asked of the default provider. */
        public a c(c.a0.d.i.c_2 type) {
            this.defaultType = type;
            return this;
        }

        /** Sets the extras passed to the provider chooser of this slot. */
        public a b(Bundle extras) {
            this.configExtras = extras;
            return this;
        }

        /** Builds the slot. */
        public d_2 a() {
            return new d_2(this);
        }
    }
}
