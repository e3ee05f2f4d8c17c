/*
 * Draws three activity rings as Lottie animations inside a render cache that sits over a tinted
 * background, and keeps them in step with health data and the chosen complication color. onCreate
 * binds the live and preview health models, builds the widget tree and starts loading one
 * composition per ring. loadValues fills the shared targetValues and currentValues arrays, and
 * updateGauges turns them into each ring's end frame and starting progress. Color changes from the
 * ColorStorage index update tintColor, which one shared color-filter callback reads whenever
 * Lottie asks for it. The noData flag gates all ring drawing, and onDestroy releases what onCreate
 * registered.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.RenderCacheWidget;

import java.util.ArrayList;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataEvent2;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import app.util.ReducedModeMonitor;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import app.widget.AnimatedGauge;

public class DailyActivityComplication extends ComplicationBase implements Observer<Integer>, DataListener, ReducedModeMonitor.ModeChangeListener {

    /**
     * Frame span of a completely filled ring: a ring's end frame is this times its fill fraction,
     * so a fraction of 0.5 gives frame 150.
     */
    public static int animationDuration = 300;
    public int originX, originY;
    public int width, height;
    public int cacheX, cacheY, cacheWidth, cacheHeight;
    public int accentColor, tintColor;
    public FaceWidget rootWidget;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public BitmapLoader resourceLoader;
    public ColorStorage dataProvider;
    public AnimatedGauge gaugeDrawable0, gaugeDrawable1, gaugeDrawable2;
    public RenderCacheWidget renderCacheWidget;
    public boolean darkTheme;
    /**
     * Goals are multiplied by this before they become targets, so a ring's fraction is value /
     * (goal * 3); a value equal to its goal gives 1/3 and an end frame of 100.
     */
    public static int valueScale = 3;
    /**
     * Indexed in step with gaugeDrawable0..2, so ring 0 loads dtype_3 and ring 2 loads dtype_1.
     */
    public static String[]  dtypeJsonPaths = {"json/Daily_activity/dtype_3.json", "json/Daily_activity/dtype_2.json", "json/Daily_activity/dtype_1.json"};

    public LottieTask<LottieComposition> gaugeComposition0,gaugeComposition1,gaugeComposition2;
    /**
     * Per-ring arrays shared by loadValues and the two animate paths; animProgress holds the
     * fraction where the last normal animation ended and becomes the starting progress of the next
     * one.
     */
    public float[] targetValues = {0f, 0f, 0f};
    public float[] currentValues = {0f, 0f, 0f};
    public float[] animProgress = {0f, 0f, 0f};
    public ModelHealth healthModel;
    public PreviewHealthModel previewHealth;
    /**
     * While true, updateGauges does nothing and the rings stay reset; it is changed only through
     * updateNoData.
     */
    public boolean noData = false;
    public ReducedModeMonitor reducedModeMonitor;
    /**
     * Called from onRefresh with the reduced state; while null, onRefresh does nothing.
     */
    public ReducedModeListener reducedListener = null;

    public interface ReducedModeListener {
        void onReducedModeChanged(boolean isReducedMode);
    }

    /**
     * colorFilterListener calls this on each evaluation, so a new tintColor shows the next time
     * Lottie asks for the filter.
     */
    public static int getTintColor(DailyActivityComplication dailyActivityComplication) {
        return dailyActivityComplication.tintColor;
    }

    /**
     * Called by resourceReadyListener once a ring's composition is ready, to redraw all rings.
     */
    public static void refresh(DailyActivityComplication dailyActivityComplication) {
        dailyActivityComplication.updateGauges();
    }

    /**
     * Only fields are set here: the widgets do not exist yet, so updateColor, which tints
     * backgroundWidget, cannot run before onCreate.
     */
    public DailyActivityComplication(Context context, DisplayMode displayMode, ColorStorage dataProvider) {
        super(context, "ComplicationDailyActivity", displayMode);
        this.dataProvider = dataProvider;
        accentColor = dataProvider.getComplicationColor().color;
        if (dataProvider.getComplicationColor().dark) {
            darkTheme = true;
            tintColor = this.context.getColor(R.color.complication_dark_color);
        } else {
            darkTheme = false;
            tintColor = this.context.getColor(R.color.complication_light_color);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // loadValues picks the live or preview model by isPreview(), so values are reloaded here
        // before any redraw.
        loadValues();
        // Runs only while the rings are not flagged empty; it passes true, which resets the rings,
        // only outside preview when hasData() returns true, and false otherwise, which redraws
        // them.
        if (!noData) {
            Logger.debug("ComplicationDailyActivity", "set NoData");
            updateNoData(!isPreview() && hasData());
        }
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        updateGauges();
    }

    @Override
    public void onRefresh() {
        // Passes true when the monitor reports REDUCED and false for any other state.
        if (reducedListener != null) {
            reducedListener.onReducedModeChanged(reducedModeMonitor.getState() == ReducedModeMonitor.ReducedState.REDUCED);
        }
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataEvent2 dataEvent2) {
        // Both models are null-checked, so events that arrive after onDestroy clears healthModel
        // are ignored; other keys do not reload.
        if (healthModel != null && previewHealth != null && dataEvent.contains(DataKey.HEALTH_DAILY_ACTIVITY)) {
            loadValues();
            updateGauges();
        }
    }

    @Override
    public void onChanged(Integer value) {
        // Reads the accent again, lets updateColor recompute the tint and background, then
        // registers the color callback on every ring again.
        accentColor = dataProvider.getComplicationColor().color;
        updateColor();
        applyColorFilter();
    }

    @Override
    public void onAnimationState(boolean stressAnimRunning, boolean sensorAnimRunning, ArrayList<Animator> aniList) {
        super.onAnimationState(stressAnimRunning, sensorAnimRunning, aniList);
        updateGauges();
    }

    /**
     * No null checks here; callers must make sure all three rings exist, as updateGauges does.
     */
    public final void stopAnimations() {
        if (gaugeDrawable0.isRunning()) {
            gaugeDrawable0.cancelAnimation();
        }
        if (gaugeDrawable1.isRunning()) {
            gaugeDrawable1.cancelAnimation();
        }
        if (gaugeDrawable2.isRunning()) {
            gaugeDrawable2.cancelAnimation();
        }
    }

    /**
     * End frame 0, stopped, progress 0 leaves each ring empty; nothing happens until all three
     * rings are built.
     */
    public final void resetGauges() {
        if (gaugeDrawable0 != null && gaugeDrawable1 != null && gaugeDrawable2 != null) {
            gaugeDrawable0.setMaxFrame(0);
            gaugeDrawable0.stop();
            gaugeDrawable0.setProgress(0.0f);
            gaugeDrawable1.setMaxFrame(0);
            gaugeDrawable1.stop();
            gaugeDrawable1.setProgress(0.0f);
            gaugeDrawable2.setMaxFrame(0);
            gaugeDrawable2.stop();
            gaugeDrawable2.setProgress(0.0f);
        }
    }

    /**
     * This path is used while suspended. Each idle ring is started with its end frame set to its
     * share of the target and its progress (0 to 1) at that share; a zero target gives end frame 0
     * and progress 0.
     */
    public final void animatePreview() {
        // Only a ring that is not running is restarted. With current 4 and target 12 the fraction
        // is 0.333, so the end frame is (int)(300 * 0.333) = 100 and progress starts at 0.333.
        if (!gaugeDrawable0.isRunning()) {
            if (targetValues[0] == 0.0f) {
                gaugeDrawable0.setMaxFrame(0);
            } else {
                gaugeDrawable0.setMaxFrame((int) (((float) animationDuration) * (currentValues[0] / targetValues[0])));
            }
            gaugeDrawable0.start();
            gaugeDrawable0.setProgress(targetValues[0] == 0.0f ? 0.0f : currentValues[0] / targetValues[0]);
        }

        // Same steps for the second ring.
        if (!gaugeDrawable1.isRunning()) {
            if (targetValues[1] == 0.0f) {
                gaugeDrawable1.setMaxFrame(0);
            } else {
                gaugeDrawable1.setMaxFrame((int) (((float) animationDuration) * (currentValues[1] / targetValues[1])));
            }
            gaugeDrawable1.start();
            gaugeDrawable1.setProgress(targetValues[1] == 0.0f ? 0.0f : currentValues[1] / targetValues[1]);
        }

        // Same steps for the third ring.
        if (!gaugeDrawable2.isRunning()) {
            if (targetValues[2] == 0.0f) {
                gaugeDrawable2.setMaxFrame(0);
            } else {
                gaugeDrawable2.setMaxFrame((int) (((float) animationDuration) * (currentValues[2] / targetValues[2])));
            }
            gaugeDrawable2.start();
            gaugeDrawable2.setProgress(targetValues[2] == 0.0f ? 0.0f : currentValues[2] / targetValues[2]);
        }
    }

    /**
     * Live path: each ring is redrawn only if it is idle and isActive() holds. A value below 1
     * parks the ring empty at frame 0; otherwise, with value 6 and goal 4, the target is 12, the
     * fraction 0.5 and the end frame 150, and the ring starts from its last animProgress, for
     * example 0.2, before animProgress becomes 0.5.
     */
    public final void animateGauges() {
        if (!gaugeDrawable0.isRunning() && isActive()) {
            if (currentValues[0] >= 1.0f) {
                gaugeDrawable0.setMaxFrame((int) (((float) animationDuration) * (currentValues[0] / targetValues[0])));
                gaugeDrawable0.start();
                gaugeDrawable0.setProgress(animProgress[0]);
            } else {
                gaugeDrawable0.setMaxFrame(0);
                gaugeDrawable0.stop();
                gaugeDrawable0.setProgress(0.0f);
            }
            // Remember where this ring ended so the next animation starts from there
            if (targetValues[0] != 0.0f) {
                animProgress[0] = currentValues[0] / targetValues[0];
            }
        }
        // Same steps for the second ring.
        if (!gaugeDrawable1.isRunning() && isActive()) {
            if (currentValues[1] >= 1.0f) {
                gaugeDrawable1.setMaxFrame((int) (((float) animationDuration) * (currentValues[1] / targetValues[1])));
                gaugeDrawable1.start();
                gaugeDrawable1.setProgress(animProgress[1]);
            } else {
                gaugeDrawable1.setMaxFrame(0);
                gaugeDrawable1.stop();
                gaugeDrawable1.setProgress(0.0f);
            }

            if (targetValues[1] != 0.0f) {
                animProgress[1] = currentValues[1] / targetValues[1];
            }
        }
        // Same steps for the third ring.
        if (!gaugeDrawable2.isRunning() && isActive()) {
            if (currentValues[2] >= 1.0f) {
                gaugeDrawable2.setMaxFrame((int) (((float) animationDuration) * (currentValues[2] / targetValues[2])));
                gaugeDrawable2.start();
                gaugeDrawable2.setProgress(animProgress[2]);
            } else {
                gaugeDrawable2.setMaxFrame(0);
                gaugeDrawable2.stop();
                gaugeDrawable2.setProgress(0.0f);
            }

            if (targetValues[2] != 0.0f) {
                animProgress[2] = currentValues[2] / targetValues[2];
            }
        }
    }

    /**
     * Needs all rings built and noData false. Running animations are cancelled first, so the
     * isRunning checks in both paths pass and every ring gets fresh frames.
     */
    public final void updateGauges() {
        if (gaugeDrawable0 != null && gaugeDrawable1 != null && gaugeDrawable2 != null && !noData) {
            stopAnimations();
            if (isPreview()) {
                animatePreview();
                return;
            }
            animateGauges();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ComplicationDailyActivity", "onCreate()");

        // Must run before loadValues below, which reads both health models.
        bindHealthData();

        originX = ComplicationItem.previewBounds.left;
        originY = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        // Rectangle of the render cache in pixels, relative to the root widget.
        cacheX = 8;
        cacheY = 14;
        cacheWidth = 76;
        cacheHeight = 69;

        rootWidget = createFaceWidget();
        rootWidget.setGeometry(originX, originY, width, height);

        resourceLoader = new BitmapLoader(context);

        backgroundWidget = new ImageWidget();
        // The background overhangs the root by 2 pixels on each side.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = resourceLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        backgroundWidget.setColor(accentColor);
        rootWidget.add(backgroundWidget);

        renderCacheWidget = new RenderCacheWidget("dailyActivity");
        renderCacheWidget.setPosition(cacheX, cacheY);
        renderCacheWidget.setSize(cacheWidth, cacheHeight);
        rootWidget.add(renderCacheWidget);

        // Each ring fills the whole cache, so the three rings are stacked in the same rectangle;
        // the ready listener fires once its composition has loaded.
        gaugeDrawable0 = new AnimatedGauge(this.context, false);
        gaugeDrawable0.setGeometry(0, 0, cacheWidth, cacheHeight);
        gaugeDrawable0.addResourceReadyListener(resourceReadyListener);
        gaugeComposition0 = LottieCompositionFactory.fromAsset(context, dtypeJsonPaths[0]);
        gaugeDrawable0.setCompositionTask(gaugeComposition0);
        renderCacheWidget.add(gaugeDrawable0);

        gaugeDrawable1 = new AnimatedGauge(this.context, false);
        gaugeDrawable1.setGeometry(0, 0, cacheWidth, cacheHeight);
        gaugeDrawable1.addResourceReadyListener(resourceReadyListener);
        gaugeComposition1 = LottieCompositionFactory.fromAsset(context, dtypeJsonPaths[1]);
        gaugeDrawable1.setCompositionTask(gaugeComposition1);
        renderCacheWidget.add(gaugeDrawable1);

        gaugeDrawable2 = new AnimatedGauge(this.context, false);
        gaugeDrawable2.setGeometry(0, 0, cacheWidth, cacheHeight);
        gaugeDrawable2.addResourceReadyListener(resourceReadyListener);
        gaugeComposition2 = LottieCompositionFactory.fromAsset(context, dtypeJsonPaths[2]);
        gaugeDrawable2.setCompositionTask(gaugeComposition2);
        renderCacheWidget.add(gaugeDrawable2);

        // updateColor can run now that backgroundWidget exists; loadValues follows so the first
        // draw uses fresh values.
        updateColor();
        loadValues();

        // Reset so the first live animation of each ring starts from empty.
        animProgress[0] = 0.0f;
        animProgress[1] = 0.0f;
        animProgress[2] = 0.0f;

        if (!noData) {
            updateNoData(!isPreview() && hasData());
        }

        // onDestroy calls removeObserver(this) on the same object.
        dataProvider.getComplicationIndex().addObserver(this);

        // Only NORMAL display mode watches reduced mode; other modes leave reducedModeMonitor
        // null.
        if (displayMode == DisplayMode.NORMAL) {
            reducedModeMonitor = new ReducedModeMonitor(context, this);
            reducedModeMonitor.start();
        }

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.DAILY_ACTIVITY);
        setName("Daily Activity");
    }

    /**
     * Reads accent and theme from storage together and picks the tint for the theme; the rings
     * take the new tint through colorFilterListener, the background directly.
     */
    public final void updateColor() {
        accentColor = dataProvider.getComplicationColor().color;

        darkTheme = dataProvider.getComplicationColor().dark;
        if (darkTheme) {
            tintColor = context.getColor(R.color.complication_dark_color);
        } else {
            tintColor = context.getColor(R.color.complication_light_color);
        }

        backgroundWidget.setColor(accentColor);
    }

    @Override
    public void onPreviewChanged(boolean active) {
        super.onPreviewChanged(active);
        updateNoData(!isPreview() && active);
    }

    @Override
    public void onDestroy() {
        // Unbinds and clears healthModel so onDataChanged ignores later events; dataProvider is
        // cleared only after its observer is removed.
        super.onDestroy();
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_DAILY_ACTIVITY, this);
            healthModel = null;
        }
        dataProvider.getComplicationIndex().removeObserver(this);
        dataProvider = null;

        if (reducedModeMonitor != null) {
            reducedModeMonitor.stop();
            reducedModeMonitor = null;
        }
    }

    /**
     * The live model is read only in NORMAL mode outside preview; otherwise preview values are
     * used. Goals are scaled by valueScale and values are not, so goal 4 with value 6 gives target
     * 12 and current 6.
     */
    public final void loadValues() {
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            Logger.debug("ComplicationDailyActivity", "[DAILY ACTIVITY]normal mode");
            targetValues[0] = healthModel.getFirstRingGoal() * valueScale;
            targetValues[1] = healthModel.getSecondRingGoal() * valueScale;
            targetValues[2] = healthModel.getThirdRingGoal() * valueScale;

            currentValues[0] = healthModel.getFirstRingValue();
            currentValues[1] = healthModel.getSecondRingValue();
            currentValues[2] = healthModel.getThirdRingValue();

        } else {
            Logger.debug("ComplicationDailyActivity", "[DAILY ACTIVITY]preview mode");
            targetValues[0] = previewHealth.getFirstRingGoal() * valueScale;
            targetValues[1] = previewHealth.getSecondRingGoal() * valueScale;
            targetValues[2] = previewHealth.getThirdRingGoal() * valueScale;

            currentValues[0] = previewHealth.getFirstRingValue();
            currentValues[1] = previewHealth.getSecondRingValue();
            currentValues[2] = previewHealth.getThirdRingValue();
        }
        for (int i = 0; i < 3; i++) {
            Logger.info("ComplicationDailyActivity", "[DAILY ACTIVITY] target [" + i + "] " + targetValues[i] + ", current [" + i + "] " + currentValues[i]);
        }
    }

    /**
     * SRC_ATOP paints the tint over the ring's own pixels and keeps their alpha, so each ring's
     * shape stays and only its color changes.
     */
    public final SimpleLottieValueCallback<ColorFilter> colorFilterListener = new SimpleLottieValueCallback<ColorFilter>() {
        @Override
        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frame) {
            Logger.debug("ComplicationDailyActivity", "color change to : " + Color.valueOf(getTintColor(DailyActivityComplication.this)));
            return new PorterDuffColorFilter(getTintColor(DailyActivityComplication.this), PorterDuff.Mode.SRC_ATOP);
        }
    };

    /**
     * The "**" key path matches every layer of each ring; rings not yet built are skipped.
     */
    public final void applyColorFilter() {
        if (gaugeDrawable0 != null) {
            gaugeDrawable0.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorFilterListener);
        }
        if (gaugeDrawable1 != null) {
            gaugeDrawable1.addValueCallback(new KeyPath("**"),LottieProperty.COLOR_FILTER, colorFilterListener);
        }
        if (gaugeDrawable2 != null) {
            gaugeDrawable2.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorFilterListener);
        }
    }

    /**
     * Runs per ring once its composition is ready: the color callback is attached to that ring,
     * then all rings are redrawn.
     */
    public FaceWidget.ResourceReadyListener resourceReadyListener = new FaceWidget.ResourceReadyListener() {
        @Override
        public void onResourceReady(FaceWidget widget) {
            Logger.info("ComplicationDailyActivity", String.format("onResourceReady for widget[%d]", widget.getId()));
            ((AnimatedGauge) widget).addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorFilterListener);
            refresh(DailyActivityComplication.this);
        }
    };

    /**
     * Must run before loadValues, which reads both models; the preview model is started so preview
     * values are available.
     */
    public final void bindHealthData() {
        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_DAILY_ACTIVITY, this);
        previewHealth = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewHealth.start();
    }

    /**
     * true resets the rings and returns without a redraw; false clears the flag and redraws
     * through updateGauges.
     */
    public final void updateNoData(boolean noData) {
        Logger.info("ComplicationDailyActivity", "set NoData : " + noData);
        if (noData) {
            this.noData = true;
            resetGauges();
            return;
        }
        this.noData = noData;
        updateGauges();
    }

    public void setReducedModeListener(ReducedModeListener listener) {
        reducedListener = listener;
    }
}
