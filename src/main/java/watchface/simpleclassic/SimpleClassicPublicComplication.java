/*
 * Connects a Wear complication slot to a PublicComplicationItem that does the drawing, since
 * render here draws nothing. Data arrives through loadData and, once onAttach has registered this
 * object as an observer of the slot, through onChanged. SHORT_TEXT data is mapped to one of three
 * layout formats, and any other type clears the layout. attachLayout must run before data can
 * reach the layout; without one, loadData stores the empty placeholder and onChanged returns at
 * once.
 */
package watchface.simpleclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.icu.util.Calendar;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.wear.complications.data.ComplicationData;
import androidx.wear.complications.data.ComplicationText;
import androidx.wear.complications.data.ComplicationType;
import androidx.wear.complications.data.MonochromaticImage;
import androidx.wear.complications.data.NoDataComplicationData;
import androidx.wear.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.CanvasComplication;
import androidx.wear.watchface.ComplicationSlot;
import androidx.wear.watchface.ObservableWatchData;
import androidx.wear.watchface.Observer;
import androidx.wear.watchface.RenderParameters;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.Logger;

public class SimpleClassicPublicComplication implements CanvasComplication, Observer<ComplicationData> {
    /**
     * Returned by isHighlighted; setIsHighlighted ignores its argument and leaves this unchanged.
     */
    public boolean dataReady = false;
    public final Context context;
    public final DisplayMode watchfaceMode;
    public ComplicationSlot dataSource = null;
    public ComplicationData complicationData;

    /**
     * The NoDataComplicationData placeholder is stored when there is no layout, when data is null,
     * or when the type is unsupported. getData then reports no data in those cases.
     */
    public final ComplicationData emptyData;
    public PublicComplicationItem complicationLayout;

    public final ColorStorage settingsRef;

    public SimpleClassicPublicComplication(Context context, DisplayMode watchfaceMode, ColorStorage settingsRef){
        this.context = context;
        this.watchfaceMode = watchfaceMode;
        this.settingsRef = settingsRef;
        this.complicationLayout = null;
        this.emptyData = new NoDataComplicationData();
    }

    @Override
    public void loadData(ComplicationData data, boolean loadDrawablesAsynchronous) {
        // Without a layout, or for null data, listeners are told of a change and the placeholder
        // replaces any earlier data.
        if (complicationLayout==null || data== null){
            ComplicationBase.notifyDataChanged();
            this.complicationData = emptyData;
            return;
        }
        Logger.info("SimpleClassicPublicComplication", "data loaded::  type = " + data.getType() + ", boolean: " + loadDrawablesAsynchronous);

            // The data is stored before onChanged, so onChanged can replace it with the
            // placeholder. Listeners are notified only after the layout has been updated.
            this.complicationData = data;
            onChanged(data);
            ComplicationBase.notifyDataChanged();
    }

    @Override
    public void setIsHighlighted(boolean highlighted) {
        // do nothing
    }

    @Override
    public void onAttach(ComplicationSlot source) {
        this.dataSource = source;

        // With an observer registered, slot updates reach onChanged directly as well as through
        // loadData.
        if(source != null){
            ObservableWatchData<ComplicationData> obs = source.getComplicationData();
            if(obs!=null){
                Logger.info("SimpleClassicPublicComplication", "addObserver here!!");
                obs.addObserver(this);
            }
        }
    }

    @Override
    public boolean isHighlighted(){
        return dataReady;
    }

    @Override
    public void render(Canvas canvas, Rect rect, Calendar calendar, RenderParameters drawParams) {
        return;
    }

    @Override
    public ComplicationData getData() {
        return complicationData;
    }

    /**
     * Creates a fresh layout each time, so it should be paired with detachLayout. detachLayout
     * expects a layout to be attached.
     */
    public void attachLayout(){
        complicationLayout = new PublicComplicationItem(context, watchfaceMode, settingsRef);
        complicationLayout.create();
    }
    public void detachLayout(){
        complicationLayout.release();
        complicationLayout =  null;
    }
    public ComplicationBase getLayout(){
        return this.complicationLayout;
    }

    /**
     * Does nothing while no layout is attached. The sub text is checked first, then the icon,
     * then the text alone.
     */
    @Override
    public void onChanged(ComplicationData data) {
        Logger.info("SimpleClassicPublicComplication", "onChangedtarget:"+watchfaceMode);
        if (complicationLayout == null) {
            return;
        }
        ComplicationType type = data.getType();
        if (type == ComplicationType.SHORT_TEXT) {
            ShortTextComplicationData shortTextData = (ShortTextComplicationData) data;
            // One timestamp is used for every getTextAt call, so time-dependent texts resolve at
            // the same instant.
            long now = System.currentTimeMillis();
            ComplicationText text = shortTextData.getText();
            ComplicationText subText = shortTextData.getTitle();
            MonochromaticImage icon = shortTextData.getMonochromaticImage();

            // A title takes priority: when both a title and an icon are present, the icon is
            // dropped and the two-text format is used.
            if (subText != null) {
                Logger.info("SimpleClassicPublicComplication", "data loaded: TEXT + TEXT");
                String subTextData = subText.getTextAt(context.getResources(), now).toString();
                String textData = text.getTextAt(context.getResources(), now).toString();
                this.complicationLayout.applyMode(PublicComplicationItem.ComplicationFormat.COMPLICATION_TEXT_TEXT);
                this.complicationLayout.setTwoTexts(textData, subTextData);
            } else if (icon != null) {
                Logger.info("SimpleClassicPublicComplication", "data loaded: ICON + TEXT");
                String textData = text.getTextAt(context.getResources(), now).toString();
                Drawable iconDrawable = icon.getImage().loadDrawable(context);
                Bitmap iconBitmap = null;
                // Bitmap drawables are used as they are, and vector drawables are rasterised at
                // their intrinsic size into ARGB_8888. Any other drawable type leaves iconBitmap
                // null, and that null is passed to setIconText.
                if (iconDrawable instanceof BitmapDrawable) {
                    iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                } else if (iconDrawable instanceof VectorDrawableCompat || iconDrawable instanceof VectorDrawable){
                    iconBitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(iconBitmap);
                    iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    iconDrawable.draw(canvas);
                }
                this.complicationLayout.applyMode(PublicComplicationItem.ComplicationFormat.COMPLICATION_ICON_TEXT);
                this.complicationLayout.setIconText(textData, iconBitmap);
            } else if (text != null) {
                Logger.info("SimpleClassicPublicComplication", "data loaded: TEXT");
                String textData = text.getTextAt(context.getResources(), now).toString();
                this.complicationLayout.applyMode(PublicComplicationItem.ComplicationFormat.COMPLICATION_TEXT_ONLY);
                this.complicationLayout.setPrimaryText(textData);
            } else {
                // Returns without changing the format, so the layout keeps whatever it showed
                // before.
                Logger.error("SimpleClassicPublicComplication", "no data loaded even text is mandatory");
                return;
            }
        } else {
            //We support short text only.
            this.complicationLayout.applyMode(PublicComplicationItem.ComplicationFormat.COMPLICATION_NONE);
            // Traced through loadData: the incoming data is stored first, then replaced here, so
            // getData returns the placeholder for any non-short-text type.
            this.complicationData = emptyData;
        }
    }

}
