package app.data;

import android.content.Context;

import java.util.Locale;

/** The unit previews show pressures in: the same locale rule as {@link AltimeterModel}. */
public class PreviewAltimeterModel extends DataModel {

    public PreviewAltimeterModel(Context context) {
        super(context);
    }

    /** Opens the preview; the unit needs no source. */
    public void start() {
    }

    /** Closes the preview; nothing to free. */
    public void release() {
    }

    public String getPressureUnit() {
        return AltimeterModel.unitFor(Locale.getDefault());
    }
}
