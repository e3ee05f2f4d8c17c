/*
 * Draws a fixed "D day" label above a signed day count, on an accent-tinted background, with no
 * data model behind it: the count is whatever daysRemaining holds. onCreate builds the background,
 * label and counter widgets, renders both texts, and then subscribes to the host's complication
 * index. Each index change reads the accent color and dark flag again and redraws through
 * updateColors. updateCounter picks one of three sizes from the count's magnitude and also sets
 * the complication's name from it. onDestroy only removes the index observer.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.text.BitmapNode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;
import androidx.wear.watchface.Observer;

public class DayCounterComplication extends ComplicationBase implements Observer<Integer> {
    public TextWidget counterWidget;
    public TextWidget labelWidget;
    public ImageWidget backgroundWidget;
    public ColorStorage complicationHost;
    /**
     * Signed count shown in the counter. The constructor seeds it and nothing in this class
     * changes it afterward.
     */
    public int daysRemaining;
    public int accentColor;
    public Boolean darkMode;

    public FaceWidget rootWidget;
    public BitmapLoader imageLoader;
    public int top, left, width, height, textColor;
    public int labelX, labelY, labelWidth, labelHeight, labelTextSize;
    public int counterX, counterY, counterWidth, counterHeight, counterTextSize;
    public int colonX, colonY;
    public Bitmap backgroundBitmap;

    public DayCounterComplication(Context context, final DisplayMode displayMode, ColorStorage host) {
        super(context, "ComplicationDayCounter", displayMode);
        complicationHost = host;
        accentColor = host.getComplicationColor().color;
        darkMode = host.getComplicationColor().dark;
        // For -9, Math.abs gives 9, which is not above 9. updateCounter therefore uses the largest
        // layout, 32-size text in a 32x38 box at (30,40), showing "-9".
        daysRemaining = -9;
    }


    @Override
    public void onChanged(Integer i) {
        Logger.debug("ComplicationDayCounter", "onchanged color");
        this.accentColor = complicationHost.getComplicationColor().color;
        this.darkMode = complicationHost.getComplicationColor().dark;
        updateColors();
    }

    /**
     * Picks the text color from darkMode, then rebuilds the label and the counter so their text
     * nodes carry the new color.
     */
    public final void updateColors() {
        backgroundWidget.setColor(this.accentColor);
        if (darkMode) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
        backgroundWidget.setColor(this.accentColor);
        updateLabel();
        updateCounter();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ComplicationDayCounter", "onCreate");
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();
        labelX = 11;
        labelY = 20;
        labelWidth = 70;
        labelHeight = 20;
        labelTextSize = 18;
        // Position handed to the colon bitmap node below; that node's height is derived from
        // counterHeight.
        colonX = 6;
        colonY = 27;
        if (darkMode) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
        rootWidget = createFaceWidget();
        rootWidget.setGeometry(left, top, width, height);
        imageLoader = new BitmapLoader(context);
        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        backgroundWidget.setImage(backgroundBitmap);
        backgroundWidget.setColor(accentColor);
        rootWidget.add(backgroundWidget);
        labelWidget = new TextWidget();
        labelWidget.setGeometry(labelX, labelY, labelWidth, labelHeight);
        labelWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(labelWidget);
        counterWidget = new TextWidget();
        // The counter geometry fields are still zero at this point. updateCounter below replaces
        // this geometry according to daysRemaining.
        counterWidget.setGeometry(counterX, counterY, counterWidth, counterHeight);
        counterWidget.setAlign(TextWidget.Align.CENTER);
        final Bitmap colon = imageLoader.load("Simple_classic/Complications BG/informative_analog_sunrise_colon.png");
        // The colon node is built but never added to the layout.
        new BitmapNode(colon, colonX, colonY, counterHeight - 5);
        rootWidget.add(counterWidget);
        // The bounds come from the same previewBounds rectangle used for the root geometry.
        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationBase.ComplicationType.NONE);
        // Both texts are built before the listener is attached, so onChanged never runs on empty widgets.
        updateLabel();
        updateCounter();
        complicationHost.getComplicationIndex().addObserver(this);
    }

    public void updateCounter() {
        // Three layouts chosen by magnitude. Above 99 (e.g. -150 or 120) gets size 23 in a 52-wide
        // box. 10 to 99 gets size 29 in a 45-wide box. 0 to 9 gets size 32 in a 32-wide box. Wider
        // numbers get smaller text.
        if (Math.abs(daysRemaining) > 99) {
            counterX = 20;
            counterY = 44;
            counterWidth = 52;
            counterHeight = 27;
            counterTextSize = 23;
        } else if (Math.abs(daysRemaining) > 9) {
            counterX = 23;
            counterY = 41;
            counterWidth = 45;
            counterHeight = 34;
            counterTextSize = 29;
        } else {
            counterX = 30;
            counterY = 40;
            counterWidth = 32;
            counterHeight = 38;
            counterTextSize = 32;
        }
        counterWidget.setGeometry(counterX, counterY, counterWidth, counterHeight);
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", counterTextSize);
        builder.setColor(textColor);
        // Integer.toString keeps the minus sign, so -12 renders as "-12" and uses the 10 to 99
        // layout.
        builder.setText(Integer.toString(daysRemaining));
        builder.endSpan();
        builder.end();
        final TextNodes nodes = builder.build();
        counterWidget.setTextNodes(nodes);
        // The name embeds the raw signed value, e.g. "Remainning -9 days".
        setName("Remainning " + daysRemaining + " days");
    }

    public void updateLabel() {
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", labelTextSize);
        builder.setColor(textColor);
        builder.setText("D day");
        builder.endSpan();
        builder.end();
        final TextNodes nodes = builder.build();
        labelWidget.setTextNodes(nodes);
    }


    @Override
    public void onDestroy() {
        Logger.debug("ComplicationDayCounter", "onDestroy");
        super.onDestroy();
        // Only the observer needs removing, since this class binds no data models.
        complicationHost.getComplicationIndex().removeObserver(this);
        complicationHost = null;
    }

}
