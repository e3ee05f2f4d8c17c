/*
 * Draws a fixed Bixby launcher complication: a tinted background plate with a device icon on top,
 * sized from the shared preview bounds. The constructor takes a snapshot of the colour and dark
 * flag from ColorStorage. onCreate builds the widget tree and applies those colours. onChanged
 * re-reads storage and repaints whenever the observed complication index emits. onCreate must run
 * before onChanged or updateColors, because both write to widgets that onCreate creates; onDestroy
 * detaches the observer.
 */
package app.watchface.complication;

import androidx.wear.watchface.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

public class BixbyComplication extends ComplicationBase implements Observer<Integer> {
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

	public BixbyComplication(Context context, DisplayMode mode, ColorStorage storage) {
		super(context, "ComplicationBixby", mode);
		complicationHost = storage;
		color = storage.getComplicationColor().color;
		darkTheme = storage.getComplicationColor().dark;
	}

	// Called when the complication colour setting changes.
	@Override
	public void onChanged(Integer value) {
		// The emitted value is ignored; colour and dark flag are both re-read from storage, so
		// they always come from the same current setting.
		color = complicationHost.getComplicationColor().color;
		darkTheme = complicationHost.getComplicationColor().dark;
		updateColors();
	}

	public final void updateColors() {
		// darkTheme is a boxed Boolean, so a null here would throw NullPointerException on
		// unboxing. The flag only picks which theme colour resource tints the icon; the background
		// takes the stored colour directly.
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
		Logger.debug("ComplicationBixby", "onCreate" + displayMode);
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
		// The background is offset by -2 and grown by 4 in each dimension, so it overhangs the
		// root widget by 2 pixels on every side.
		backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
		backgroundBitmap = imageLoader
				.load("Simple_classic/simple_classic_chronograph_bg_small.png");
		backgroundWidget.setImage(backgroundBitmap);
		rootWidget.add(backgroundWidget);
		iconWidget = new ImageWidget();
		iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
		iconBitmap = imageLoader.load(
				"Simple_classic/Complications icon/Small/Device icon/simple_classic_ic_bixby_small.png");
		iconWidget.setImage(iconBitmap);
		rootWidget.add(iconWidget);
		// Runs only after both widgets exist, because updateColors dereferences backgroundWidget
		// and iconWidget.
		updateColors();
		complicationHost.getComplicationIndex().addObserver(this);
		setBounds(ComplicationItem.previewBounds);
		setType(ComplicationBase.ComplicationType.BIXBY);
		setName("Bixby");
	}

	@Override
	public void onDestroy() {
		Logger.debug("ComplicationBixby", "onDestroy" + displayMode);
		super.onDestroy();
		// The first onDestroy clears complicationHost, so this check lets a repeated call skip the
		// observer removal.
		if (complicationHost != null) {
			complicationHost.getComplicationIndex().removeObserver(this);
			complicationHost = null;
		}
	}
}
