package app.resource.ids.model;

import android.content.Context;

import app.data.DataModel;

/** The timer text previews show: five minutes left. */
public class PreviewTimerSource extends DataModel {
    private static final String PREVIEW_TEXT = "05:00";

    public PreviewTimerSource(Context context) {
        super(context);
    }

    /** Opens the preview; the sample text needs no source. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public String getText() {
        return PREVIEW_TEXT;
    }
}
