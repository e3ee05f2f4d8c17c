package app.data;

import android.content.Context;

/** The moon phase previews show: the full moon. */
public class PreviewMoonPhaseData extends DataModel {
    private static final int PREVIEW_PHASE = 4;

    public PreviewMoonPhaseData(Context context) {
        super(context);
    }

    /** Opens the preview; the sample phase needs no source. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public int getPhase() {
        return PREVIEW_PHASE;
    }
}
