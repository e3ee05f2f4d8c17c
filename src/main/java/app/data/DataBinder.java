package app.data;

import app.mode.DisplayMode;

/**
 * Starts a model's live source on its first NORMAL-mode bind and stops it on the last NORMAL-mode
 * unbind. Previews and customization screens bind too, but never start a live source.
 */
public class DataBinder {

    public static void bind(Object model, DisplayMode displayMode) {
        if (displayMode != DisplayMode.NORMAL || !(model instanceof DataModel)) {
            return;
        }
        DataModel dataModel = (DataModel) model;
        synchronized (DataBinder.class) {
            if (dataModel.bindCount++ == 0) {
                dataModel.onStart();
            }
        }
    }

    public static void unbind(Object model, DisplayMode displayMode) {
        if (displayMode != DisplayMode.NORMAL || !(model instanceof DataModel)) {
            return;
        }
        DataModel dataModel = (DataModel) model;
        synchronized (DataBinder.class) {
            // An unbind without a matching bind is ignored, so the count never goes negative.
            if (dataModel.bindCount > 0 && --dataModel.bindCount == 0) {
                dataModel.onStop();
            }
        }
    }
}
