/*
 * Draws the current hour and minute as four digit images, with hours stacked above minutes on a
 * tinted background, and swaps them for a single clock icon in ambient mode. onCreate fetches and
 * binds the time, preview-time and language models, builds the widgets and fills the digits.
 * updateTime copies hour and minute from the live or preview model into fields, and
 * updateHourDigits and updateMinuteDigits turn those fields into images. Time and language events,
 * ColorStorage index changes and leaving ambient mode all rerun the digit updates, and onDestroy
 * undoes every registration.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import androidx.wear.watchface.Observer;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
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
import app.util.BitmapLoader;

import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeComplication extends ComplicationBase implements DataListener, Observer<Integer> {

    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget hourTensWidget;
    public ImageWidget hourOnesWidget;
    public ImageWidget minuteTensWidget;
    public ImageWidget minuteOnesWidget;
    public ImageWidget ambientWidget;

    public int left;
    public int top;
    public int width;
    public int height;
    public int ambientX;
    public int ambientY;
    public int ambientWidth;
    public int ambientHeight;
    public BitmapLoader bitmapLoader;
    public TimeDataSource timeSource;
    public PreviewTimeModel previewTimeModel;
    /**
     * updateHourDigits reads the country code from this in 12-hour mode, so it must be set before
     * the first digit update.
     */
    public LanguageModel languageModel = null;

    /**
     * Shared between updateTime, which copies the source values here, and the digit updaters;
     * updateHourDigits converts hour in place for 12-hour display.
     */
    public int hour;
    public int minute;
    public int textColor;

    public int color;
    public Boolean darkMode;
    public FaceWidget faceWidget;
    public ColorStorage colorStorage;

    /**
     * Keys 0 to 9 map each decimal digit to its image path. Lookups use value / 10 and value % 10,
     * so only values 0 to 99 give two existing keys.
     */
    public HashMap<Integer, String> digitPaths = new HashMap<Integer, String>() {{
        put(0, "Simple_classic/Num/informative_analog_digital_time_num_0.png");
        put(1, "Simple_classic/Num/informative_analog_digital_time_num_1.png");
        put(2, "Simple_classic/Num/informative_analog_digital_time_num_2.png");
        put(3, "Simple_classic/Num/informative_analog_digital_time_num_3.png");
        put(4, "Simple_classic/Num/informative_analog_digital_time_num_4.png");
        put(5, "Simple_classic/Num/informative_analog_digital_time_num_5.png");
        put(6, "Simple_classic/Num/informative_analog_digital_time_num_6.png");
        put(7, "Simple_classic/Num/informative_analog_digital_time_num_7.png");
        put(8, "Simple_classic/Num/informative_analog_digital_time_num_8.png");
        put(9, "Simple_classic/Num/informative_analog_digital_time_num_9.png");
    }};

    /**
     * The text color is worked out here, not just in updateAll, because onCreate tints the ambient
     * icon before any update has run.
     */
    public TimeComplication(Context context, DisplayMode displayMode, ColorStorage colorStorage) {
        super(context, "ComplicationTime", displayMode);

        this.colorStorage = colorStorage;

        color = colorStorage.getComplicationColor().color;
        darkMode = colorStorage.getComplicationColor().dark;
        if(darkMode) {
            textColor = this.context.getColor(R.color.complication_dark_color);
        } else {
            textColor = this.context.getColor(R.color.complication_light_color);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateTime();
    }

    /**
     * Digits are reloaded from the source only for the three time keys, but updateAll runs for
     * every event, including the language country-code key. A country change therefore re-renders
     * the hour already held in the field.
     */
    @Override
    public void onDataChanged(DataEvent eventType, DataEvent2 params) {
        if (eventType.contains(DataKey.HOUR_0_23) ||
            eventType.contains(DataKey.MINUTE) ||
            eventType.contains(DataKey.IS_24HOUR_MODE)) {
            updateTime();
        }
        updateAll();
    }

    /**
     * The Integer argument is not used; the color and dark flag are re-read and everything is
     * repainted.
     */
    @Override
    public void onChanged(Integer value) {
        color = colorStorage.getComplicationColor().color;
        darkMode = colorStorage.getComplicationColor().dark;

        updateAll();
    }

    /**
     * Recomputes the text color, then redraws both digit pairs from the stored hour and minute
     * without re-reading the time source.
     */
    public final void updateAll() {
        backgroundWidget.setColor(color);
        if(darkMode) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }

        updateHourDigits();
        updateMinuteDigits();
        ambientWidget.setColor(textColor);
    }

    /**
     * Repeating the conversion on an already converted hour is harmless: 1 to 12 pass through
     * unchanged, and the Japanese 0 goes to 12 and back to 0. Example: 15 in 12-hour mode becomes
     * 3, drawn as tens 0 and ones 3; 0 becomes 12, or 0 again for JP, drawn as 00.
     */
    public final void updateHourDigits() {
        if (!timeSource.is24HourMode()) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }

            // In Japan, twelve o'clock is shown as 0 in 12-hour mode
            if(hour == 12 && languageModel.getCountryCode().equals("JP")) {
                hour = 0;
            }
        }
        hourTensWidget.setImage(bitmapLoader.load(digitPaths.get(hour / 10)));
        hourOnesWidget.setImage(bitmapLoader.load(digitPaths.get(hour % 10)));
        hourTensWidget.setColor(textColor);
        hourOnesWidget.setColor(textColor);
    }

    /**
     * Minutes always keep a leading zero: minute 7 loads digit 0 for the tens and 7 for the ones.
     */
    public final void updateMinuteDigits() {
        minuteTensWidget.setImage(bitmapLoader.load(digitPaths.get(minute / 10)));
        minuteOnesWidget.setImage(bitmapLoader.load(digitPaths.get(minute % 10)));
        minuteTensWidget.setColor(textColor);
        minuteOnesWidget.setColor(textColor);
    }

    public final void updateTime() {
        // Live time is used only in NORMAL mode outside preview; other modes and the preview show
        // the preview model's values.
        if(displayMode == DisplayMode.NORMAL && !isPreview()) {
            hour = timeSource.getHour();
            minute = timeSource.getMinute();
        } else {
            hour = previewTimeModel.getPreviewHour();
            minute = previewTimeModel.getPreviewMinute();
        }

        updateHourDigits();
        updateMinuteDigits();
    }

    /**
     * Ambient mode hides all four digits and shows only the clock icon. On leaving it, the time is
     * re-read before the digits reappear, so they do not keep the value from before ambient.
     */
    @Override
    public void onAnimationState(boolean isAmbientMode, boolean isLowBitAmbient,
                                 ArrayList<Animator> animators) {
        super.onAnimationState(isAmbientMode, isLowBitAmbient, animators);
        if (isAmbientMode) {
            hourOnesWidget.setVisible(false);
            hourTensWidget.setVisible(false);
            minuteTensWidget.setVisible(false);
            minuteOnesWidget.setVisible(false);
            ambientWidget.setVisible(true);
        } else {
            updateTime();
            hourOnesWidget.setVisible(true);
            hourTensWidget.setVisible(true);
            minuteTensWidget.setVisible(true);
            minuteOnesWidget.setVisible(true);
            ambientWidget.setVisible(false);
        }
    }

    /**
     * Models are fetched and bound before the widgets are built, and updateTime at the end needs
     * both the models and the four digit widgets.
     */
    @Override
    public void onCreate() {
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        ambientX = 22;
        ambientY = 22;
        ambientWidth = 48;
        ambientHeight = 48;

        this.timeSource = ((TimeDataSource)DataManager.getInstance().getModel(ModelType.TIME));
        DataBinder.bind(this.timeSource, this.displayMode);
        this.timeSource.addListener(DataKey.HOUR_0_23, this );
        this.timeSource.addListener(DataKey.MINUTE, this);
        this.timeSource.addListener(DataKey.IS_24HOUR_MODE, this);
        this.previewTimeModel = ((PreviewTimeModel)DataManager.getInstance().getModel(ModelType.PREVIEW_TIME));
        this.previewTimeModel.start();
        this.languageModel = ((LanguageModel)DataManager.getInstance().getModel(ModelType.LANGUAGE));
        DataBinder.bind(this.languageModel, this.displayMode);
        this.languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

        faceWidget = createFaceWidget();
        faceWidget.setGeometry(left, top, width, height);

        bitmapLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = this.bitmapLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        faceWidget.add(backgroundWidget);

        // 设置四个数字
        hourTensWidget = new ImageWidget();
        hourOnesWidget = new ImageWidget();
        minuteTensWidget = new ImageWidget();
        minuteOnesWidget = new ImageWidget();
        // Tens sit at x 22 and ones at x 46, each 24 wide; the hour row starts at y 4 and the
        // minute row at y 41.
        hourTensWidget.setGeometry(22, 4, 24, 47);
        hourOnesWidget.setGeometry(46, 4, 24, 47);
        minuteTensWidget.setGeometry(22, 41, 24, 47);
        minuteOnesWidget.setGeometry(46, 41, 24, 47);
        faceWidget.add(hourTensWidget);
        faceWidget.add(hourOnesWidget);
        faceWidget.add(minuteTensWidget);
        faceWidget.add(minuteOnesWidget);

        ambientWidget = new ImageWidget();
        ambientWidget.setGeometry(ambientX, ambientY, ambientWidth, ambientHeight);
        ambientWidget.setImage(bitmapLoader.load("Simple_classic_aod/Complications icon/informative_analog_ic_time_aod.png"));
        ambientWidget.setColor(textColor);
        // Hidden until onAnimationState enters ambient mode.
        ambientWidget.setVisible(false);
        faceWidget.add(ambientWidget);

        updateTime();

        // Registered after the widgets exist, because onChanged reaches updateAll, which
        // dereferences them.
        colorStorage.getComplicationIndex().addObserver(this);
    }

    /**
     * The time and language models are unbound and their listeners removed, and the preview model
     * is released. Each step sits behind a null check, so a second call skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeSource != null) {
            DataBinder.unbind(timeSource, this.displayMode);
            timeSource.removeListener(DataKey.HOUR_0_23, this);
            timeSource.removeListener(DataKey.MINUTE, this);
            timeSource.removeListener(DataKey.IS_24HOUR_MODE, this);
            timeSource = null;
        }
        if(previewTimeModel != null) {
            previewTimeModel.release();
            previewTimeModel = null;
        }
        if(languageModel != null) {
            DataBinder.unbind(languageModel, this.displayMode);
            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }

        colorStorage.getComplicationIndex().removeObserver(this);
        colorStorage = null;
    }


}
