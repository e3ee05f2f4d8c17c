/*
 * Shows the stress level as a needle on a semicircular gauge, with a tinted gauge image, a
 * dark-theme overlay, a needle hub and an icon. refreshValues reads value, minimum and maximum
 * from the live health model in normal mode, or from the preview health model otherwise, and then
 * calls updateGauge. updateGauge hides or rotates the needle and sets a spoken name. Health data
 * events, visibility changes and preview changes all end in refreshValues; colour changes only
 * reach refreshOverlay. registerHealth must run before any refresh, and onDestroy reverses it.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import app.base.ComplicationBase;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataEvent2;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

public class StressComplication extends ComplicationBase
		implements Observer<Integer>, DataListener {
	/**
	 * Needle limits in degrees. The span of 166 scales readings in updateGauge, and orientations
	 * are clamped to these two ends.
	 */
	public static int gaugeMinAngle = -83;
	public static int gaugeMaxAngle = 83;
	public int boundsHeight;
	public int boundsLeft;
	public int boundsTop;
	public int boundsWidth;
	public int accentColor;
	public Bitmap backgroundBitmap;
	public ImageWidget backgroundWidget;
	public ColorStorage complicationHost;
	public ModelHealth healthModel;
	public int gaugeHeight;
	public Bitmap gaugeBitmap;
	public int gaugeLeft;
	public int gaugeTop;
	public int gaugeWidth;
	public ImageWidget gaugeWidget;
	public int iconHeight;
	public int iconLeft;
	public int iconTop;
	public int iconWidth;
	public ImageWidget iconWidget;
	public BitmapLoader imageLoader;
	/**
	 * Both limits start at the same sentinel, so before the first refresh the gauge counts as
	 * having no range.
	 */
	public float maxValue = ModelHealth.INVALID_VALUE.intValue();
	public float minValue = ModelHealth.INVALID_VALUE.intValue();
	public ImageWidget overlayWidget;
	public PreviewHealthModel previewModel;
	public int pinHeight;
	/**
	 * Mirrors the pin widget's visibility; only setPinHidden writes it.
	 */
	public boolean pinHidden = false;
	public Bitmap pinBitmap;
	public int pinLeft;
	public int pinTop;
	public int pinWidth;
	public ImageWidget pinWidget;
	public int pin2Height;
	public Bitmap pin2Bitmap;
	public int pin2Left;
	public int pin2Top;
	public int pin2Width;
	public ImageWidget pin2Widget;
	public int pin3Height;
	public Bitmap pin3Bitmap;
	public int pin3Left;
	public int pin3Top;
	public int pin3Width;
	public ImageWidget pin3Widget;
	public FaceWidget rootWidget;
	public Boolean visibleFlag;
	/**
	 * The stress reading is used as given, with no rescaling, so it is compared with the invalid
	 * sentinel directly.
	 */
	public float stressValue = ModelHealth.INVALID_VALUE.intValue();

	public StressComplication(Context context, DisplayMode mode, ColorStorage storage) {
		super(context, "ComplicationStress", mode);
		complicationHost = storage;
		accentColor = storage.getComplicationColor().color;
		visibleFlag = storage.getComplicationColor().dark;
	}

	@Override
	public void onPreviewChanged(boolean active) {
		super.onPreviewChanged(active);
		// The pin is hidden only when outside preview while active is true. Leaving with active
		// false re-reads the values, which may hide it again.
		setPinHidden(!isPreview() && active);
		if (!active) {
			refreshValues();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// refreshValues may hide the pin itself; if it is still shown, it is hidden outside
		// preview when hasData() is true.
		refreshValues();
		if (!pinHidden) {
			setPinHidden(!isPreview() && hasData());
		}
	}

	@Override
	public void onDataChanged(DataEvent event, DataEvent2 source) {
		// Only the three stress keys cause a refresh; other health keys are ignored.
		if (event.contains(DataKey.HEALTH_STRESS_VALUE)
				|| event.contains(DataKey.HEALTH_STRESS_VALUE_MIN)
				|| event.contains(DataKey.HEALTH_STRESS_VALUE_MAX)) {
			refreshValues();
		}
	}

	// Called when the complication colour setting changes.
	@Override
	public void onChanged(Integer value) {
		accentColor = complicationHost.getComplicationColor().color;
		visibleFlag = complicationHost.getComplicationColor().dark;
		refreshOverlay();
	}

	public final void updateGauge() {
		// The pin is hidden and the no-reading description is used when stress equals the
		// sentinel, when hasData() is true outside preview, or when min equals max. The last case
		// also keeps the division below from dividing by zero.
		if (stressValue == ModelHealth.INVALID_VALUE.intValue() || hasData() && !isPreview()
				|| minValue == maxValue) {
			if (!pinHidden) {
				setPinHidden(true);
			}
			setName(healthModel.getStressDescription(false));
			return;
		}
		setPinHidden(false);
		// Maps the value from [minValue, maxValue] onto the gauge's angle range.
		float angle = (stressValue - minValue)
				* Math.abs(StressComplication.gaugeMaxAngle - StressComplication.gaugeMinAngle)
				/ (maxValue - minValue);
		// Example: stress 50 with min 0 and max 100 gives 50 * 166 / 100 = 83, and adding -83
		// centres the needle at 0. Stress 120 gives 199.2 - 83 = 116.2, which the clamp lowers to
		// 83.
		float orientation = angle + StressComplication.gaugeMinAngle;
		if (orientation <= StressComplication.gaugeMinAngle) {
			orientation = StressComplication.gaugeMinAngle;
		} else if (orientation >= StressComplication.gaugeMaxAngle) {
			orientation = StressComplication.gaugeMaxAngle;
		}
		pinWidget.setOrientation(orientation);
		setName(healthModel.getStressDescription(true));
	}

	public final void registerHealth() {
		// Binds the shared health model for this display mode and subscribes to the three stress
		// keys; onDestroy removes each of them.
		healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
		DataBinder.bind(healthModel, displayMode);
		healthModel.addListener(DataKey.HEALTH_STRESS_VALUE, this);
		healthModel.addListener(DataKey.HEALTH_STRESS_VALUE_MIN, this);
		healthModel.addListener(DataKey.HEALTH_STRESS_VALUE_MAX, this);
		previewModel = (PreviewHealthModel) DataManager.getInstance()
				.getModel(ModelType.PREVIEW_HEALTH);
		// The preview model is started here so that refreshValues can read it, and it is released
		// in onDestroy.
		previewModel.start();
	}

	public final void setPinHidden(boolean hidden) {
		// Each branch updates pinHidden and the widget's visibility together.
		if (hidden) {
			pinHidden = true;
			pinWidget.setVisible(false);
			return;
		}
		pinHidden = false;
		pinWidget.setVisible(true);
	}

	public final void refreshOverlay() {
		// visibleFlag holds the dark-theme flag, so the overlay shows only in that theme; the
		// gauge takes the accent colour.
		overlayWidget.setVisible(visibleFlag);
		gaugeWidget.setColor(accentColor);
	}

	public final void refreshValues() {
		// Any non-normal display mode, or preview, reads the preview model; only normal mode
		// outside preview reads live data.
		if (displayMode != DisplayMode.NORMAL || isPreview()) {
			stressValue = previewModel.getStressValue();
			minValue = previewModel.getStressMin();
			maxValue = previewModel.getStressMax();
		} else {
			stressValue = healthModel.getStressValue();
			minValue = healthModel.getStressMin();
			maxValue = healthModel.getStressMax();
		}
		updateGauge();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("ComplicationStress", "onCreate() " + displayMode);
		// registerHealth must precede refreshValues, which dereferences both health models.
		registerHealth();
		Rect rect = ComplicationItem.previewBounds;
		boundsLeft = rect.left;
		boundsTop = rect.top;
		boundsWidth = ComplicationItem.previewSize.getWidth();
		boundsHeight = ComplicationItem.previewSize.getHeight();
		gaugeLeft = 10;
		gaugeTop = 11;
		gaugeWidth = 72;
		gaugeHeight = 34;
		pinLeft = 41;
		pinTop = 20;
		pinWidth = 10;
		pinHeight = 50;
		pin3Left = 36;
		pin3Top = 34;
		pin3Width = 20;
		pin3Height = 20;
		pin2Left = 39;
		pin2Top = 37;
		pin2Width = 14;
		pin2Height = 14;
		iconLeft = 35;
		iconTop = 58;
		iconWidth = 22;
		iconHeight = 22;
		rootWidget = createFaceWidget();
		rootWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);
		imageLoader = new BitmapLoader(context);
		backgroundWidget = new ImageWidget();
		backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
		backgroundBitmap = imageLoader
				.load("Simple_classic/Complications BG/informative_analog_complications_bg.png");
		backgroundWidget.setImage(backgroundBitmap);
		rootWidget.add(backgroundWidget);
		gaugeWidget = new ImageWidget();
		gaugeWidget.setGeometry(gaugeLeft, gaugeTop, gaugeWidth, gaugeHeight);
		gaugeBitmap = imageLoader.load(
				"Simple_classic/Complications BG/Small/Gauge/simple_classic_stress_gauge_small.png");
		gaugeWidget.setImage(gaugeBitmap);
		rootWidget.add(gaugeWidget);
		overlayWidget = new ImageWidget();
		overlayWidget.setGeometry(gaugeLeft, gaugeTop, gaugeWidth, gaugeHeight);
		overlayWidget.setImage(imageLoader.load(
				"Simple_classic/Complications BG/Small/Gauge/simple_classic_stress_overlay_gauge_small.png"));
		rootWidget.add(overlayWidget);
		pinWidget = new ImageWidget();
		pinWidget.setGeometry(pinLeft, pinTop, pinWidth, pinHeight);
		pinBitmap = imageLoader
				.load("Simple_classic/Complications BG/informative_analog_stress_01.png");
		pinWidget.setImage(pinBitmap);
		pinWidget.setColor(context.getColor(R.color.complication_stress_pin_color));
		// Pivot at the pin's centre, (46, 45) in the root, so setOrientation rotates the needle
		// about the hub that pin3 and pin2 form, both centred at (46, 44).
		pinWidget.setPivot(pinWidth / 2, pinHeight / 2);
		rootWidget.add(pinWidget);
		pin3Widget = new ImageWidget();
		pin3Widget.setGeometry(pin3Left, pin3Top, pin3Width, pin3Height);
		pin3Bitmap = imageLoader
				.load("Simple_classic/Complications BG/informative_analog_stress_03.png");
		pin3Widget.setImage(pin3Bitmap);
		pin3Widget.setColor(context.getColor(R.color.complication_stress_pin_color));
		rootWidget.add(pin3Widget);
		pin2Widget = new ImageWidget();
		pin2Widget.setGeometry(pin2Left, pin2Top, pin2Width, pin2Height);
		pin2Bitmap = imageLoader
				.load("Simple_classic/Complications BG/informative_analog_stress_02.png");
		// pin2 is left untinted; pin and pin3 share the pin colour resource.
		pin2Widget.setImage(pin2Bitmap);
		rootWidget.add(pin2Widget);
		iconWidget = new ImageWidget();
		iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
		iconWidget.setImage(imageLoader.load(
				"Simple_classic/Complications icon/Health icon/informative_analog_ic_stress.png"));
		rootWidget.add(iconWidget);
		// Both refresh calls need every widget above, so they come after the tree is built.
		refreshValues();
		refreshOverlay();
		if (!pinHidden) {
			setPinHidden(!isPreview() && hasData());
		}
		complicationHost.getComplicationIndex().addObserver(this);
		setBounds(ComplicationItem.previewBounds);
		setType(ComplicationBase.ComplicationType.NONE);
		setName("Stress");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each reference is nulled after cleanup, so a repeated onDestroy skips every block.
		if (healthModel != null) {
			DataBinder.unbind(healthModel, displayMode);
			healthModel.removeListener(DataKey.HEALTH_STRESS_VALUE, this);
			healthModel.removeListener(DataKey.HEALTH_STRESS_VALUE_MIN, this);
			healthModel.removeListener(DataKey.HEALTH_STRESS_VALUE_MAX, this);
			healthModel = null;
		}
		if (previewModel != null) {
			previewModel.release();
			previewModel = null;
		}
		if (complicationHost != null) {
			complicationHost.getComplicationIndex().removeObserver(this);
			complicationHost = null;
		}
	}
}
