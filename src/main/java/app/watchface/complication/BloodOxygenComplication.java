/*
 * Shows blood-oxygen saturation as a needle on a semicircular gauge, with a tinted gauge image, a
 * dark-theme overlay, a needle hub and an icon. Readings come from the live health model in normal
 * mode and from the preview health model otherwise. refreshValues pulls the value, minimum and
 * maximum, and updateGauge turns them into a needle orientation and a spoken name. Data events,
 * visibility changes and preview changes all lead into refreshValues, while colour changes only
 * reach refreshOverlay. registerHealth must run before any refresh; onDestroy unbinds the
 * listeners, releases the preview model and detaches the colour observer.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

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
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

public class BloodOxygenComplication extends ComplicationBase
		implements Observer<Integer>, DataListener {
	/**
	 * Needle limits in degrees. Their span of 166 scales every reading in updateGauge, and the
	 * clamps there keep the needle between them.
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
	public int gaugeLeft;
	public int gaugeTop;
	public int gaugeWidth;
	public ImageWidget gaugeWidget;
	/**
	 * Holds the SpO2 reading after refreshValues rescales it; it is not yet an angle. It starts at
	 * the raw invalid sentinel, but updateGauge is only reached through refreshValues, which
	 * overwrites it first.
	 */
	public float gaugeAngle = ModelHealth.INVALID_VALUE.intValue();
	public int iconHeight;
	public int iconLeft;
	public int iconTop;
	public int iconWidth;
	public ImageWidget iconWidget;
	public BitmapLoader imageLoader;
	/**
	 * Both limits start at the same sentinel, so a state that has not been refreshed counts as
	 * having no range.
	 */
	public float maxValue = ModelHealth.INVALID_VALUE.intValue();
	public float minValue = ModelHealth.INVALID_VALUE.intValue();
	public ImageWidget overlayWidget;
	public PreviewHealthModel previewModel;
	public int pinHeight;
	/**
	 * Mirrors whether pinWidget is hidden. Only setPinHidden writes it, and callers test it to
	 * skip a redundant hide.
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

	public BloodOxygenComplication(Context context, DisplayMode mode, ColorStorage storage) {
		super(context, "ComplicationBloodOxygen", mode);
		complicationHost = storage;
		accentColor = storage.getComplicationColor().color;
		// visibleFlag takes the dark-theme flag and decides whether the overlay image is shown.
		visibleFlag = storage.getComplicationColor().dark;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// refreshValues may already hide the pin; the check after it hides a still-visible pin
		// outside preview when hasData() is true.
		refreshValues();
		if (!pinHidden) {
			setPinHidden(!isPreview() && hasData());
		}
	}

	@Override
	public void onDataChanged(DataEvent event, DataEvent2 source) {
		// Only the three SpO2 keys trigger a refresh; events for other health keys are ignored.
		if (event.contains(DataKey.HEALTH_SPO2_VALUE)
				|| event.contains(DataKey.HEALTH_SPO2_VALUE_MIN)
				|| event.contains(DataKey.HEALTH_SPO2_VALUE_MAX)) {
			refreshValues();
		}
	}

	// Called when the complication colour setting changes.
	@Override
	public void onChanged(Integer value) {
		accentColor = complicationHost.getComplicationColor().color;
		visibleFlag = complicationHost.getComplicationColor().dark;
		// Colour changes repaint only the gauge tint and the overlay; the needle and the values
		// stay as they are.
		refreshOverlay();
	}

	public final void updateGauge() {
		// Float.compare matches the rescaled sentinel exactly. The grouping is invalid || (active &&
		// !preview) || min == max, and the last case keeps the division below from hitting zero.
		if (Float.compare(gaugeAngle, (ModelHealth.INVALID_VALUE.intValue() - 70f) * 3.36f) == 0 || hasData() && !isPreview()
				|| minValue == maxValue) {
			if (!pinHidden) {
				setPinHidden(true);
			}
			// false selects the description for the no-reading case. While the pin is hidden, the
			// needle keeps its previous orientation.
			setName(healthModel.getSpo2Description(false));
			return;
		}
		setPinHidden(false);
		// Maps the value from [minValue, maxValue] onto the gauge's angle range.
		float angle = (gaugeAngle - minValue)
				* Math.abs(BloodOxygenComplication.gaugeMaxAngle - BloodOxygenComplication.gaugeMinAngle)
				/ (maxValue - minValue);
		// Example: a reading of 95 is rescaled to (95 - 70) * 3.36 = 84. With min 0 and max 100
		// this gives 84 * 166 / 100 = 139.44, and adding -83 yields 56.44 degrees, which is inside
		// the limits.
		float orientation = angle + BloodOxygenComplication.gaugeMinAngle;
		// Catches values outside [minValue, maxValue]; for example, a computed 120 becomes 83.
		if (orientation <= BloodOxygenComplication.gaugeMinAngle) {
			orientation = BloodOxygenComplication.gaugeMinAngle;
		} else if (orientation >= BloodOxygenComplication.gaugeMaxAngle) {
			orientation = BloodOxygenComplication.gaugeMaxAngle;
		}
		pinWidget.setOrientation(orientation);
		setName(healthModel.getSpo2Description(true));
	}

	public final void registerHealth() {
		// Fetches the shared health model from DataManager and binds it for this display mode.
		// onDestroy undoes the binding and the three listeners.
		healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
		DataBinder.bind(healthModel, displayMode);
		healthModel.addListener(DataKey.HEALTH_SPO2_VALUE, this);
		healthModel.addListener(DataKey.HEALTH_SPO2_VALUE_MIN, this);
		healthModel.addListener(DataKey.HEALTH_SPO2_VALUE_MAX, this);
		previewModel = (PreviewHealthModel) DataManager.getInstance()
				.getModel(ModelType.PREVIEW_HEALTH);
		// The preview model is started here and released in onDestroy; refreshValues reads it in
		// non-normal modes and in preview.
		previewModel.start();
	}

	public final void setPinHidden(boolean hidden) {
		// Both branches set pinHidden and the widget's visibility together, so the two never
		// disagree.
		if (hidden) {
			pinHidden = true;
			pinWidget.setVisible(false);
			return;
		}
		pinHidden = false;
		pinWidget.setVisible(true);
	}

	public final void refreshOverlay() {
		gaugeWidget.setColor(accentColor);
		overlayWidget.setVisible(visibleFlag);
	}

	public final void refreshValues() {
		// The SpO2 reading is rescaled before it is placed on the gauge.
		if (displayMode != DisplayMode.NORMAL || isPreview()) {
			gaugeAngle = (previewModel.getSpo2Value() - 70f) * 3.36f;
			minValue = previewModel.getSpo2Min();
			maxValue = previewModel.getSpo2Max();
		} else {
			gaugeAngle = (healthModel.getSpo2Value() - 70f) * 3.36f;
			minValue = healthModel.getSpo2Min();
			maxValue = healthModel.getSpo2Max();
		}
		updateGauge();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("ComplicationBloodOxygen", "onCreate()");
		// registerHealth comes first because refreshValues, near the end of this method,
		// dereferences healthModel and previewModel.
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
		gaugeWidget.setImage(imageLoader.load(
				"Simple_classic/Complications BG/Small/Gauge/simple_classic_oxygen_gauge_small.png"));
		rootWidget.add(gaugeWidget);
		overlayWidget = new ImageWidget();
		overlayWidget.setGeometry(gaugeLeft, gaugeTop, gaugeWidth, gaugeHeight);
		overlayWidget.setImage(imageLoader.load(
				"Simple_classic/Complications BG/Small/Gauge/simple_classic_oxygen_overlay_gauge_small.png"));
		rootWidget.add(overlayWidget);
		pinWidget = new ImageWidget();
		pinWidget.setGeometry(pinLeft, pinTop, pinWidth, pinHeight);
		pinBitmap = imageLoader
				.load("Simple_classic/Complications BG/informative_analog_stress_01.png");
		pinWidget.setImage(pinBitmap);
		pinWidget.setColor(context.getColor(R.color.complication_stress_pin_color));
		// The pivot is the pin's centre, (5, 25) locally or (46, 45) in the root. setOrientation
		// therefore swings the needle around that point, under pin3 and pin2, whose centres both
		// sit at (46, 44).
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
		pin2Widget.setImage(pin2Bitmap);
		// pin2 keeps its image colours; only pin and pin3 take the pin colour resource.
		rootWidget.add(pin2Widget);
		iconWidget = new ImageWidget();
		iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
		iconWidget.setImage(imageLoader.load(
				"Simple_classic/Complications icon/Health icon/informative_analog_ic_oxygen_saturation.png"));
		rootWidget.add(iconWidget);
		setBounds(ComplicationItem.previewBounds);
		setType(ComplicationBase.ComplicationType.NONE);
		// refreshOverlay and refreshValues run only after every widget they touch has been built.
		refreshOverlay();
		refreshValues();
		if (!pinHidden) {
			setPinHidden(!isPreview() && hasData());
		}
		complicationHost.getComplicationIndex().addObserver(this);
		setName("Blood Oxygen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each reference is cleared after its cleanup, so a repeated onDestroy skips all three
		// blocks.
		if (healthModel != null) {
			DataBinder.unbind(healthModel, displayMode);
			healthModel.removeListener(DataKey.HEALTH_SPO2_VALUE, this);
			healthModel.removeListener(DataKey.HEALTH_SPO2_VALUE_MIN, this);
			healthModel.removeListener(DataKey.HEALTH_SPO2_VALUE_MAX, this);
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

	@Override
	public void onPreviewChanged(boolean active) {
		super.onPreviewChanged(active);
		// The pin is shown unless the complication is outside preview while active is true. When
		// active is false, the values are re-read, and that may hide the pin again.
		setPinHidden(!isPreview() && active);
		if (!active) {
			refreshValues();
		}
	}
}
