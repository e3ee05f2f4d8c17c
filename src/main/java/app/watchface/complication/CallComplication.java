/*
 * Shows a call-history complication as a fixed icon on a tinted background, placed at the preview
 * bounds. Colour and the dark flag come from the shared ColorStorage at construction. onCreate
 * builds the container, the background and an icon widget with no image yet. updateColors then
 * tints the background, picks the icon tint and loads the icon through updateIcon. Changes to the
 * storage's complication index re-read the colours and repeat that path, and onDestroy
 * unsubscribes and clears the storage reference.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.simpleclassic.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import app.util.Logger;
import androidx.wear.watchface.Observer;
import watchface.simpleclassic.ColorStorage;
import watchface.simpleclassic.ComplicationItem;

public class CallComplication extends ComplicationBase implements Observer<Integer> {
    private static final String TAG = "ComplicationCall";

    public ColorStorage colorStorage;
    public FaceWidget container;

    public int left;
    public int top;
    public int width;
    public int height;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public Boolean dark;
    public int color;
    public int iconColor;

    public ImageWidget background;
    public ImageWidget icon;
    public BitmapLoader imageLoader;
    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    public CallComplication(final Context context, DisplayMode mode, ColorStorage colorStorage) {
        super(context, TAG, mode);
        this.colorStorage = colorStorage;

        this.color = this.colorStorage.getComplicationColor().color;
        this.dark = this.colorStorage.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer index) {
        Logger.debug(TAG,"onChanged color");
        // The passed index is not used; storage is the source of the current colour entry.
        this.color = this.colorStorage.getComplicationColor().color;
        this.dark = this.colorStorage.getComplicationColor().dark;
        updateColors();
    }

    /**
     * Reloads the icon bitmap from assets on every call, then applies iconColor, so callers must
     * set iconColor first, as updateColors does.
     */
    public final void updateIcon() {
        // icon
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Device icon/informative_analog_ic_call.png");
        icon.setImage(iconBitmap);
        icon.setColor(iconColor);
    }

    /**
     * Requires background and icon from onCreate. The icon gets its image here rather than in
     * onCreate, so it stays blank until this first runs.
     */
    public final void updateColors() {
        background.setColor(color);
        if(this.dark) iconColor = context.getColor(R.color.complication_dark_color);
        else iconColor = context.getColor(R.color.complication_light_color);
        updateIcon();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");
        // preview사용할 것 preview컴플리케이션 크기 확인 preview컴플리케이션 - 존재
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        // With a 92-pixel container, the 48-pixel icon at 22 leaves equal 22-pixel margins on both
        // sides.
        iconX = 22;
        iconY = 22;
        iconWidth = 48;
        iconHeight = 48;

        // 컨테이너
        container = createFaceWidget();
        container.setGeometry(left, top, width, height);

        // 이미지 로드
        imageLoader = new BitmapLoader(context);

        // background
        background = new ImageWidget();
        // Extends 2 pixels past the container on each side. For example, a 92-pixel width gives a
        // 96-pixel image starting at -2.
        background.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(backgroundBitmap);
        container.add(background);

        // icon
        icon = new ImageWidget();
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        container.add(icon);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.NONE);
        // Colours and the icon image are applied before subscribing, so onChanged can only arrive
        // once both widgets exist.
        updateColors();
        colorStorage.getComplicationIndex().addObserver(this);
        setName("Call History");   // preview 띄어주는 란

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is no null guard. This must run at most once, because colorStorage is null
        // afterwards and a second call would throw NullPointerException.
        colorStorage.getComplicationIndex().removeObserver(this);
        colorStorage = null;

    }
}
