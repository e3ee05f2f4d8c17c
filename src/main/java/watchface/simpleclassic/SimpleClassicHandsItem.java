/*
 * Draws the hour, minute and second hands with their shadows, a second-hand cap, and separate
 * ambient hour and minute hands, all as image widgets under one 360x360 root. onAttach creates the
 * widgets, loads and tints bitmaps through static caches shared by every instance, and subscribes
 * to live time keys, the preview time model and the colour settings, then sets the first angles.
 * onDetach undoes those subscriptions. Angles come from time data events, from HandAnimator
 * callbacks during transitions, and from OrientationTracker scheduling for the second hand. While
 * the animator runs, data events and second scheduling are skipped.
 */
package watchface.simpleclassic;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import watchface.animation.HandAnimator;
import watchface.animation.OrientationTracker;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewTimeModel;
import app.data.TimeDataSource;
import watchface.item.WatchItem;
import app.mode.DisplayMode;
import fenvevan.FenveVanPlayer;
import app.util.BitmapLoader;
import app.util.ImageTinter;
import app.util.Logger;

import java.util.ArrayList;

public class SimpleClassicHandsItem extends WatchItem implements DataListener, HandAnimator.TimeListener, OrientationTracker.OrientationListener, HandsState.HandsListener, Observer<Integer> {
    private static final String TAG = "SimpleClassicHandsItem";
    /**
     * Each path array has two entries indexed by handsVariant, so the variant from HandsState must
     * be 0 or 1. The same index picks the cache slot in the matching static Bitmap array.
     */
    public static final String[] hourAodPaths =
        {"Simple_classic_aod/Hands/simple_classic_hands_hr_aod_1.png" , "Simple_classic_aod/Hands/simple_classic_hands_hr_aod.png"};
    public static final String[] hourHandDarkPaths =
        {"Simple_classic/Hands/simple_classic_hands_hr_1_dark_bg.png", "Simple_classic/Hands/simple_classic_hands_hr_dark_bg.png"};
    public static final String[] hourHandLightPaths =
        {"Simple_classic/Hands/simple_classic_hands_hr_1_light_bg.png", "Simple_classic/Hands/simple_classic_hands_hr_light_bg.png"};
    /**
     * Raised in onAttach and lowered in onDetach. When it drops back to zero the static caches are
     * emptied, and a negative value is reset to zero.
     */
    public static int instanceCount;
    public static final String[] minuteAodPaths =
        {"Simple_classic_aod/Hands/simple_classic_hands_min_aod_1.png" , "Simple_classic_aod/Hands/simple_classic_hands_min_aod.png"};
    public static final String[] minuteHandDarkPaths =
        {"Simple_classic/Hands/simple_classic_hands_min_1_dark_bg.png", "Simple_classic/Hands/simple_classic_hands_min_dark_bg.png"};
    public static final String[] minuteHandLightPaths =
        {"Simple_classic/Hands/simple_classic_hands_min_1_light_bg.png", "Simple_classic/Hands/simple_classic_hands_min_light_bg.png"};

    // hand bitmaps are shared between all instances of this item
    public static Bitmap[] hourDarkBitmaps = new Bitmap[2];
    public static Bitmap[] hourAodBitmaps = new Bitmap[2];
    public static Bitmap[] hourLightBitmaps = new Bitmap[2];
    public static Bitmap[] minuteDarkBitmaps = new Bitmap[2];
    public static Bitmap[] minuteAodBitmaps = new Bitmap[2];
    public static Bitmap[] minuteLightBitmaps = new Bitmap[2];
    public BitmapLoader bitmapLoader;
    public ImageTinter bitmapProcessor;
    public ImageWidget hourAod;
    public ImageWidget hourHand;
    public ImageWidget hourShadow;
    public ImageWidget minuteAod;
    public ImageWidget minuteHand;
    public ImageWidget minuteShadow;
    public ImageWidget secondPivot;
    public ImageWidget secondShadow;
    public FaceWidget widgetRoot;
    public TimeDataSource timeData;
    public HandAnimator handAnimator = new HandAnimator();
    public ImageWidget secondHand = null;
    public FenveVanPlayer secondsAnimator;
    public PreviewTimeModel previewTimeData = null;
    public OrientationTracker orientationTracker = new OrientationTracker();
    /**
     * Boxed flag that selects the dark-background or light-background hand images. It is unboxed
     * in every `if (darkMode)` test.
     */
    public Boolean darkMode = false;
    public HandsState listener;
    /**
     * Applied only to the second hand, through setColor. Hour and minute hands take their look
     * from the tinted bitmaps instead.
     */
    public int handColor;
    public ColorStorage settings;
    public int handsVariant;
    /**
     * Widgets and loaders are created only in onAttach, so refreshImages and the orientation
     * setters must not run before it. Registering with HandsState here means onHandsChanged can
     * arrive from the start, and the first variant comes from getIndex.
     */
    public SimpleClassicHandsItem( Context context, DisplayMode mode,  ColorStorage settings, HandsState listener) {
        super(context, TAG, mode);
        this.settings = settings;
        this.handColor = settings.getHandsColor().color;
        this.darkMode = settings.getBackgroundColor().dark;
        this.listener = listener;
        this.listener.addListener(this);
        this.handsVariant = this.listener.getIndex();

    }


    /**
     * Lazy cache: on the first request for this variant it loads and tints the image and stores it
     * in the static slot. Later calls, from this or any other instance, return that same bitmap
     * until onDetach recycles it, so the bitmap is not tinted again.
     */
    public final Bitmap getHourAodBitmap() {
        if (hourAodBitmaps[handsVariant] == null) {
            hourAodBitmaps[handsVariant] = bitmapProcessor.tint(bitmapLoader.load(hourAodPaths[handsVariant]));
        }
        return hourAodBitmaps[handsVariant];
    }

    public final Bitmap getMinuteAodBitmap() {
        if (minuteAodBitmaps[handsVariant] == null) {
            minuteAodBitmaps[handsVariant] = bitmapProcessor.tint(bitmapLoader.load(minuteAodPaths[handsVariant]));
        }
        return minuteAodBitmaps[handsVariant];
    }

    /**
     * Four hour-hand slots exist: dark or light chosen by darkMode, then one of two by
     * handsVariant. Changing darkMode only switches which slot is read.
     */
    public final Bitmap getHourHandBitmap() {
        if (darkMode) {
            if (hourDarkBitmaps[handsVariant] == null) {
                hourDarkBitmaps[handsVariant] = bitmapProcessor.tint(bitmapLoader.load(hourHandDarkPaths[handsVariant]));
            }
            return hourDarkBitmaps[handsVariant];
        } else {
            if (hourLightBitmaps[handsVariant] == null) {
                hourLightBitmaps[handsVariant] = bitmapProcessor.tint(bitmapLoader.load(hourHandLightPaths[handsVariant]));
            }
            return hourLightBitmaps[handsVariant];
        }
    }

    public final Bitmap getMinuteHandBitmap() {
        if (darkMode) {
            if (minuteDarkBitmaps[handsVariant] == null) {
                minuteDarkBitmaps[handsVariant] = bitmapProcessor.tint(bitmapLoader.load(minuteHandDarkPaths[handsVariant]));
            }
            return minuteDarkBitmaps[handsVariant];
        } else {
            if (minuteLightBitmaps[handsVariant] == null) {
                minuteLightBitmaps[handsVariant] = bitmapProcessor.tint(bitmapLoader.load(minuteHandLightPaths[handsVariant]));
            }
            return minuteLightBitmaps[handsVariant];
        }
    }

    /**
     * Needs the six widgets made in onAttach, and creates the cap and the ambient widgets itself.
     * Each hand is 42x360 at x=159, so its centre column is 159+21=180. Pivot (21,180) therefore
     * sits at the face centre (180,180). Shadows start at y=2, which draws them 2 px below their
     * hand. Widgets are added in the order hour, minute, second, cap, then ambient hands.
     */
    public final void buildLayers() {
        hourShadow.setGeometry(159, 2, 42, 360);
        hourShadow.setImage(bitmapProcessor.tint(bitmapLoader.load("Simple_classic/Hands/simple_classic_hands_hr_shadow.png")));
        hourShadow.setPivot(21, 180);
        this.widgetRoot.add(this.hourShadow);
        this.hourHand.setGeometry(159, 0, 42, 360);
        this.hourHand.setImage(getHourHandBitmap());
        this.hourHand.setPivot(21, 180);
        this.widgetRoot.add(this.hourHand);
        this.minuteShadow.setGeometry(159, 2, 42, 360);
        this.minuteShadow.setImage(bitmapProcessor.tint(bitmapLoader.load("Simple_classic/Hands/simple_classic_hands_min_shadow.png")));
        this.minuteShadow.setPivot(21, 180);
        this.widgetRoot.add(this.minuteShadow);
        this.minuteHand.setGeometry(159, 0, 42, 360);
        this.minuteHand.setImage(getMinuteHandBitmap());
        this.minuteHand.setPivot(21, 180);
        this.widgetRoot.add(this.minuteHand);
        this.secondShadow.setGeometry(159, 2, 42, 360);
        this.secondShadow.setImage(bitmapProcessor.tint(bitmapLoader.load("Simple_classic/Hands/simple_classic_hands_sec_shadow.png")));
        this.secondShadow.setPivot(21, 180);
        this.widgetRoot.add(this.secondShadow);
        this.secondHand.setGeometry(159, 0, 42, 360);
        this.secondHand.setImage(bitmapProcessor.tint(bitmapLoader.load("Simple_classic/Hands/simple_classic_hands_sec.png")));
        this.secondHand.setPivot(21, 180);
        this.secondHand.setColor(handColor);
        this.widgetRoot.add(this.secondHand);
        this.secondPivot = new ImageWidget();
        // The 42x42 cap spans 159..201 on both axes, centring it on (180,180) where all hands
        // rotate. Its image is not tinted.
        this.secondPivot.setGeometry(159, 159, 42, 42);
        this.secondPivot.setImage(bitmapLoader.load("Simple_classic/Hands/simple_classic_hands_sec_pivot.png"));
        this.secondPivot.setVisible(true);
        this.widgetRoot.add(this.secondPivot);
        this.hourAod = new ImageWidget();
        this.hourAod.setGeometry(159, 0, 42, 360);
        this.hourAod.setImage(getHourAodBitmap());
        this.hourAod.setPivot(21, 180);
        // Ambient hands start hidden; onAnimationState swaps them with the normal hands.
        this.hourAod.setVisible(false);
        this.widgetRoot.add(this.hourAod);

        this.minuteAod = new ImageWidget();
        this.minuteAod.setGeometry(159, 0, 42, 360);
        this.minuteAod.setImage(getMinuteAodBitmap());
        this.minuteAod.setPivot(21, 180);
        this.minuteAod.setVisible(false);
        this.widgetRoot.add(this.minuteAod);
    }

    /**
     * Called when the hands or background index in ColorStorage changes. It re-reads colour and dark mode
     * before refreshing.
     */
    @Override
    public void onChanged(Integer index) {
        // Both observers registered in onAttach arrive here. Only colour and dark mode are
        // re-read; the hand variant changes through onHandsChanged.
        this.handColor = settings.getHandsColor().color;
        this.darkMode = settings.getBackgroundColor().dark;
        refreshImages();
    }

    /**
     * Plays a tick only when the player exists, which happens only in NORMAL mode, and the item is
     * active.
     */
    public final void setAnimationFrames(int second, int animationFrames) {
        if (this.secondsAnimator != null && this.isActive()) {
            this.secondsAnimator.playTick(second, animationFrames);
        }
    }

    /**
     * In any other display mode secondsAnimator stays null, so setAnimationFrames and
     * stopSecondsAnimation do nothing.
     */
    public final void startSecondsAnimation() {
        if(displayMode == DisplayMode.NORMAL) {
            secondsAnimator = new FenveVanPlayer(context, FenveVanPlayer.TickSpeed.BPH_24000);
            secondsAnimator.prepare();
        }
    }

    public final void startTransition() {
        handAnimator.start(timeData, previewTimeData, isPreview());
    }

    public final void stopTransition() {
        handAnimator.stop();
    }

    /**
     * Stops the ticks only once the item is inactive. It runs after every active change and
     * ambient change.
     */
    public final void stopSecondsAnimation() {
        if (this.secondsAnimator != null && !isActive()) {
            this.secondsAnimator.stopAll();
        }
    }

    /**
     * Reapplies cached bitmaps for the current variant and dark mode, loading any missing ones.
     * The second hand is only recoloured, and shadows keep their images.
     */
    public final void refreshImages() {
        this.hourHand.setImage(getHourHandBitmap());
        this.minuteHand.setImage(getMinuteHandBitmap());
        this.secondHand.setColor(this.handColor);
        this.hourAod.setImage(getHourAodBitmap());
        this.minuteAod.setImage(getMinuteAodBitmap());
    }

    /**
     * Uses live time only in NORMAL mode outside preview; every other case reads the preview
     * model. Both models are set in onAttach.
     */
    public final void refreshSecond() {
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            setSecondOrientation(timeData.getSecondAngle());
        } else {
            setSecondOrientation(previewTimeData.getSecondAngle());
        }
    }

    @Override
    public void refreshHands(boolean isAmbient) {
        // During a transition HandAnimator drives the hands through its callbacks. Otherwise the
        // animator is stopped and angles are set at once from live or preview data.
        if (displayMode == DisplayMode.NORMAL && isTransitioning() == true) {
            startTransition();
        } else if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            stopTransition();
            setHourOrientation(timeData.getHourAngle());
            setMinuteOrientation(timeData.getMinuteAngle());
            updateSecondsTick(timeData.getSecondAngle());
        } else {
            stopTransition();
            setHourOrientation(previewTimeData.getHourAngle());
            setMinuteOrientation(previewTimeData.getMinuteAngle());
            updateSecondsTick(previewTimeData.getSecondAngle());
        }
        refreshSecond();
    }

    /**
     * Scales by 30 degrees per unit, one hour on a 12-hour dial: an angle of 3.5 turns hand,
     * shadow and ambient hand to 105 degrees.
     */
    public final void setHourOrientation(float angle) {
        this.hourHand.setOrientation(angle * 30.0f);
        this.hourShadow.setOrientation(angle * 30.0f);
        this.hourAod.setOrientation(angle * 30.0f);
    }

    /**
     * Scales by 6 degrees per unit, one minute or second on the dial: 15.5 gives 93 degrees.
     */
    public final void setMinuteOrientation(float angle) {
        this.minuteHand.setOrientation(angle * 6.0f);
        this.minuteShadow.setOrientation(angle * 6.0f);
        this.minuteAod.setOrientation(angle * 6.0f);
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        refreshSecond();
        stopSecondsAnimation();
    }

    /**
     * Reset comes first so any pending schedule is replaced. For example, 30 turns the hand to 180
     * degrees. While the animator runs nothing is scheduled. Otherwise, when active, the next step
     * gets angle times 1000 truncated, so 12.5 gives 12500.
     */
    public final void setSecondOrientation(float angle) {
        orientationTracker.reset();
        this.secondHand.setOrientation(angle * 6.0f);
        this.secondShadow.setOrientation(angle * 6.0f);
        if (handAnimator.isRunning()) {
            return;
        }
        if (this.isActive()) {
            orientationTracker.scheduleNext((long)(angle * 1000.0f));
        }
    }

    /**
     * Moves the second hand only while the tracker is not idle.
     */
    public final void updateSecondsTick(float angle) {
        if (!orientationTracker.isIdle()) {
            setSecondOrientation(angle);
        }
    }

    @Override
    public void onSmoothSecond(float second) {
        // The value goes to setOrientation unscaled, unlike setSecondOrientation, which multiplies
        // by 6.
        this.secondHand.setOrientation(second);
        this.secondShadow.setOrientation(second);
    }

    @Override
    public void onDataChanged(DataEvent event, DataEvent2 data) {
        // Only live time in NORMAL mode outside preview is handled, and nothing while a transition
        // runs. The else-if chain acts on the first matching key only, in this order, so an event
        // carrying several keys updates one hand.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            if (handAnimator.isRunning()) {
                return;
            }
            if (event.contains(DataKey.SECOND_MILLISECOND)) {
                updateSecondsTick(data.getAngle());
            } else if (event.contains(DataKey.SECOND)) {
                // The SECOND key drives the ticking player rather than the hand angle.
                setAnimationFrames(data.getFrame(), timeData.getAnimationFrames());
            } else if (event.contains(DataKey.MINUTE_SECOND)) {
                setMinuteOrientation(data.getAngle());
            } else if (event.contains(DataKey.HOUR_0_11_MINUTE)) {
                setHourOrientation(data.getAngle());
            }
        }
    }

    @Override
    public void onTimeRefresh() {
        // In preview the hands keep their preview angles.
        if (!isPreview()) {
            setHourOrientation(timeData.getHourAngle());
            setMinuteOrientation(timeData.getMinuteAngle());
            updateSecondsTick(timeData.getSecondAngle());
        }
    }

    @Override
    public void onHourChanged(float angle) {
        // Animator callback during a transition; the value is in hour units, like
        // setHourOrientation expects.
        setHourOrientation(angle);
    }

    @Override
    public void onMinuteChanged(float angle) {
        setMinuteOrientation(angle);
    }

    @Override
    public void onHandsChanged(int from, int to) {
        Logger.debug(TAG,"hands changed from" + from + "to " + to);
        // The variant is taken from the `from` argument, and refreshImages then loads or reuses
        // the bitmaps for that index.
        this.handsVariant = from;
        refreshImages();
    }

    @Override
    public void onSecondChanged(float angle) {
        updateSecondsTick(angle);
    }

    @Override
    public void onAnimationState(boolean isAmbient, boolean burnInProtection, ArrayList<Animator> animators) {
        // Ambient shows only the two ambient hands; the shadows, second hand and cap are hidden.
        // Afterwards the second hand is re-synced and ticking is stopped if inactive.
        if (isAmbient) {
            this.hourShadow.setVisible(false);
            this.hourHand.setVisible(false);
            this.minuteShadow.setVisible(false);
            this.minuteHand.setVisible(false);
            this.secondShadow.setVisible(false);
            this.secondHand.setVisible(false);
            this.secondPivot.setVisible(false);
            this.hourAod.setVisible(true);
            this.minuteAod.setVisible(true);
        } else {
            this.hourShadow.setVisible(true);
            this.hourHand.setVisible(true);
            this.minuteShadow.setVisible(true);
            this.minuteHand.setVisible(true);
            this.secondShadow.setVisible(true);
            this.secondHand.setVisible(true);
            this.secondPivot.setVisible(true);
            this.hourAod.setVisible(false);
            this.minuteAod.setVisible(false);
        }
        refreshSecond();
        stopSecondsAnimation();
    }

    @Override
    public void onAttach() {
        // Counted before any bitmap is loaded, so the shared caches stay in place while any
        // instance remains attached.
        instanceCount++;
        handAnimator.setListener(this);
        orientationTracker.setListener(this);
        this.widgetRoot = createFaceWidget();
        this.widgetRoot.setGeometry(0, 0, 360, 360);
        this.bitmapLoader = new BitmapLoader(context);
        // Tinter size matches the 42x360 hand widgets.
        this.bitmapProcessor = new ImageTinter(context, new Size(42, 360));
        this.hourShadow = new ImageWidget();
        this.hourHand = new ImageWidget();
        this.minuteShadow = new ImageWidget();
        this.minuteHand = new ImageWidget();
        this.secondShadow = new ImageWidget();
        this.secondHand = new ImageWidget();
        // Must run after the six widgets above exist; it also creates the cap and ambient widgets.
        buildLayers();
        startSecondsAnimation();
        this.timeData = (TimeDataSource) DataManager.getInstance().getModel(ModelType.TIME);
        // Binding precedes adding listeners, and onDetach unbinds before removing them.
        DataBinder.bind(timeData, displayMode);
        this.timeData.addListener(DataKey.SECOND_MILLISECOND, this);
        this.timeData.addListener(DataKey.SECOND, this);
        this.timeData.addListener(DataKey.MINUTE_SECOND, this);
        this.timeData.addListener(DataKey.HOUR_0_11_MINUTE, this);
        this.previewTimeData = (PreviewTimeModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        // Started even for live display, because refreshSecond and the fallback branches read it.
        this.previewTimeData.start();
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            setHourOrientation(timeData.getHourAngle());
            setMinuteOrientation(timeData.getMinuteAngle());
            updateSecondsTick(timeData.getSecondAngle());
        } else {
            setHourOrientation(previewTimeData.getHourAngle());
            setMinuteOrientation(previewTimeData.getMinuteAngle());
            updateSecondsTick(previewTimeData.getSecondAngle());
        }
        // Observers are added last, so onChanged cannot reach refreshImages before the widgets
        // exist.
        this.settings.getHandsIndex().addObserver(this);
        this.settings.getBackgroundIndex().addObserver(this);
    }

    @Override
    public void onDetach() {
    	super.onDetach();
        this.handAnimator.setListener(null);
        this.orientationTracker.setListener(null);
        // Tears down what onAttach set up, dropping the time models and player so later events
        // have nothing to act on.
        DataBinder.unbind(timeData, displayMode);
        this.timeData.removeListener(DataKey.SECOND_MILLISECOND, this);
        this.timeData.removeListener(DataKey.SECOND, this);
        this.timeData.removeListener(DataKey.MINUTE_SECOND, this);
        this.timeData.removeListener(DataKey.HOUR_0_11_MINUTE, this);
        this.timeData = null;
        this.previewTimeData.release();
        this.previewTimeData = null;
        if (this.secondsAnimator != null) {
            this.secondsAnimator.unprepare();
            this.secondsAnimator = null;
        }
        this.settings.getHandsIndex().removeObserver(this);
        this.settings.getBackgroundIndex().removeObserver(this);
        this.settings = null;
        // Removes this item straight from HandsState's listener list, matching the addListener in
        // the constructor.
        this.listener.listeners.remove(this);
        instanceCount--;
        // the last detached instance recycles the shared hand bitmaps
        if (instanceCount == 0) {
            // Setting each slot to null after recycling lets the getters reload it on the next
            // attach.
            for (int i = 0; i < hourDarkBitmaps.length; i++) {
                if (hourDarkBitmaps[i] != null) {
                    hourDarkBitmaps[i].recycle();
                    hourDarkBitmaps[i] = null;
                }
            }
            for (int i = 0; i < hourLightBitmaps.length; i++) {
                if (hourLightBitmaps[i] != null) {
                    hourLightBitmaps[i].recycle();
                    hourLightBitmaps[i] = null;
                }
            }
            for (int i = 0; i < minuteDarkBitmaps.length; i++) {
                if (minuteDarkBitmaps[i] != null) {
                    minuteDarkBitmaps[i].recycle();
                    minuteDarkBitmaps[i] = null;
                }
            }
            for (int i = 0; i < minuteLightBitmaps.length; i++) {
                if (minuteLightBitmaps[i] != null) {
                    minuteLightBitmaps[i].recycle();
                    minuteLightBitmaps[i] = null;
                }
            }
            // The hour and minute ambient arrays have the same length, so one loop clears both.
            for (int i = 0; i < hourAodBitmaps.length; i++) {
                if (hourAodBitmaps[i] != null) {
                    hourAodBitmaps[i].recycle();
                    hourAodBitmaps[i] = null;
                }
                if (minuteAodBitmaps[i] != null) {
                    minuteAodBitmaps[i].recycle();
                    minuteAodBitmaps[i] = null;
                }
            }
        } else if (instanceCount < 0) {
            // A count pushed below zero by extra detaches is reset, so the next attach brings it
            // back to one.
            instanceCount = 0;

        }
    }
}
