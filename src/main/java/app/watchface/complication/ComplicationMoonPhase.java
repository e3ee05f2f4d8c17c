/*
 * Shows the moon phase as one of eight images chosen by an index. The index comes from the live
 * moon-phase model in NORMAL mode outside preview, and from a separate preview model otherwise;
 * readPhaseIndex picks the source and refreshPhaseIcon loads the matching image. onCreate gets and
 * binds the live model, listens for its type key and starts the preview model, and onDestroy
 * undoes each of these steps. Data events and preview-mode changes both re-read the index and
 * redraw.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.HashMap;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.MoonPhaseData;
import app.data.PreviewMoonPhaseData;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ComplicationItem;

public class ComplicationMoonPhase extends ComplicationBase implements DataListener {

    /**
     * Keys must run without gaps from 0, because refreshPhaseIcon treats any index below the map
     * size, 8, as present.
     */
    public HashMap<Integer,String> phaseIconPaths = new HashMap<Integer, String>() {{
        put(0, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_none_moon.png");
        put(1, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_1.png");
        put(2, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_2.png");
        put(3, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_3.png");
        put(4, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_full_moon.png");
        put(5, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_4.png");
        put(6, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_5.png");
        put(7, "Simple_classic/Complications icon/informative_analog_ic_moon_phase_6.png");
    }};

    public int boundsLeft, boundsTop;
    public int boundsWidth, boundsHeight;

    public FaceWidget faceWidget;
    public ImageWidget phaseWidget;
    public BitmapLoader bitmapLoader;
    public Bitmap phaseBitmap;

    /**
     * Overwritten by readPhaseIndex in onCreate before the first image load.
     */
    public int phaseIndex = 0;

    public MoonPhaseData moonPhaseData;
    /**
     * Started in onCreate and released in onDestroy; its phase is shown whenever the live model is
     * not.
     */
    public PreviewMoonPhaseData previewData;

    public ComplicationMoonPhase(Context context, DisplayMode displayMode) {
        super(context, "ComplicationMoonPhase", displayMode);
    }

    @Override
    public void onPreviewModeChanged(boolean isPreview) {
        super.onPreviewModeChanged(isPreview);

        // The source of the index depends on preview state, so the index is re-read and not only
        // redrawn.
        readPhaseIndex();
        refreshPhaseIcon();
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 event2) {
        // Event contents are ignored; any notification re-reads the phase from whichever model
        // applies.
        readPhaseIndex();
        refreshPhaseIcon();
    }

    public final void refreshPhaseIcon() {
        // Guards callbacks that arrive before onCreate has built the widget.
        if (phaseWidget == null)
            return;

        // An index of 8 or more leaves the previous image on screen, logs a warning and stores 3;
        // for example phase 9 keeps whatever was drawn last.
        if (phaseIndex < phaseIconPaths.size()) {
            phaseBitmap = bitmapLoader.load(phaseIconPaths.get(phaseIndex));
            phaseWidget.setImage(phaseBitmap);
        } else {
            phaseIndex = 3;
            Logger.warn("ComplicationMoonPhase", "unsupported value");
        }
    }

    public final void readPhaseIndex() {
        // For example, in preview with NORMAL mode the preview model's phase is used, as it is in
        // any non-NORMAL mode.
        if (displayMode != DisplayMode.NORMAL || isPreview()) {
            phaseIndex = previewData.getPhase();
        } else {
            phaseIndex = moonPhaseData.getPhase();
        }
        Logger.debug("ComplicationMoonPhase", "moonPhaseVal =  " + phaseIndex);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        moonPhaseData = (MoonPhaseData) DataManager.getInstance().getModel(ModelType.MOONPHASE);
        DataBinder.bind(moonPhaseData, displayMode);
        // Only the type key is registered; onDataChanged handles every event the same way.
        moonPhaseData.addListener(DataKey.MOONPHASE_TYPE, this);

        previewData = (PreviewMoonPhaseData) DataManager.getInstance().getModel(ModelType.PREVIEW_MOONPHASE);
        previewData.start();

        // Read before the widget exists, so the first image load below already uses the current
        // phase.
        readPhaseIndex();

        boundsLeft = ComplicationItem.previewBounds.left;
        boundsTop = ComplicationItem.previewBounds.top;
        boundsWidth = ComplicationItem.previewSize.getWidth();
        boundsHeight = ComplicationItem.previewSize.getHeight();

        faceWidget = createFaceWidget();
        faceWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);

        bitmapLoader = new BitmapLoader(context);

        phaseWidget = new ImageWidget();
        // The image overhangs 2 pixels on each side: a 100x100 preview gives a 104x104 image at
        // -2,-2.
        phaseWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        phaseBitmap = bitmapLoader.load(phaseIconPaths.get(phaseIndex));
        phaseWidget.setImage(phaseBitmap);
        faceWidget.add(phaseWidget);

        // Runs the range-checked path once the widget exists; for a valid index it reloads the
        // same image.
        refreshPhaseIcon();
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.NONE);

        setName("Moon Phase");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each model is nulled once released, so these checks let a second onDestroy pass without
        // touching them.
        if (moonPhaseData != null) {
            DataBinder.unbind(moonPhaseData, displayMode);
            moonPhaseData.removeListener(DataKey.MOONPHASE_TYPE, this);
            moonPhaseData = null;
        }

        if (previewData != null) {
            previewData.release();
            previewData = null;
        }
    }
}
