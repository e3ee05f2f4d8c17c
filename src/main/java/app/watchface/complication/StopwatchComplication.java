/*
 * Draws a fixed stopwatch launcher complication: a tinted background plate with a stopwatch icon,
 * placed at the shared preview bounds. The constructor captures the colour and dark flag from
 * ColorStorage. onCreate builds the widgets, paints them through updateColors and registers for
 * index changes. onChanged re-reads storage and repaints. The name comes from a localized string
 * resource, set both in onCreate and again whenever the base class applies its label.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

public class StopwatchComplication extends ComplicationBase implements Observer<Integer> {
	public int boundsHeight;
	public int boundsLeft;
	public int boundsTop;
	public int boundsWidth;
	public int color;
	public Bitmap backgroundBitmap;
	public ImageWidget backgroundWidget;
	public ColorStorage complicationHost;
	public Boolean darkTheme;
	public Bitmap iconBitmap;
	public int iconHeight;
	public int iconLeft;
	public int iconTop;
	public int iconWidth;
	public ImageWidget iconWidget;
	public BitmapLoader imageLoader;
	public FaceWidget rootWidget;
	public int tintColor;

	public StopwatchComplication(Context context, DisplayMode mode, ColorStorage storage) {
		super(context, "ComplicationStopwatch", mode);
		complicationHost = storage;
		color = storage.getComplicationColor().color;
		darkTheme = storage.getComplicationColor().dark;
	}

	@Override
	public void applyLabel() {
		// After the base class applies its label, the name is set back to the localized stopwatch
		// string, the same one onCreate uses.
		super.applyLabel();
		setName(context.getString(R.string.compl_name_stopwatch));
	}

	// Called when the complication colour setting changes.
	@Override
	public void onChanged(Integer value) {
		// The value passed in is not used; colour and dark flag are re-read together from storage.
		color = complicationHost.getComplicationColor().color;
		darkTheme = complicationHost.getComplicationColor().dark;
		updateColors();
	}

	public final void updateColors() {
		// darkTheme is unboxed here, so it must be non-null. It chooses which theme colour
		// resource tints the icon, while the background gets the stored colour unchanged.
		if (darkTheme) {
			tintColor = context.getColor(R.color.complication_dark_color);
		} else {
			tintColor = context.getColor(R.color.complication_light_color);
		}
		backgroundWidget.setColor(color);
		iconWidget.setColor(tintColor);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("ComplicationStopwatch", "onCreate" + displayMode);
		Rect rect = ComplicationItem.previewBounds;
		boundsLeft = rect.left;
		boundsTop = rect.top;
		boundsWidth = ComplicationItem.previewSize.getWidth();
		boundsHeight = ComplicationItem.previewSize.getHeight();
		iconLeft = 22;
		iconTop = 22;
		iconWidth = 48;
		iconHeight = 48;
		rootWidget = createFaceWidget();
		rootWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);
		imageLoader = new BitmapLoader(context);
		backgroundWidget = new ImageWidget();
		// Grown by 4 and shifted by -2 on both axes, the background extends 2 pixels past the root
		// on each side.
		backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
		backgroundBitmap = imageLoader
				.load("Simple_classic/simple_classic_chronograph_bg_small.png");
		backgroundWidget.setImage(backgroundBitmap);
		rootWidget.add(backgroundWidget);
		iconWidget = new ImageWidget();
		iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
		iconBitmap = imageLoader.load(
				"Simple_classic/Complications icon/Time_Date icon/informative_analog_ic_stopwatch.png");
		iconWidget.setImage(iconBitmap);
		rootWidget.add(iconWidget);
		// Both widgets must exist before this call, since updateColors sets a colour on each of
		// them.
		updateColors();
		// Registered only after the widgets are built, so an early emission cannot reach
		// updateColors with null widgets.
		complicationHost.getComplicationIndex().addObserver(this);
		setBounds(ComplicationItem.previewBounds);
		setType(ComplicationBase.ComplicationType.STOPWATCH);
		setName(context.getString(R.string.compl_name_stopwatch));
	}

	@Override
	public void onDestroy() {
		Log.d("ComplicationStopwatch", "onDestroy" + displayMode);
		super.onDestroy();
		// complicationHost is nulled after removal, which makes a second onDestroy skip this
		// block.
		if (complicationHost != null) {
			complicationHost.getComplicationIndex().removeObserver(this);
			complicationHost = null;
		}
	}
}
