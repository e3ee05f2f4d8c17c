/*
 * Draws a sleep complication for a watch face: total sleep as hours-and-minutes text, and a
 * 12-hour dial where sleep sessions are filled pie wedges and hour dots light up inside them.
 * refreshData reads the sleep time and sleep ranges from the live health model, or from the
 * preview source in preview or non-normal display modes. buildRanges then merges sessions
 * separated by three hours or less and marks the dots. onDraw recomputes sleepType from the merged
 * ranges and paints the wedges and dots on the canvas it is given. Sleep, language and
 * colour-index events drive refreshData, updateText and applyColors, and updateNoDataState swaps
 * the text for an icon when there is no data.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.data.RangedLongValue;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataEvent2;
import app.data.LanguageModel;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

/**
 * Displays the sleep achievement of the user
 */
public class SleepComplication extends ComplicationBase implements DataListener,
        CanvasWidget.Callback, Observer<Integer> {

    private static final String TAG = "ComplicationSleep";

    /**
     * Text layout values in complication pixels; onCreate assigns them, and updateText uses them
     * to choose between one centred line at textY and two lines at twoLineY and subTextY.
     */
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int textSize;
    public int twoLineY;
    public int subTextY;

    /**
     * Position of the preview bounds and size of the preview area; width and height also give the
     * dial centre and radius used by the arc drawing methods.
     */
    public int originX;
    public int originY;
    public int width;
    public int height;

    public FaceWidget faceWidget;
    public ImageWidget baseImage;

    public BitmapLoader assets;

    public TextWidget mainText;
    public TextWidget subText;

    public ImageWidget iconImage;

    public CanvasWidget canvasWidget;
    /**
     * The canvas from the most recent onDraw; the draw methods use this field, so they are only
     * valid while onDraw is running.
     */
    public Canvas canvas;

    public ImageWidget overlayImage;
    public ImageWidget starImage;
    public ImageWidget dotImage;
    public ModelHealth healthModel;
    public PreviewHealthModel previewSource;
    public LanguageModel languageModel;

    /**
     * Number of milliseconds in one minute, kept as a float so that durations divided by it give
     * fractional minutes for angle maths.
     */
    public static float ms = 60000.0F; //60*1000

    /**
     * Total sleep in milliseconds; refreshData splits it into sleepHours and sleepMinutes for the
     * text.
     */
    public long sleepValue;
    public int sleepHours = 0;
    public int sleepMinutes = 0;

    public int baseColor;
    public int iconColor;
    public int arcColor;
    public boolean isDark;

    /**
     * -1 means no data; otherwise onDraw sets 0 for one merged range, 1 for several ranges, 2 for
     * 12 to 24 hours and 3 for more than 24 hours.
     */
    public int sleepType = -1;
    /**
     * One flag per hour mark, indexed the same way as dotAngles and dotRects; refreshData clears
     * them, and then buildRanges or the 12-hour rule sets them.
     */
    public Boolean[] activeDots = {false, false, false, false, false, false, false, false, false,
            false, false, false};
    /**
     * Hour-mark angles in Canvas.drawArc degrees, where 0 is three o'clock and angles increase
     * clockwise; index 0 at -90 is twelve o'clock, and each step of 30 degrees is one hour.
     */
    public float[] dotAngles = {-90, -60, -30, 0, 30, 60, 90, 120, 150, 180, 210, 240};

    /**
     * Two-pixel boxes around each hour mark, in the same order as dotAngles; for example, index 0
     * is centred at (46, 9) at the top of the dial.
     */
    public List<RectF> dotRects = Arrays.asList(
            new RectF(45f, 8f, 47f, 10f),
            new RectF(63f, 14f, 65f, 16f),
            new RectF(76f, 27f, 78f, 29f),
            new RectF(82f, 45f, 84f, 47f),
            new RectF(76f, 63f, 78f, 65f),
            new RectF(63f, 76f, 65f, 78f),
            new RectF(45f, 82f, 47f, 84f),
            new RectF(27f, 76f, 29f, 78f),
            new RectF(14f, 63f, 16f, 65f),
            new RectF(8f, 45f, 10f, 47f),
            new RectF(14f, 27f, 16f, 29f),
            new RectF(27f, 14f, 29f, 16f)
    );

    public ColorStorage faceConfig;
    /**
     * sleepRanges holds the sessions as read from the model; updatedRanges holds them after
     * merging and is what the dots and arcs are drawn from.
     */
    public ArrayList<RangedLongValue> sleepRanges = new ArrayList<>();
    public ArrayList<RangedLongValue> updatedRanges = new ArrayList<>();

    /**
     * Constructor
     *
     * @param context     context
     * @param displayMode current display mode
     * @param watchColor  complication color
     */
    public SleepComplication(Context context, DisplayMode displayMode, ColorStorage watchColor) {
        super(context, TAG, displayMode);

        // Dark complication colours use fixed sleep resource colours for the icon and arc, while
        // light ones reuse the base colour, and drawing then adds transparency.
        faceConfig = watchColor;
        baseColor = faceConfig.getComplicationColor().color;
        isDark = faceConfig.getComplicationColor().dark;

        // set color
        if (isDark) {
            iconColor = this.context.getColor(R.color.complication_sleep_dark_color);
            arcColor = this.context.getColor(R.color.complication_sleep_graph_dark_color);
        } else {
            iconColor = baseColor;
            arcColor = baseColor;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The data is refreshed before the no-data state is chosen, because that choice depends on
        // the sleepType that refreshData sets.
        refreshData();
        if (sleepType == -1) {
            updateNoDataState(true);
        } else {
            updateNoDataState(false);
        }
    }

    @Override
    public void onDataChanged(DataEvent type, DataEvent2 payload) {
        // Either sleep key triggers a full refresh; a country-code change only rebuilds the text,
        // because the format strings and Locale.getDefault() can change the wording.
        if (type.getKey() == DataKey.HEALTH_SLEEP_VALUE || type.getKey() == DataKey.HEALTH_SLEEP_SESSIONS) {
            Logger.debug(TAG, "notify: update sleep data");
            refreshData();
            if (sleepType == -1) {
                updateNoDataState(true);
            } else {
                updateNoDataState(false);
            }
        } else if (type.getKey() == DataKey.LANGUAGE_COUNTRY_CODE) {
            updateText();
        }
    }

    /**
     * A new Paint is created on every call; each active hour mark gets a one-pixel-radius circle
     * at the centre of its rectangle.
     */
    public final void drawDots() {
        Paint dotPaint = new Paint();
        dotPaint.setColor(context.getColor(R.color.complication_sleep_dot_active_color));

        for (int i = 0; i < 12; i++) {
            if (activeDots[i]) {
                float centerX = dotRects.get(i).left + dotRects.get(i).width() / 2;
                float centerY = dotRects.get(i).top + dotRects.get(i).height() / 2;
                canvas.drawCircle(centerX, centerY, 1, dotPaint);
            }
        }
    }

    /**
     * Used for 12 hours of sleep or more: the sweep is 360 degrees with useCenter set, so the
     * whole disc is filled whatever the start angle is.
     */
    public final void drawDayArc() {
        // width / 2 is integer division done before widening to float; for example, a width of 92
        // gives centre 46, a radius of 44 and a rectangle (2, 2, 90, 90).
        float centerX = width / 2;
        float centerY = height / 2;

        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(updatedRanges.get(0).getStart());
        // Minutes since midnight, folded onto a 12-hour face, at half a degree per minute, shifted
        // by -90 so midnight and noon sit at the top; for example, 23:30 gives 1410 % 720 = 690,
        // then 345 - 90 = 255 degrees.
        float startAngle = ((calendarTime.get(Calendar.HOUR_OF_DAY) * 60 +
                calendarTime.get(Calendar.MINUTE)) % 720) * 0.5f - 90;
        arcPaint.setColor(arcColor);
        if (!isDark) {
            // Alpha 102 out of 255 lets a light base colour show through at about 40 percent; dark
            // colours are drawn opaque.
            arcPaint.setAlpha(102);
        }
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        float arcRange = centerX - 2;
        RectF arcRect = new RectF(
                centerX - arcRange, centerY - arcRange,
                centerX + arcRange, centerY + arcRange);

        canvas.drawArc(arcRect, startAngle, 360, true, arcPaint);
    }

    /**
     * Draws one wedge per merged range; updatedRanges must not be empty, because element 0 is read
     * before the loop.
     */
    public final void drawSleepArcs() {
        float centerX = width / 2;
        float centerY = height / 2;

        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(updatedRanges.get(0).getStart());

        float arcRange = centerX - 2;
        RectF arcRect = new RectF(
                centerX - arcRange, centerY - arcRange,
                centerX + arcRange, centerY + arcRange);

        for (int i = 0; i < updatedRanges.size(); i++) {
            Paint arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            calendarTime.setTimeInMillis(updatedRanges.get(i).getStart());
            float startAngle = ((calendarTime.get(Calendar.HOUR_OF_DAY) * 60 +
                    calendarTime.get(Calendar.MINUTE)) % 720) * 0.5f - 90;
            // Despite its name, this is the sweep, not an end angle: duration in minutes times
            // half a degree, so 7 hours = 420 minutes gives 210 degrees.
            float endAngle = (updatedRanges.get(i).getEnd() -
                    updatedRanges.get(i).getStart()) / ms * 0.5f;
            arcPaint.setColor(arcColor);
            if (!isDark) {
                arcPaint.setAlpha(102);
            }
            arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            canvas.drawArc(arcRect, startAngle, endAngle, true, arcPaint);
        }
    }

    /**
     * Same wedge as one loop pass of drawSleepArcs, limited to the single merged range.
     */
    public final void drawSingleArc() {
        float centerX = width / 2;
        float centerY = height / 2;

        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(updatedRanges.get(0).getStart());
        float startAngle = ((calendarTime.get(Calendar.HOUR_OF_DAY) * 60 +
                calendarTime.get(Calendar.MINUTE)) % 720) * 0.5f - 90;
        float endAngle = (updatedRanges.get(0).getEnd() -
                updatedRanges.get(0).getStart()) / ms * 0.5f;
        arcPaint.setColor(arcColor);
        if (!isDark) {
            arcPaint.setAlpha(102);
        }
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        float arcRange = centerX - 2;
        RectF arcRect = new RectF(
                centerX - arcRange, centerY - arcRange,
                centerX + arcRange, centerY + arcRange);

        canvas.drawArc(arcRect, startAngle, endAngle, true, arcPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.canvas = canvas;
        // The arcs must be painted before the dots so that the dots stay on top; when the main
        // text is hidden (no-data state) nothing is drawn on the canvas.
        if (sleepType >= 0) {
            if (mainText.getVisible()) {
                // Reassigns sleepType from sleepValue and updatedRanges on every frame, and also
                // draws the matching arcs.
                updateSleepType();
                drawDots();
            }
        }
    }

    /**
     * The hour and minute values come from the latest refreshData; the pattern is a string
     * resource, and the arguments are formatted with the default locale.
     */
    public final String formatHourMinute() {
        String format = context.getString(R.string.compl_data_sleep_format_hour_min);
        return String.format(Locale.getDefault(), format, sleepHours, sleepMinutes);
    }

    public final String formatHour() {
        String format = context.getString(R.string.compl_data_sleep_format_hour);
        return String.format(Locale.getDefault(), format, sleepHours);
    }

    public final String formatMinute() {
        String format = context.getString(R.string.compl_data_sleep_format_min);
        return String.format(Locale.getDefault(), format, sleepMinutes);
    }

    @Override
    public void onChanged(Integer valId) {
        baseColor = faceConfig.getComplicationColor().color;
        isDark = faceConfig.getComplicationColor().dark;

        if (isDark) {
            iconColor = context.getColor(R.color.complication_sleep_dark_color);
            arcColor = context.getColor(R.color.complication_sleep_graph_dark_color);
        } else {
            iconColor = baseColor;
            arcColor = baseColor;
        }

        applyColors();
    }

    public final void registerListeners() {
        // Must run before refreshData, which dereferences healthModel and previewSource; the
        // health and language models are bound to the display mode and unbound in onDestroy.
        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_SLEEP_VALUE, this);
        healthModel.addListener(DataKey.HEALTH_SLEEP_SESSIONS, this);

        previewSource = (PreviewHealthModel) (DataManager.getInstance().
                getModel(ModelType.PREVIEW_HEALTH));
        // The preview source is started here and released in onDestroy.
        previewSource.start();

        languageModel = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);

        languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
    }

    /**
     * true hides both texts and shows the icon; false shows the main text, hides the icon and lets
     * updateText decide whether the second line is needed.
     */
    public final void updateNoDataState(boolean state) {
        // Skipped until onCreate has built the widgets; subText is created before iconImage, so it
        // exists whenever this check passes.
        if (mainText != null && iconImage != null) {
            Logger.info(TAG, "[SLEEP]set no data : " + state);
            if (state) {
                mainText.setVisible(false);
                subText.setVisible(false);
                iconImage.setVisible(true);
            } else {
                mainText.setVisible(true);
                iconImage.setVisible(false);
                updateText();
            }
        }
    }

    public final void applyColors() {
        baseImage.setColor(baseColor);
        // The overlay is only shown with light colours.
        overlayImage.setVisible(!isDark);
        iconImage.setColor(iconColor);
    }

    /**
     * Precondition: sleepRanges is not empty, otherwise the index size - 1 is -1 and the array
     * store fails; refreshData only calls this when the size is above 0.
     */
    public final void buildRanges() {
        boolean[] shouldMerge = new boolean[sleepRanges.size()];

        //merging
        for (int i = 0; i < sleepRanges.size() - 1; i++) {
            // The gap is the next start minus this end, so gaps up to 180 minutes and any overlap
            // (a negative gap) merge; for example, 22:00-01:00 and 02:30-06:00 merge, but a later
            // 13:00-14:00 does not.
            if (sleepRanges.get(i + 1).getStart() - sleepRanges.get(i).getEnd() <= (180 * ms)) {
                shouldMerge[i] = true;
            } else {
                shouldMerge[i] = false;
            }
        }
        // The last range never merges forward, which also guarantees that the while loop below
        // stops within the array.
        shouldMerge[sleepRanges.size() - 1] = false;

        // Cleared so that the ranges from an earlier refresh do not pile up.
        updatedRanges.clear();
        for (int i = 0; i < sleepRanges.size(); i++) {
            if (shouldMerge[i]) {
                // A run of ranges that each merge with the next becomes one range, up to the
                // first range that does not merge.
                int first = i;
                // On exit, i points at the first range of the run that does not merge, so its end
                // closes the merged range, and the outer loop resumes after it.
                while (shouldMerge[i]) {
                    i++;
                }
                RangedLongValue mergedRanged =
                        new RangedLongValue(sleepRanges.get(first).getStart(), sleepRanges.get(i).getEnd(), 0);
                updatedRanges.add(mergedRanged);
            } else {
                updatedRanges.add(sleepRanges.get(i));
            }
        }

        //set active dots
        for (int i = 0; i < updatedRanges.size(); ++i) {
            Logger.info(TAG, "updatedRange[" + i + "] from : " + updatedRanges.get(i).getStart() +
                    " to: " + updatedRanges.get(i).getEnd());
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.setTimeInMillis(updatedRanges.get(i).getStart());
            Logger.info(TAG, "[SLEEP] calendar time = " + calendarTime.get(Calendar.HOUR_OF_DAY)
                    + ":" + calendarTime.get((Calendar.MINUTE)));
            float startAngle = ((calendarTime.get(Calendar.HOUR_OF_DAY) * 60 +
                    calendarTime.get(Calendar.MINUTE)) % 720) * 0.5f - 90;
            // The end is the start plus the sweep, and can pass 270, so a dot is matched either at
            // its own angle or one turn later.
            float endAngle = startAngle + (updatedRanges.get(i).getEnd() -
                    updatedRanges.get(i).getStart()) / ms * 0.5f;

            Logger.info(TAG, "[SLEEP][" + i + "] startAngle : " + startAngle + " endAngle: " + endAngle);
            for (int k = 0; k < 12; ++k) {
                // Example: start 255 (23:30), end 465 (06:30) matches dots 0 to 6 through angle +
                // 360 = 270 to 450, while 120 + 360 = 480 is out, so hours 12 through 6 light up.
                if (dotAngles[k] >= startAngle && dotAngles[k] <= endAngle ||
                        dotAngles[k] + 360 >= startAngle && dotAngles[k] + 360 <= endAngle) {
                    Log.d(TAG, "[SLEEP]set active dot : " + k);
                    activeDots[k] = true;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");
        super.onCreate();
        registerListeners();
        // The listeners are registered first because refreshData reads from healthModel and
        // previewSource.
        refreshData();

        Rect bounds = ComplicationItem.previewBounds;
        originX = bounds.left;
        originY = bounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        // load and set the size/position of simple classic
        textX = 3;
        textY = 36;
        textWidth = 86;
        textHeight = 24;
        textSize = 16;
        twoLineY = 25;
        subTextY = 47;

        // create the dash widget container
        faceWidget = createFaceWidget();
        faceWidget.setGeometry(originX, originY, width, height);

        // create the bitmap loader
        assets = new BitmapLoader(context);

        // base colour image
        baseImage = new ImageWidget();
        // The background layers extend 2 pixels beyond the area on every side.
        baseImage.setGeometry(-2, -2, width + 4, height + 4);
        baseImage.setImage(assets.load("Simple_classic/Complications BG/Small/simple_classic_sleep_bg_small.png"));
        faceWidget.add(baseImage);

        // create the overlay image
        overlayImage = new ImageWidget();
        overlayImage.setGeometry(-2, -2, width + 4, height + 4);
        overlayImage.setImage(assets.load("Simple_classic/Complications BG/Small/simple_classic_sleep_overlay_small.png"));
        faceWidget.add(overlayImage);

        // The canvas widget calls back into onDraw, which draws the arcs and dots.
        canvasWidget = new CanvasWidget(this);
        canvasWidget.setGeometry(0, 0, width, height);
        faceWidget.add(canvasWidget);

        starImage = new ImageWidget();
        starImage.setGeometry(-2, -2, width + 4, height + 4);
        starImage.setImage(assets.load("Simple_classic/Complications BG/informative_analog_sleep_star_bg.png"));
        faceWidget.add(starImage);

        dotImage = new ImageWidget();
        dotImage.setGeometry(-2, -2, width + 4, height + 4);
        dotImage.setImage(assets.load("Simple_classic/Complications BG/informative_analog_sleep_bg_dot.png"));
        faceWidget.add(dotImage);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.NONE);

        // text area
        mainText = new TextWidget();
        mainText.setGeometry(textX, textY, textWidth, textHeight);
        mainText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(mainText);

        subText = new TextWidget();
        subText.setGeometry(textX, subTextY, textWidth, textHeight);
        subText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(subText);
        subText.setVisible(false);

        // Called after mainText and subText exist and before the icon, which updateText does not
        // use.
        updateText();

        iconImage = new ImageWidget();
        iconImage.setGeometry(22, 22, 48, 48);
        iconImage.setImage(assets.load("Simple_classic/Complications icon/Time_Date icon/informative_analog_ic_sleep.png"));
        iconImage.setVisible(false);
        faceWidget.add(iconImage);

        applyColors();

        // set default state
        if (sleepType == -1 || (!isPreview() && hasData())) {
            updateNoDataState(true);
        } else {
            updateNoDataState(false);
        }

        // Registers for colour-index changes, which arrive in onChanged; onDestroy removes the
        // observer.
        faceConfig.getComplicationIndex().addObserver(this);

        setTapAction(healthModel.getTapAction(false));
    }

    public final void updateSleepType() {
        // sleepValue / (ms * 60) is hours as a float; for example, 13.5 hours falls into type 2,
        // and both 12-hour-or-more types fill the whole disc.
        if (sleepValue / (ms * 60.0f) > 24.0f) {
            sleepType = 3;
            drawDayArc();
        } else if (sleepValue / (ms * 60.0f) >= 12.0f) {
            sleepType = 2;
            drawDayArc();
        } else if (updatedRanges.size() > 1) {
            sleepType = 1;
            drawSleepArcs();
        } else if (updatedRanges.size() == 1) {
            sleepType = 0;
            drawSingleArc();
        } else {
            sleepType = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each block releases its resource, then nulls the field so that a repeated call skips it.
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_SLEEP_VALUE, this);
            healthModel.removeListener(DataKey.HEALTH_SLEEP_SESSIONS, this);
            healthModel = null;
        }

        if (previewSource != null) {
            previewSource.release();
            previewSource = null;
        }

        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);

            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

            languageModel = null;
        }

        if (faceConfig != null) {
            faceConfig.getComplicationIndex().removeObserver(this);
            faceConfig = null;
        }
    }

    public final void updateText() {
        TextNodes textNodes = null;

        // With at least one hour, hours and minutes are tried on one line; with zero hours, only
        // minutes are shown.
        if (sleepHours > 0) {
            mainText.setGeometry(textX, textY, textWidth, textHeight);
            subText.setVisible(false);
            TextNodes.TextNodesBuilder textBuilder = new TextNodes.TextNodesBuilder();
            textBuilder.setFont(context.getResources().
                    getFont(R.font.sec_bold), textSize);
            textBuilder.setColor("#FAFAFA100%");
            textBuilder.setText(formatHourMinute());
            textBuilder.endSpan();
            textBuilder.end();
            textNodes = textBuilder.build();
            mainText.setTextNodes(textNodes);

            // If the one-line text is wider than the 86-pixel box, it is split: the hours move up
            // to twoLineY, and the minutes go on subText at subTextY.
            int textWidth1 = mainText.getTextBounds().width();
            if (textWidth1 > textWidth) {
                mainText.setGeometry(textX, twoLineY, textWidth, textHeight);
                subText.setVisible(true);
                TextNodes.TextNodesBuilder textBuilder1 = new TextNodes.TextNodesBuilder();
                textBuilder1.setFont(context.getResources().
                        getFont(R.font.sec_bold), textSize);
                textBuilder1.setColor("#FAFAFA100%");
                textBuilder1.setText(formatHour());
                textBuilder1.endSpan();
                textBuilder1.end();
                textNodes = textBuilder1.build();
                mainText.setTextNodes(textNodes);

                TextNodes.TextNodesBuilder textBuilder2 = new TextNodes.TextNodesBuilder();
                textBuilder2.setFont(context.getResources().
                        getFont(R.font.sec_bold), textSize);
                textBuilder2.setColor("#FAFAFA100%");
                textBuilder2.setText(formatMinute());
                textBuilder2.endSpan();
                textBuilder2.end();
                textNodes = textBuilder2.build();
                subText.setTextNodes(textNodes);
            }
        } else {
            mainText.setGeometry(textX, textY, textWidth, textHeight);
            subText.setVisible(false);
            TextNodes.TextNodesBuilder textBuilder = new TextNodes.TextNodesBuilder();
            textBuilder.setFont(context.getResources().
                    getFont(R.font.sec_bold), textSize);
            textBuilder.setColor("#FAFAFA100%");
            textBuilder.setText(formatMinute());
            textBuilder.endSpan();
            textBuilder.end();
            textNodes = textBuilder.build();
            mainText.setTextNodes(textNodes);
        }
    }

    @Override
    public void onPreviewChanged(boolean isChartPreview) {
        super.onPreviewChanged(isChartPreview);

        // update
        if (!isChartPreview) {
            refreshData();
            if (sleepType == -1) {
                updateNoDataState(true);
            } else {
                updateNoDataState(false);
            }
        } else {
            updateNoDataState(!isPreview());
        }
    }

    public final void refreshData() {
        // Starts at 0 and drops to -1 for a no_data or no_permission status, or for an empty range
        // list; onDraw sets the final drawing type later.
        sleepType = 0;
        if (healthModel.getSleepStatus() != null && (healthModel.getSleepStatus().equals("no_data") ||
                healthModel.getSleepStatus().equals("no_permission"))) {
            Logger.info(TAG, "No data");
            sleepType = -1;
        }

        // retrieve the value based on display mode
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            sleepValue = healthModel.getSleepTime();
            sleepRanges.clear();
            sleepRanges = healthModel.getSleepRanges();
        } else {
            sleepValue = previewSource.getSleepTime();
            sleepRanges.clear();
            sleepRanges = previewSource.getSleepRanges();
        }

        //reset active dots
        for (int i = 0; i < 12; ++i) {
            activeDots[i] = false;
        }

        if (sleepRanges.size() > 0) {
            buildRanges();
            // Twelve hours or more covers the whole 12-hour face, so every dot is lit, whatever
            // the ranges are.
            if (sleepValue >= (12.0f * ms * 60)) {
                for (int j = 0; j < 12; ++j) {
                    activeDots[j] = true;
                }
            }
        } else {
            sleepType = -1;
            Logger.debug(TAG, "[SLEEP]ranges size = " + sleepRanges.size());
        }

        // Long division truncates; for example, 27,000,000 ms gives 7 hours, then (27,000,000 -
        // 25,200,000) / 60,000 = 30 minutes.
        sleepHours = (int) (sleepValue / (1000 * 60 * 60));
        sleepMinutes = (int) ((sleepValue - (sleepHours * 1000L * 60 * 60)) / (1000 * 60));

        Logger.info(TAG, "[SLEEP]sleep val = " + sleepValue);
        Logger.info(TAG, "[SLEEP]sleep ranges = " + sleepRanges);
        Logger.info(TAG, "[SLEEP]updated sleep ranges = " + updatedRanges);
        Logger.info(TAG, "[SLEEP]sleepType = " + sleepType);
    }
}
