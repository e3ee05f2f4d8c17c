// Stand-in for androidx.wear.watchface.editor ChosenComplicationDataSource: the provider chooser's result.
package c.a0.g.f0;

import android.os.Bundle;

/**
 * The provider chosen for a complication slot.
 */
public class b_2 {
    private final int complicationId;
    private final Object providerInfo;
    private final Bundle extras;

    public b_2(int complicationId, Object providerInfo, Bundle extras) {
        this.complicationId = complicationId;
        this.providerInfo = providerInfo;
        this.extras = extras;
    }

    /** The slot the provider was chosen for. */
    public int a() {
        return complicationId;
    }

    /** What is known of the chosen provider, or null for none. */
    public Object b() {
        return providerInfo;
    }

    /** The extras the chooser returned. */
    public Bundle c() {
        return extras;
    }
}
