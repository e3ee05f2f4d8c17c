/*
 * Draws an alarm tile with a tinted background, an alarm icon, a centred alarm time and, in
 * 12-hour mode, a smaller AM/PM line below it; when there is no alarm, a single no-data icon
 * replaces all of them. onCreate registers the color observer and the live and preview models,
 * builds the widgets, then runs updateColors, updateData, refreshViews and updateIconColors in
 * that order. updateData takes the alarm time from the live model in NORMAL mode outside preview,
 * and from the preview model otherwise. updateTimeString turns that time into alarmText and
 * amPmText, and refreshViews lays out and fills the widgets from them. Color events and data
 * events rerun the same path, except that data events are dropped while the tile is suspended.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.util.Log;

import app.base.ComplicationBase;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import app.mode.DisplayMode;
import app.watchface.simple.classic.core.model.AlarmModel;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.LanguageModel;
import app.data.ModelType;
import app.watchface.simple.classic.core.model.PreviewAlarmModel;
import app.data.PreviewTimeModel;
import app.data.TimeDataSource;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.Date;

/**
 * Receives color index changes through onChanged and model key changes through onDataChanged, and
 * both callbacks work on the shared fields below.
 */
public class AlarmComplication extends ComplicationBase implements Observer<Integer>, DataListener {

    private static final String TAG = "ComplicationAlarm";

    public ColorStorage styleHolder;
    public int color;
    public boolean dark;
    public int textColor;
    /**
     * Stays false until updateData reads the time model, so layout uses the 12-hour positions
     * until then.
     */
    public Boolean is24Hour = false;
    public TimeDataSource timeModel;
    public AlarmModel alarmModel;
    public PreviewTimeModel previewTimeModel;
    public PreviewAlarmModel previewAlarmModel;
    /**
     * Starts empty, which updateAlarmText treats as no data, so the no-data icon shows until
     * updateTimeString writes a formatted time.
     */
    public String alarmText = "";
    public String amPmText = "";
    public LanguageModel languageModel = null;
    public FaceWidget root;
    public ImageWidget background;

    public int baseWidth;
    public int baseHeight;

    public int iconSize;

    /**
     * alarmIconY and alarmTextY are overwritten by updateLayout from is24Hour, while the other
     * three icon values stay fixed.
     */
    public int alarmIconX = 35;
    public int alarmIconY = 20;
    public int alarmIconWidth = 22;
    public int alarmIconHeight = 22;

    public int noDataX = 22;
    public int noDataY = 22;
    public int noDataWidth = 48;
    public int noDataHeight = 48;

    public ImageWidget alarmIcon;
    public ImageWidget noDataIcon;

    public int alarmTextX = 12;
    public int alarmTextY = 44;
    public int alarmTextWidth = 66;
    public int alarmTextHeight = 27;
    public TextWidget titleText;

    public int timeTextX = 16;
    public int timeTextY = 61;
    public int timeTextWidth = 60;
    public int timeTextHeight = 17;
    public int timeTextSize = 15;
    public TextWidget timeText;

    /**
     * Holds milliseconds since the epoch, since updateTimeString passes it to new Date(long).
     */
    public long alarmTime = 0L;

    /**
     * Written only by setNoDataState, and read by updateTimeText so that it does not reshow the
     * AM/PM line while the no-data icon is up.
     */
    public Boolean noDataState = false;

    public AlarmComplication(Context context, DisplayMode displayMode, ColorStorage styleHolder) {
        super(context, TAG, displayMode);
        this.styleHolder = styleHolder;
    }

    /**
     * Updates only the fields and paints no widget; updateIconColors must run afterwards to apply
     * color and textColor.
     */
    public final void updateColors() {
        this.color = this.styleHolder.getComplicationColor().color;
        this.dark = this.styleHolder.getComplicationColor().dark;

        if (dark) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Rereads and redraws on every visibility change, even while suspended, which is how
        // preview data reaches the widgets.
        updateData();
        refreshViews();
    }

    public final void updateData() {
        // Does nothing before registerModels has set all four models, and nothing after onDestroy
        // has nulled them.
        if (timeModel == null || alarmModel == null || previewTimeModel == null || previewAlarmModel == null) return;

        is24Hour = timeModel.is24HourMode();

        // The same condition as the negation of isSuspended: live data only in NORMAL mode outside
        // preview.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            Logger.info(TAG, "updateComplicationData from model");
            alarmTime = alarmModel.getTime();
        } else {
            Logger.info(TAG, "updateComplicationData from preview");
            alarmTime = previewAlarmModel.getTime();
        }

        updateTimeString();
        Logger.debug(TAG, "updateTimeMode: is24HrMode =  " + is24Hour +
                ", ampm = " + amPmText);
    }

    public final void updateLayout() {
        // For example, in 24-hour mode the icon sits at y 16 and the text at y 43. In 12-hour mode
        // both move up, to y 10 and y 33, which leaves room for timeText at y 61.
        alarmIconY = is24Hour ? 16 : 10;
        alarmTextY = is24Hour ? 43 : 33;

        alarmIcon.setGeometry(alarmIconX, alarmIconY, alarmIconWidth, alarmIconHeight);
        titleText.setGeometry(alarmTextX, alarmTextY, alarmTextWidth, alarmTextHeight);
    }

    public final void refreshViews() {
        // These widgets are null until initViews has run, so calls made earlier, such as from a
        // visibility change, stop here.
        if (alarmIcon == null || titleText == null || timeText == null) {
            return;
        }
        updateLayout();
        updateAlarmText();
        updateTimeText();
    }

    @Override
    public void onDataChanged(DataEvent key, DataEvent2 event2) {
        // In any mode other than NORMAL, or in preview, model events are ignored; preview content
        // arrives through onVisibilityChanged and onPreviewChanged instead.
        if (isSuspended()) {
            return;
        }
        // These cases match the keys that registerModels subscribes to, and any other key is
        // ignored.
        switch (key.getKey()) {
            case ALARM_TARGET:
            case HOUR_0_23:
            case MINUTE:
            case AMPM_STATE:
            case IS_24HOUR_MODE:
            case LANGUAGE_COUNTRY_CODE:
                updateData();
                updateLayout();
                refreshViews();
                break;
            default:
                break;
        }
    }

    public final void createRoot() {
        this.root = createFaceWidget();
        // The root is placed at the preview bounds origin with the preview size, so loadSizes must
        // already have set baseWidth and baseHeight.
        this.root.setGeometry(ComplicationItem.previewBounds.left, ComplicationItem.previewBounds.top, baseWidth, baseHeight);
    }

    public final void registerColorListener() {
        // Registered before the widgets exist; this works because onChanged only reaches widgets
        // through methods that null-check them.
        styleHolder.getComplicationIndex().addObserver(this);
    }

    public final void createBackground() {
        // Makes creation happen only once, so a repeat call cannot add a second background to
        // root.
        if (background != null) {
            return;
        }

        background = new ImageWidget();
        // Extends the image 2 px past every edge of the tile, which is why width and height grow
        // by 4.
        background.setGeometry(-2, -2, baseWidth + 4, baseHeight + 4);

        BitmapLoader imageLoader = new BitmapLoader(context);
        Bitmap backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(backgroundBitmap);
        // During onCreate this runs before updateColors, so color is still 0 here;
        // updateIconColors at the end of onCreate applies the real tint.
        background.setColor(color);
        root.add(background);
    }

    public final void createTexts() {
        final TextWidget.Align alignment = TextWidget.Align.CENTER;

        titleText = new TextWidget();
        titleText.setGeometry(alarmTextX, alarmTextY, alarmTextWidth, alarmTextHeight);
        titleText.setAlign(alignment);
        root.add(titleText);

        timeText = new TextWidget();
        timeText.setGeometry(timeTextX, timeTextY, timeTextWidth, timeTextHeight);
        timeText.setAlign(alignment);
        root.add(timeText);

        // The AM/PM line starts hidden; setNoDataState and updateTimeText show it only when
        // is24Hour is false.
        timeText.setVisible(false);
    }

    /**
     * The order matters: loadSizes sets the sizes that createRoot reads, and the root must exist
     * before the background, icons and texts are added to it.
     */
    public final void initViews() {
        loadSizes();
        createRoot();
        createBackground();
        createIcons();
        createTexts();
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.TIMER);
    }

    /**
     * The live alarm, time and language models are bound to displayMode and subscribed for keys.
     * The preview models are only started, and they are read directly in updateData and
     * updateTimeString.
     */
    public final void registerModels() {
        DataManager dataManager = DataManager.getInstance();

        alarmModel = (AlarmModel) dataManager.getModel(ModelType.ALARM);
        DataBinder.bind(alarmModel, displayMode);
        alarmModel.addListener(DataKey.ALARM_TARGET, this);

        previewAlarmModel = (PreviewAlarmModel) dataManager.getModel(ModelType.PREVIEW_ALARM);
        previewAlarmModel.start();

        timeModel = (TimeDataSource) dataManager.getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        timeModel.addListener(DataKey.HOUR_0_23, this);
        timeModel.addListener(DataKey.MINUTE, this);
        timeModel.addListener(DataKey.AMPM_STATE, this);
        timeModel.addListener(DataKey.IS_24HOUR_MODE, this);

        previewTimeModel = (PreviewTimeModel) dataManager.getModel(ModelType.PREVIEW_TIME);
        previewTimeModel.start();

        languageModel = (LanguageModel) dataManager.getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
    }

    public final void loadSizes() {
        baseWidth = ComplicationItem.previewSize.getWidth();
        baseHeight = ComplicationItem.previewSize.getHeight();
        // Used as the font size of the alarm time text in updateAlarmText, not as an icon
        // dimension.
        iconSize = 23;
    }

    public final void createIcons() {
        alarmIcon = new ImageWidget();
        alarmIcon.setGeometry(alarmIconX, alarmIconY, alarmIconWidth, alarmIconHeight);
        BitmapLoader alarmIconLoader = new BitmapLoader(context);
        final String alarmBmpFile = "Simple_classic/Complications icon/Time_Date icon/informative_analog_ic_alram.png";
        Bitmap alarmIconBitmap = alarmIconLoader.load(alarmBmpFile);
        alarmIcon.setImage(alarmIconBitmap);
        root.add(alarmIcon);

        noDataIcon = new ImageWidget();
        noDataIcon.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        BitmapLoader noDataBmp = new BitmapLoader(context);
        final String noDataBmpFile = "Simple_classic/Complications icon/Time_Date icon/informative_analog_ic_alram_no_data.png";
        Bitmap noDataBitmap = noDataBmp.load(noDataBmpFile);
        noDataIcon.setImage(noDataBitmap);
        root.add(noDataIcon);
    }

    public final boolean isSuspended() {
        // True in any non-NORMAL display mode or while previewing.
        return displayMode != DisplayMode.NORMAL || isPreview();
    }

    @Override
    public void onChanged(Integer colorId) {
        updateColors();
        updateIconColors();

        // Colors are applied even when suspended, while data is reread and redrawn only for the
        // live tile.
        if (!isSuspended()) {
            updateData();
            refreshViews();
        }
    }

    public final void updateIconColors() {
        if (background != null && alarmIcon != null && titleText != null) {
            background.setColor(color);
            alarmIcon.setColor(textColor);
            noDataIcon.setColor(textColor);
        }
    }

    public final void updateTimeText() {
        if (timeText == null) {
            return;
        }

        Log.d(TAG, "setComplicationText");
        // Builds one span from amPmText at size 15 with a fixed color string instead of textColor,
        // so theme changes do not recolor this line.
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", timeTextSize);
        builder.setColor("#ADADAD100%");
        builder.setText(amPmText);
        builder.endSpan();
        builder.end();
        final TextNodes textNodes = builder.build();
        timeText.setTextNodes(textNodes);

        // While in the no-data state, visibility is left as setNoDataState set it, which keeps the
        // line hidden.
        if (!noDataState) {
            timeText.setVisible(!is24Hour);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Models must be registered before updateData, and views built before refreshViews,
        // because both return early on nulls.
        registerColorListener();
        registerModels();
        initViews();

        updateColors();
        updateData();
        refreshViews();
        updateIconColors();
    }

    public final void updateAlarmText() {
        if (titleText == null) {
            return;
        }

        Log.d(TAG, "setComplicationText");
        // The no-alarm branches of updateTimeString write the localized no-alarms string, so
        // comparing against that string is how they switch the tile into the no-data state.
        if (alarmText.isEmpty() || alarmText.equals(context.getString(R.string.compl_data_no_alarms))) {
            setNoDataState(true);
        } else {
            setNoDataState(false);
            final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", iconSize);
            builder.setColor(textColor);
            builder.setText(alarmText);
            builder.endSpan();
            builder.end();
            final TextNodes textNodes = builder.build();
            titleText.setTextNodes(textNodes);
        }

        // The accessible name comes from the alarm model's own text, not from the formatted
        // alarmText.
        setName(alarmModel.getAlarmText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each block undoes its registration from registerModels and nulls the field, so that
        // updateData returns early afterwards.
        if (timeModel != null) {
            DataBinder.unbind(timeModel, displayMode);
            timeModel.removeListener(DataKey.HOUR_0_23, this);
            timeModel.removeListener(DataKey.MINUTE, this);
            timeModel.removeListener(DataKey.AMPM_STATE, this);
            timeModel.removeListener(DataKey.IS_24HOUR_MODE, this);
            timeModel = null;
        }
        if (alarmModel != null) {
            DataBinder.unbind(alarmModel, displayMode);
            alarmModel.removeListener(DataKey.ALARM_TARGET, this);
            alarmModel = null;
        }
        // The preview models are released, matching the start calls made in registerModels, and
        // are not unbound.
        if (previewAlarmModel != null) {
            previewAlarmModel.release();
            previewAlarmModel = null;
        }
        if (previewTimeModel != null) {
            previewTimeModel.release();
            previewTimeModel = null;
        }
        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);
            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }
        if (styleHolder != null) {
            // Passes the same object that registerColorListener gave to addObserver.
            styleHolder.getComplicationIndex().removeObserver(this);
            styleHolder = null;
        }
    }

    /**
     * The two states are mutually exclusive: either the no-data icon alone, or the icon and time
     * text. In the second case the AM/PM line follows is24Hour.
     */
    public final void setNoDataState(boolean isNoData) {
        if (isNoData) {
            noDataState = true;
            alarmIcon.setVisible(false);
            titleText.setVisible(false);
            timeText.setVisible(false);
            noDataIcon.setVisible(true);
        } else {
            noDataState = false;
            alarmIcon.setVisible(true);
            titleText.setVisible(true);
            timeText.setVisible(!is24Hour);
            noDataIcon.setVisible(false);
        }
    }

    @Override
    public void onPreviewChanged(boolean visible) {
        super.onPreviewChanged(visible);

        // Leaving preview while no data is shown restores the normal widgets and redraws.
        // Otherwise the no-data icon is shown only when visible is true and isPreview() is false,
        // and it is cleared in every other case.
        if (noDataState && !visible) {
            setNoDataState(false);
            updateData();
            refreshViews();
        } else {
            setNoDataState(!isPreview() && visible);
        }
    }

    public final void updateTimeString() {
        // Uses the same live-or-preview choice as updateData, so now and alarmTime come from
        // matching sources.
        long now = displayMode == DisplayMode.NORMAL && !isPreview() ?
                timeModel.getTime() : previewTimeModel.getTime();

        if (hasData()) {
            alarmText = context.getString(R.string.compl_data_no_alarms);
        } else if (!alarmModel.isActive(now, alarmTime)) {
            alarmText = context.getString(R.string.compl_data_no_alarms);
        } else {
            if (is24Hour) {
                alarmText = AlarmModel.formatTime24Hour(alarmTime);
            } else {
                alarmText = AlarmModel.formatTime12Hour(alarmTime);
            }

            // Pattern "a" yields only the AM/PM marker, in the default locale and in the time
            // model's zone. amPmText is written only in this branch, so it keeps its earlier value
            // when no alarm is shown.
            SimpleDateFormat dateFormat = new SimpleDateFormat("a", ULocale.getDefault());
            TimeZone timeZone = TimeZone.getTimeZone(timeModel.getTimeZoneId());
            dateFormat.setTimeZone(timeZone);

            amPmText = dateFormat.format(new Date(alarmTime));
        }
    }
}
