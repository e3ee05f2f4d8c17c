/*
 * Shows the current day's abbreviated weekday above its day-of-month number, on an accent-tinted
 * background inside a complication slot. The constructor obtains the time, preview-time and
 * language models and builds the locale formatters once. onCreate lays out the widgets, then
 * registers for DAY updates from the time model and for changes to the host's complication index.
 * Visibility changes, day changes and color changes all go through refreshTime, which picks the
 * time source and rebuilds both text widgets. onDestroy detaches the observer and the listener and
 * unbinds or releases each model.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.icu.text.DateTimePatternGenerator;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.LanguageModel;
import app.data.ModelType;
import app.data.PreviewTimeModel;
import app.data.TimeDataSource;
import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import androidx.wear.watchface.Observer;

import java.util.Date;
import java.util.Locale;

public class DateComplication extends ComplicationBase implements Observer<Integer>, DataListener {
    public TextWidget dateWidget;
    public TextWidget weekdayWidget;
    public ColorStorage complicationHost;
    public ImageWidget backgroundWidget;
    /**
     * Accent tint for the background and the flag that chooses the dark or light text color. Both
     * are copied from the host here and read again on each index change.
     */
    public int accentColor;
    public Boolean darkMode;
    public Bitmap backgroundBitmap;

    public FaceWidget rootWidget;
    public BitmapLoader imageLoader;
    public int top, left, width, height, textX, textY, textWidth, textHeight, textColor;
    public int dateX, dateY, dateWidth, dateHeight, dateTextSize, weekdayTextSize;
    /**
     * Assigned only in the constructor, from the language model's locale at that moment.
     */
    public SimpleDateFormat weekdayFormat =  null, dateFormat = null;
    /**
     * Epoch milliseconds of the instant being displayed, taken from whichever time model
     * refreshTime selects.
     */
    public long timeMillis = 0;

    public TimeDataSource timeModel;
    public PreviewTimeModel previewTimeModel;
    public LanguageModel languageModel;

    public DateComplication(Context context, final DisplayMode displayMode, ColorStorage host) {
        super(context,"ComplicationDate", displayMode);
        complicationHost = host;
        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        timeModel = (TimeDataSource) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        // The preview model is started here, reset and restarted in onCreate, and released in
        // onDestroy.
        previewTimeModel.start();
        languageModel = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        // ICU's pattern generator turns a skeleton into the locale's preferred pattern. "eee" asks
        // for an abbreviated weekday and "dd" for a two-digit day, so ordering and punctuation
        // follow the locale.
        final ULocale uLocale = new ULocale(languageModel.getLanguage());
        final DateTimePatternGenerator dateTimePatternGenerator = DateTimePatternGenerator.getInstance(uLocale);
        String weekdayPattern = dateTimePatternGenerator.getBestPattern("eee");
        weekdayFormat = new SimpleDateFormat(weekdayPattern, uLocale);
        String datePattern = dateTimePatternGenerator.getBestPattern("dd");
        dateFormat = new SimpleDateFormat(datePattern, uLocale);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        refreshTime();
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 dataHolder) {
        // Only the DAY key triggers a redraw; other keys carried by the event are ignored.
        if (event.contains(DataKey.DAY)) {
            refreshTime();
        }
    }

    @Override
    public void onChanged(Integer i) {
        // Fired by the host's complication index observer. The new color pair is read back from
        // the host, and the index value i is not used.
        Logger.debug("ComplicationDate", "onchanged color");
        this.accentColor = complicationHost.getComplicationColor().color;
        this.darkMode = complicationHost.getComplicationColor().dark;
        updateColor();
    }


    @Override
    public void onCreate() {
        Logger.debug("ComplicationDate", "onCreate");
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        // Offsets are relative to rootWidget. The weekday sits in a 70x20 box at (11,18) with size
        // 18 text, and the date sits below it in a 45x34 box at (23,41) with larger size 29 text.
        textX = 11;
        textY = 18;
        textWidth = 70;
        textHeight = 20;
        weekdayTextSize = 18;
        dateX = 23;
        dateY = 41;
        dateWidth = 45;
        dateHeight = 34;
        dateTextSize = 29;
        // Any non-NORMAL display mode or preview state uses the preview clock. Calling reset then
        // start restarts the preview model each time the complication is created.
        if (displayMode != DisplayMode.NORMAL || isPreview()) {
            previewTimeModel.reset();
            previewTimeModel.start();
            timeMillis = previewTimeModel.getTime();
        } else {
            timeModel.init();
            timeModel.start();
            timeMillis = timeModel.getTime();
        }
        // Computed before the widgets exist; the updateColor call at the end computes it again.
        if (darkMode) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
        rootWidget = createFaceWidget();
        rootWidget.setGeometry(left, top, width, height);
        imageLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        // The background extends 2 pixels past every edge. For a slot 90 wide it starts at x = -2
        // and is 94 wide.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        backgroundWidget.setColor(this.accentColor);
        rootWidget.add(backgroundWidget);
        weekdayWidget = new TextWidget();
        weekdayWidget.setGeometry(textX, textY, textWidth, textHeight);
        weekdayWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(weekdayWidget);
        dateWidget = new TextWidget();
        dateWidget.setGeometry(dateX, dateY, dateWidth, dateHeight);
        dateWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(dateWidget);
        // updateColor must come after the widgets are created, because it tints backgroundWidget
        // and, through refreshTime, writes both text widgets.
        updateColor();
        refreshTime();
        // Listeners are attached last, after every widget exists, because their callbacks write to
        // the widgets.
        timeModel.addListener(DataKey.DAY, this);
        complicationHost.getComplicationIndex().addObserver(this);
    }

    public void updateDate() {
        // Formats timeMillis with the day pattern. For example, the 5th gives "05" in a locale
        // whose best "dd" pattern is "dd". The result becomes a single size 29 span in textColor.
        final String date = dateFormat.format(new Date(timeMillis));
        dateWidget.setGeometry(dateX, dateY, dateWidth, dateHeight);
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", dateTextSize);
        builder.setColor(textColor);
        builder.setText(date);
        builder.endSpan();
        builder.end();
        final TextNodes nodes = builder.build();
        dateWidget.setTextNodes(nodes);
    }

    public void updateWeekday() {
        // Uppercasing uses English casing rules whatever the display locale, so "Mon" becomes
        // "MON".
        final String weekday = weekdayFormat.format(new Date(timeMillis)).toUpperCase(Locale.ENGLISH);
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", weekdayTextSize);
        builder.setColor(textColor);
        builder.setText(weekday);
        builder.endSpan();
        builder.end();
        final TextNodes nodes = builder.build();
        weekdayWidget.setTextNodes(nodes);
    }

    /**
     * Reapplies the accent tint, recomputes textColor from darkMode, then redraws both texts. The
     * redraw is needed because each text node takes its color from the builder when it is built.
     */
    public final void updateColor(){
        backgroundWidget.setColor(this.accentColor);
        if(darkMode){
            textColor = context.getColor(R.color.complication_dark_color);
        }else{
            textColor = context.getColor(R.color.complication_light_color);
        }
        backgroundWidget.setColor(this.accentColor);
        refreshTime();
    }

    public final void refreshTime() {
        // Uses the same source rule as onCreate, so a change of mode or preview state seen here
        // switches between preview and live time.
        if (displayMode != DisplayMode.NORMAL || isPreview()) {
            Logger.debug("ComplicationDate", "preview mode");
            timeMillis = previewTimeModel.getTime();
        } else {
            Logger.debug("ComplicationDate", "normal mode");
            timeMillis = timeModel.getTime();
        }
        updateWeekday();
        updateDate();
    }

    @Override
    public void onDestroy() {
        Logger.debug("ComplicationDate", "onDestroy");
        // The index observer is removed through complicationHost before that field is cleared.
        // Each model is then unbound or released and its field nulled, and the DAY listener is
        // removed from the time model.
        super.onDestroy();
        complicationHost.getComplicationIndex().removeObserver(this);
        complicationHost = null;
        if (timeModel != null) {
            DataBinder.unbind(timeModel, displayMode);
            timeModel.removeListener(DataKey.DAY, this);
            timeModel = null;
        }
        if (previewTimeModel != null) {
            previewTimeModel.release();
            previewTimeModel = null;
        }
        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);
            languageModel = null;
        }
    }
}
