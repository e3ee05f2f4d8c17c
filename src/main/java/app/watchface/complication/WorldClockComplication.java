/*
 * Shows the current time in a chosen world-clock city as a complication: the city name, the hour
 * and minute joined by a colon image, and an AM/PM label. onCreate registers with the time,
 * world-clock and language models, which also reads the 12/24-hour mode, then builds the widgets
 * and calls updateTime. updateTime computes the hour, minute and AM/PM label in the city's time
 * zone and rebuilds each text. Changes to any of six data keys reach updateTime through
 * onDataChanged, and color-index changes reach updateColors through onChanged. In the ambient
 * state only an icon is visible.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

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
import app.data.TimeDataSource;
import watchface.model.WorldClockModel;
import app.text.BitmapNode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

import java.util.ArrayList;
import java.util.Date;

public class WorldClockComplication
        extends ComplicationBase
        implements DataListener, Observer<Integer> {

    // Field Description
    public ColorStorage settings;
    /**
     * Boxed value taken from the settings; it chooses between the dark and light complication
     * color resources.
     */
    public Boolean darkTheme;
    public int boundsTop;
    public int boundsLeft;
    public int boundsHeight;
    public int boundsWidth;

    // Faces
    public FaceWidget faceWidget;

    // Image Loader
    public BitmapLoader imageLoader;

    // Backgrounds
    public ImageWidget backgroundWidget;
    /**
     * Loaded once in onCreate and kept for the background widget.
     */
    public Bitmap backgroundBitmap;

    // AOD icon
    public ImageWidget aodIcon;

    // Text Layout
    public TextWidget hourText;
    /**
     * Shows the hour and minute with the colon drawable between them; hourText shows the city
     * name, as updateHourText sets it.
     */
    public TextWidget timeText;
    public TextWidget ampmText;

    // Colon Drawable for time
    public BitmapNode colonDrawable;

    // Data Sources
    public TimeDataSource timeSource = null;
    public LanguageModel languageSource = null;
    /**
     * Provides the city info, the spoken description and the label, and is released in onRelease.
     */
    public WorldClockModel worldClock;

    // Settings
    public int primaryColor;
    public int textColor;

    // Parameters
    public int hour;
    /**
     * updateTime sets it to 0-23, then updateTimeText rewrites it in place to its 12-hour form
     * when needed.
     */
    public int minute;
    public int hourX;
    public int hourY;
    public int hourWidth;
    public int hourHeight;
    public int hourTextSize;
    public int timeX;
    public int timeY;
    public int timeWidth;
    public int timeHeight;
    public int timeTextSize;
    public int ampmX;
    public int ampmY;
    public int ampmWidth;
    public int ampmHeight;
    public int ampmTextSize;
    public int colonX;
    public int colonY;
    public int aodX;
    public int aodY;
    public int aodWidth;
    public int aodHeight;

    // Caches
    public Boolean is24Hour;
    public String ampmLabel;
    /**
     * Starts empty so that length() in updateHourGeometry works before the first updateTime.
     */
    public String locationName = "";
    public String timeZoneId;


    /**
     * Only the color settings are read here; textColor is derived later in onCreate.
     */
    public WorldClockComplication(Context context, DisplayMode displayMode, ColorStorage settings) {
        super(context, "ComplicationWorldClock", displayMode);
        this.settings = settings;

        primaryColor = settings.getComplicationColor().color;
        darkTheme = settings.getComplicationColor().dark;

    }

    /**
     * Releases the world-clock model with this context.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        worldClock.release(this.context);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        updateTime();
    }

    /*
     * data listeners
     */

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 event2) {
        // The six keys come from the time, world-clock and language models; any other key is
        // ignored.
        switch (event.getKey()) {
            case HOUR_0_23:
            case MINUTE:
            case AMPM_STATE:
            case IS_24HOUR_MODE:
            case WORLDCLOCK_CITYINFO:
            case LANGUAGE_COUNTRY_CODE:
                updateTime();
                break;
        }
    }

    @Override
    public void onChanged(Integer i) {
        // Refreshes both fields first, because updateColors reads the fields and not the settings.
        Logger.info("ComplicationWorldClock", "onchnaged color");
        primaryColor = settings.getComplicationColor().color;
        darkTheme = settings.getComplicationColor().dark;
        updateColors();
    }

    /**
     * Binds each model with displayMode before adding its listeners, and ends with updateTimeMode
     * so is24Hour is set before onCreate uses it.
     */
    public final void registerListeners() {
        // Time Model Listeners
        timeSource = (TimeDataSource) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeSource, displayMode);
        timeSource.addListener(DataKey.HOUR_0_23, this);
        timeSource.addListener(DataKey.MINUTE, this);
        timeSource.addListener(DataKey.AMPM_STATE, this);
        timeSource.addListener(DataKey.IS_24HOUR_MODE, this);

        // World Clock Model Listeners
        worldClock = (WorldClockModel) DataManager.getInstance().getModel(ModelType.WORLDCLOCK);
        DataBinder.bind(worldClock, displayMode);
        worldClock.addListener(DataKey.WORLDCLOCK_CITYINFO, this);

        languageSource = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageSource, displayMode);
        languageSource.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

        updateTimeMode();
    }
    // Update Methods
    public final void updateTime() {

        if (timeSource == null || worldClock == null)
            return;

        // World Clock Source Info
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            locationName = worldClock.getCityInfo().getName();
        } else {
            locationName = worldClock.getCityInfo().getName();
        }

        //get city
        timeZoneId = worldClock.getCityInfo().getTimeZoneId();

        // create new calendar base on that city
        TimeZone timezone = TimeZone.getTimeZone(timeZoneId);
        // The calendar is in the city's zone, so HOUR_OF_DAY gives that city's 0-23 hour. For
        // example, 18:05 there gives hour 18 and minute 5.
        Calendar calendar = Calendar.getInstance(timezone);

        //get hour and minute
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);


        // operations for AMPM
        SimpleDateFormat amPmFormatter = new SimpleDateFormat("a", ULocale.getDefault());
        amPmFormatter.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        ampmLabel = amPmFormatter.format(new Date(timeSource.getTime() ));
        Logger.debug("ComplicationWorldClock",
                "Time =  " + hour + ":" + minute + "AMPM =  " + ampmLabel+" locationString:" + locationName);

        // updateTimeMode runs first because the 12-hour conversion and the geometry in the later
        // calls depend on is24Hour.
        updateTimeMode();
        updateTimeText();
        updateHourText();
        updateAmPmText();
    }
    /**
     * The text is rebuilt because textColor is stored in each node set; each update method returns
     * early while its widget is still null.
     */
    public final void updateColors(){
        backgroundWidget.setColor(primaryColor);
        if (darkTheme)
            textColor = context.getColor(R.color.complication_dark_color);
        else
            textColor = context.getColor(R.color.complication_light_color);
        aodIcon.setColor(textColor);
        updateHourText();
        updateTimeText();
        updateAmPmText();
    }

    /**
     * The geometry is refreshed first because the size depends on the name's length and the time
     * mode; ellipsis trims names that are too long.
     */
    public final void updateHourText() {
        if (hourText == null)
            return;
        updateHourGeometry();
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", hourTextSize);
        builder.setColor(textColor);
        builder.setText(locationName);
        builder.endSpan();
        builder.end();
        TextNodes node = builder.build();
        hourText.setTextNodes(node);
        hourText.setEllipsis(true);
    }

    public final void updateAmPmText() {
        if (ampmText == null)
            return;

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", ampmTextSize);
        builder.setColor(textColor);
        builder.setText(ampmLabel);
        builder.endSpan();
        builder.end();
        TextNodes node = builder.build();

        ampmText.setTextNodes(node);
        // AM/PM shows only in 12-hour mode, and never in ambient, where only the AOD icon shows.
        ampmText.setVisible(!is24Hour && !isAmbient());
    }

    /**
     * Reads the mode from timeSource, so it requires registerListeners to have set that field.
     */
    public final void updateTimeMode() {
        is24Hour = timeSource.is24HourMode();
        Logger.debug("ComplicationWorldClock", "updateTimeMode: is24HrMode =  " + is24Hour);
    }

    public void updateTimeText() {
        if (timeText == null)
            return;

        // 12-hour conversion: 15 becomes 3, 0 becomes 12, and 12 stays 12; with country code "JP",
        // 12 becomes 0. Repeated calls without a new updateTime keep the result stable, because 3
        // stays 3 and a "JP" 0 becomes 12 and then 0 again.
        if (!is24Hour) {
           if(hour > 12)
               hour = hour - 12;
           else if (hour==0) // Midnight case
               hour = 12;

            if(hour == 12 && languageSource.getCountryCode().equals("JP"))
                hour = 0;

        }
        // 24-hour mode sits lower at y 43; 12-hour mode uses y 35, which leaves room for the AM/PM
        // label at y 61.
        timeY =( is24Hour ? 43 : 35);
        timeText.setGeometry(timeX, timeY, timeWidth, timeHeight);
        timeText.setAlign(TextWidget.Align.CENTER);

        //calculate time to be displayed
        String timeDisplay = (is24Hour) ?  String.format("%02d", hour) : String.format("%d", hour);

        // Build node for text widget
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", timeTextSize);
        builder.setColor(textColor);
        builder.setText(timeDisplay);
        // The colon image sits between the hour text and the minute text, and the minute is always
        // two digits (5 gives "05").
        builder.setDrawable(colonDrawable);

        //make sure latest minute is always displayed.
        builder.setText(String.format("%02d", minute));
        builder.endSpan();

        builder.end();
        TextNodes node = builder.build();
        timeText.setTextNodes(node);
        // The spoken description comes from the world-clock model, not from the shown digits.
        setContentDescription(worldClock.getDescription());
    }
    /**
     * Names longer than 3 characters get size 17 and height 18, with y 19 or 15; shorter names get
     * size 18 and height 20, with y 17 or 13. For example, a five-letter name in 12-hour mode
     * gives y 15, height 18, size 17.
     */
    public final void updateHourGeometry() {
        int cityNameLength = locationName.length();
        if (cityNameLength > 3  ){
            hourY = ( is24Hour ? 19 : 15);
            hourHeight = 18;
            hourTextSize = 17;
        } else {
            hourY = ( is24Hour ? 17 : 13);
            hourHeight = 20;
            hourTextSize = 18;
        }
        hourText.setGeometry(hourX, hourY, hourWidth, hourHeight);
        hourText.setAlign(TextWidget.Align.CENTER);
    }

    /**
     * Ambient shows only the icon. Otherwise the texts return, with AM/PM visible only in 12-hour
     * mode.
     */
    @Override
    public void onAnimationState(boolean ambient, boolean doAnimate, ArrayList<Animator> animations) {
        super.onAnimationState(ambient, doAnimate, animations);

        // Set state of everything that changes between states
        if (ambient) {
            hourText.setVisible(false);
            timeText.setVisible(false);
            ampmText.setVisible(false);
            aodIcon.setVisible(true);
        } else {
            hourText.setVisible(true);
            timeText.setVisible(true);
            ampmText.setVisible(!is24Hour);
            aodIcon.setVisible(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerListeners();
        Logger.info("ComplicationWorldClock", "onCreate" );
        // bounds
        boundsLeft = ComplicationItem.previewBounds.left;
        boundsTop = ComplicationItem.previewBounds.top;
        boundsWidth = ComplicationItem.previewSize.getWidth();
        boundsHeight = ComplicationItem.previewSize.getHeight();

        // Initializations

        hourX = 6;
        hourY = 19;
        hourWidth = 80;
        hourHeight = 20;
        hourTextSize = 18;
        timeX = 6;
        timeY = is24Hour ? 43  : 33 ;
        timeWidth = 80;
        timeHeight = 27;
        timeTextSize = 23;
        ampmX = 6;
        ampmY = 61;
        ampmWidth = 80;
        ampmHeight = 17;
        ampmTextSize = 15;
        colonX = 6;
        colonY = 27;
        aodX = 22;
        aodY = 22;
        aodWidth = 48;
        aodHeight = 48;

        // Set before any text is built, because the nodes built in updateTime capture this color.
        if(darkTheme)
            textColor = context.getColor(R.color.complication_dark_color);
        else
            textColor = context.getColor(R.color.complication_light_color);

        // Geometry
        faceWidget = createFaceWidget();
        faceWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);

        // Image Loader
        imageLoader = new BitmapLoader(context);

        // Complication background
        backgroundWidget = new ImageWidget();
        // The background overhangs each edge by 2 px and is tinted with the primary color.
        backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        backgroundWidget.setColor(primaryColor);
        faceWidget.add(backgroundWidget);

        // Add Hour TextWidget
        hourText = new TextWidget();
        hourText.setGeometry(hourX, hourY, hourWidth, hourHeight);
        hourText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(hourText);

        // Add Time TextWidget
        timeText = new TextWidget();
        timeText.setGeometry(timeX, timeY, timeWidth, timeHeight);
        timeText.setAlign(TextWidget.Align.CENTER);
        Bitmap colonBitmap = imageLoader.load("Simple_classic/Complications BG/informative_analog_sunrise_colon.png");
        // Built with colonX 6, colonY 27 and timeHeight - 5, which is 27 - 5 = 22.
        colonDrawable = new BitmapNode(colonBitmap, colonX, colonY, timeHeight-5);
        faceWidget.add(timeText);

        // Add AmPm Text Widget
        ampmText = new TextWidget();
        ampmText.setGeometry(ampmX, ampmY, ampmWidth, ampmHeight);
        ampmText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(ampmText);

        // AOD Icon
        aodIcon = new ImageWidget();
        aodIcon.setGeometry(aodX, aodY, aodWidth, aodHeight);
        Bitmap aodIconBitmap = imageLoader.load("Simple_classic_aod/Complications icon/informative_analog_ic_worldclock_aod.png");
        aodIcon.setImage(aodIconBitmap);
        // Stays hidden until onAnimationState enters ambient.
        aodIcon.setVisible(false);
        faceWidget.add(aodIcon);

        //update time now
        updateTime();

        // Color update callback
        settings.getComplicationIndex().addObserver(this);

        // Description, Label, Type
        setName(worldClock.getLabel());

        // Service Bounds
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.NONE);
    }
    /**
     * Each source is unbound and has all its listeners removed before its field is cleared; the
     * settings observer is removed last.
     */
    @Override
    public void onDestroy() {
        Logger.info("ComplicationWorldClock", "onDestroy" );
        super.onDestroy();
        if (timeSource != null) {
            DataBinder.unbind(timeSource, displayMode);
            timeSource.removeListener(DataKey.HOUR_0_23, this);
            timeSource.removeListener(DataKey.MINUTE, this);
            timeSource.removeListener(DataKey.AMPM_STATE, this);
            timeSource.removeListener(DataKey.IS_24HOUR_MODE, this);
            timeSource = null;
        }
        if (worldClock != null) {
            DataBinder.unbind(worldClock, displayMode);
            worldClock.removeListener(DataKey.WORLDCLOCK_CITYINFO, this);
            worldClock = null;
        }
        if (languageSource != null) {
            DataBinder.unbind(languageSource, displayMode);
            languageSource.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageSource = null;
        }

        settings.getComplicationIndex().removeObserver(this);
        settings = null;
    }
}
