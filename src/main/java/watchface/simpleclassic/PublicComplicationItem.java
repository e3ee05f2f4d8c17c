/*
 * Lays out a generic complication tile in one of three formats, or hides it, and fills it with
 * text, an icon and text, or two lines of text. A caller picks the layout with applyMode, which
 * moves widgets and shows or hides them, and writes content with setPrimaryText, setIconText or
 * setTwoTexts. Layout and content are set separately, so content written for one format stays in
 * widgets that another format hides. Font sizes shrink as text gets longer, and every content
 * write takes its color from the current style. onChanged recolors the background, the icon and
 * both texts when the style's complication index changes.
 */
package watchface.simpleclassic;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapLoader;
import app.util.Logger;

import androidx.wear.watchface.Observer;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Public complication tile laid out in one of the ComplicationFormat values. Its widgets are null
 * until onCreate runs, so every show, set and onChanged call must come after it.
 */
public class PublicComplicationItem extends ComplicationBase implements Observer<Integer> {

    private static final String TAG = "SimpleClassicPublicComplicationItem";

    public FaceWidget root;
    public ImageWidget background;
    public ImageWidget icon;
    public TextWidget secondaryText;
    public TextWidget primaryText;

    public ColorStorage styleHolder;
    public int color;
    public Boolean dark;
    public int textColor;

    /**
     * Read once in the constructor from the preview bounds and size, and fixed afterwards.
     */
    public final int baseLeft;
    public final int baseTop;
    public final int baseWidth;
    public final int baseHeight;

    /**
     * These geometry fields are rewritten by the show methods each time a layout is applied.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int primaryTextX;
    public int primaryTextY;
    public int primaryTextWidth;
    public int primaryTextHeight;

    // Display formats of a public complication
    public enum ComplicationFormat {
        /**
         * COMPLICATION_NONE and COMPLICATION_FORMAT_MAX have no layout of their own, so applyMode
         * sends them to showNoData.
         */
        COMPLICATION_NONE,
        COMPLICATION_TEXT_ONLY,
        COMPLICATION_ICON_TEXT,
        COMPLICATION_TEXT_TEXT,
        COMPLICATION_FORMAT_MAX
    }

    public PublicComplicationItem(Context ctx, DisplayMode displayMode, ColorStorage styleHolder) {
        super(ctx, TAG, displayMode);
        baseLeft = ComplicationItem.previewBounds.left;
        baseTop = ComplicationItem.previewBounds.top;
        baseWidth = ComplicationItem.previewSize.getWidth();
        baseHeight = ComplicationItem.previewSize.getHeight();
        this.styleHolder = styleHolder;
        this.color = styleHolder.getComplicationColor().color;
        this.dark = styleHolder.getComplicationColor().dark;
    }

    /**
     * Reads the style on each call rather than the cached dark field, so the result follows the
     * current setting even before onChanged has run.
     */
    public final int themeColor() {
        if (styleHolder.getComplicationColor().dark) {
            return context.getColor(R.color.complication_dark_color);
        } else {
            return context.getColor(R.color.complication_light_color);
        }
    }

    /**
     * Counts UTF-16 chars from String.length(). For example, length 7 gives 19, length 5 gives 23,
     * length 3 gives 29, and length 2 or 0 gives 32.
     */
    public final int primaryTextSize(int textLength) {
        if(textLength >= 6)
            return 19;
        else if(textLength >= 4)
            return 23;
        else if(textLength >= 3)
            return 29;
        else
            return 32;
    }

    /**
     * Lengths of 4 and above both give 17, and anything shorter, such as a 3-char text, gives 18.
     */
    public final int secondaryTextSize(int textLength) {
        if(textLength >= 6) {
            return 17;
        } else if(textLength >= 4) {
            return 17;
        } else {
            return 18;
        }
    }

    @Override
    public void onChanged(Integer colorId) {
        Logger.info(TAG, "onChanged color");
        this.color = styleHolder.getComplicationColor().color;
        this.dark = styleHolder.getComplicationColor().dark;
        // The background takes the raw style color, while the icon and both texts take the theme
        // text color that the set methods also use through themeColor.
        background.setColor(this.color);
        if (dark) {
            textColor = context.getColor(R.color.complication_dark_color);
        } else {
            textColor = context.getColor(R.color.complication_light_color);
        }
        icon.setColor(textColor);
        primaryText.setColor(textColor);
        secondaryText.setColor(textColor);
    }

    public final void showNoData() {
            Logger.info(TAG, "public complication with nodata");
            // Each widget is changed only when its visibility differs, and the background is
            // hidden too, so the whole tile goes blank.
            if (background.getVisible())
                background.setVisible(false);

            if (secondaryText.getVisible())
                secondaryText.setVisible(false);

            if (primaryText.getVisible())
                primaryText.setVisible(false);

            if (icon.getVisible())
                icon.setVisible(false);
    }

    public final void showIconText() {
        if (!background.getVisible())
            background.setVisible(true);

        if (!primaryText.getVisible())
            primaryText.setVisible(true);

        if (secondaryText.getVisible())
            secondaryText.setVisible(false);

        if (!icon.getVisible())
            icon.setVisible(true);

        // Places a 22 px icon at x 36, y 16, above a primary text band 92 wide that runs from y 40
        // to y 78.
        iconX = 36;
        iconY = 16;
        iconWidth = 22;
        iconHeight = 22;
        primaryTextX = 0;
        primaryTextY = 40;
        primaryTextWidth = 92;
        primaryTextHeight = 38;
        primaryText.setGeometry(primaryTextX, primaryTextY, primaryTextWidth, primaryTextHeight);
        primaryText.setAlign(TextWidget.Align.CENTER);
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
    }

    public final void showTextOnly() {
        if (!background.getVisible())
            background.setVisible(true);

        if (!primaryText.getVisible())
            primaryText.setVisible(true);

        if (secondaryText.getVisible())
            secondaryText.setVisible(false);

        if (icon.getVisible())
            icon.setVisible(false);

        // A single band from y 33 to y 60, with the icon and the secondary line hidden.
        primaryTextX = 0;
        primaryTextY = 33;
        primaryTextWidth = 92;
        primaryTextHeight = 27;
        primaryText.setGeometry(primaryTextX, primaryTextY, primaryTextWidth, primaryTextHeight);
        primaryText.setAlign(TextWidget.Align.CENTER);
    }

    public final void showTextText() {
        if (!background.getVisible())
            background.setVisible(true);

        if (!primaryText.getVisible())
            primaryText.setVisible(true);

        if (!secondaryText.getVisible())
            secondaryText.setVisible(true);

        if (icon.getVisible())
            icon.setVisible(false);


        // The secondary line sits at 11,19 with size 70 by 18, above the same primary band used by
        // showIconText.
        textX = 11;
        textY = 19;
        textWidth = 70;
        textHeight = 18;

        primaryTextX = 0;
        primaryTextY = 40;
        primaryTextWidth = 92;
        primaryTextHeight = 38;
        primaryText.setGeometry(primaryTextX, primaryTextY, primaryTextWidth, primaryTextHeight);
        primaryText.setAlign(TextWidget.Align.CENTER);
        secondaryText.setGeometry(textX, textY, textWidth, textHeight);
        secondaryText.setAlign(TextWidget.Align.CENTER);
    }

    public void setPrimaryText(String complicationText) {
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        // For example, "12345" has length 5 and is drawn at size 23.
        builder.setFont("sec-medium", primaryTextSize(complicationText.length()));
        builder.setColor(themeColor());
        builder.setText(complicationText);
        builder.endSpan();
        builder.end();
        primaryText.setTextNodes(builder.build());
    }

    public void setIconText(String complicationText, Bitmap iconBitmap) {
        int color = themeColor();
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        // Uses Roboto-Medium where the other setters use sec-medium, and tints the icon with the
        // same theme color as the text.
        builder.setFont("Roboto-Medium", primaryTextSize(complicationText.length()));
        builder.setColor(color);
        builder.setText(complicationText);
        builder.endSpan();
        builder.end();
        primaryText.setTextNodes(builder.build());
        icon.setImage(iconBitmap);
        icon.setColor(color);
    }

    public void setTwoTexts(String primaryTextTitle, String secondaryTextTitle) {
        // Both lines share one theme color but are sized separately, each from its own length.
        int color = themeColor();
        TextNodes.TextNodesBuilder primaryBuilder = new TextNodes.TextNodesBuilder();
        primaryBuilder.setFont("sec-medium", primaryTextSize(primaryTextTitle.length()));
        primaryBuilder.setColor(color);
        primaryBuilder.setText(primaryTextTitle);
        primaryBuilder.endSpan();
        primaryBuilder.end();
        primaryText.setTextNodes(primaryBuilder.build());

        TextNodes.TextNodesBuilder secondaryBuilder = new TextNodes.TextNodesBuilder();
        secondaryBuilder.setFont("sec-medium", secondaryTextSize(secondaryTextTitle.length()));
        secondaryBuilder.setColor(color);
        secondaryBuilder.setText(secondaryTextTitle);
        secondaryBuilder.endSpan();
        secondaryBuilder.end();
        secondaryText.setTextNodes(secondaryBuilder.build());
    }

    /**
     * The parameter named displayMode is a ComplicationFormat and hides the inherited display mode
     * field. Every value without its own case goes to showNoData.
     */
    public void applyMode(ComplicationFormat displayMode) {
        switch (displayMode) {
            case COMPLICATION_TEXT_ONLY:
                showTextOnly();
                break;
            case COMPLICATION_ICON_TEXT:
                showIconText();
                break;
            case COMPLICATION_TEXT_TEXT:
                showTextText();
                break;
            default:
                showNoData();
                break;
        }
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        this.root = createFaceWidget();
        root.setGeometry(baseLeft, baseTop, baseWidth, baseHeight);

        // Background
        background = new ImageWidget();
        // Extends 2 px past every edge, so width and height grow by 4.
        background.setGeometry(-2, -2, baseWidth + 4, baseHeight + 4);
        BitmapLoader imageLoader = new BitmapLoader(context);
        Bitmap backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(backgroundBitmap);
        background.setColor(this.styleHolder.getComplicationColor().color);
        this.root.add(background);
        // The background stays hidden until a show method makes it visible; the icon and texts get
        // no geometry until applyMode runs.
        background.setVisible(false);

        icon = new ImageWidget();
        this.root.add(icon);

        secondaryText = new TextWidget();
        this.root.add(secondaryText);

        primaryText = new TextWidget();
        this.root.add(primaryText);

        // Done last. onChanged dereferences all four widgets, so this is passed on only after they exist.
        styleHolder.getComplicationIndex().addObserver(this);
    }
}
