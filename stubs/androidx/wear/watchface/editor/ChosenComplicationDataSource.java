// Stand-in for androidx.wear.watchface.editor.ChosenComplicationDataSource: the provider chooser's
// result.
package androidx.wear.watchface.editor;

import android.os.Bundle;

/**
 * The provider chosen for a complication slot.
 */
public class ChosenComplicationDataSource {
    private final int complicationId;
    private final Object providerInfo;
    private final Bundle extras;

    public ChosenComplicationDataSource(int complicationId, Object providerInfo, Bundle extras) {
        this.complicationId = complicationId;
        this.providerInfo = providerInfo;
        this.extras = extras;
    }

    /** The slot the provider was chosen for. */
    public int getComplicationSlotId() {
        return complicationId;
    }

    /** What is known of the chosen provider, or null for none. */
    public Object getComplicationDataSourceInfo() {
        return providerInfo;
    }

    /** The extras the chooser returned. */
    public Bundle getExtras() {
        return extras;
    }
}
