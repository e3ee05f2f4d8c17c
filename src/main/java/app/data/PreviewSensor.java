package app.data;

import android.content.Context;

/** The pressure shown by previews: standard sea-level pressure. */
public class PreviewSensor extends DataModel {
    private static final float PREVIEW_PRESSURE = 1013.25f;

    public PreviewSensor(Context context) {
        super(context);
    }

    /** Opens the preview; the sample pressure needs no sensor. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public float getPressure() {
        return PREVIEW_PRESSURE;
    }
}
