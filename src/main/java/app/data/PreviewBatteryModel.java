package app.data;

import android.content.Context;

/** The battery level shown by previews and the customization screen. */
public class PreviewBatteryModel extends DataModel {
    private static final int PREVIEW_PERCENT = 75;

    public PreviewBatteryModel(Context context) {
        super(context);
    }

    /** Opens the preview; the sample level needs no source. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public int getBatteryPercent() {
        return PREVIEW_PERCENT;
    }
}
