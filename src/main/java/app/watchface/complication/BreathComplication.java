/*
 * Draws a fixed icon complication: a tinted background image with an icon on top, inside a
 * container placed at the preview bounds. The constructor reads the first colour and dark flag
 * from the shared ColorStorage. onCreate builds the widgets, applies those colours, then
 * subscribes to the storage's complication index. Each later index change re-reads colour and dark
 * from storage and repaints through updateColors. onDestroy unsubscribes and drops the storage.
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

public class BreathComplication extends ComplicationBase implements Observer<Integer> {
    private static final String TAG = "ComplicationBreath";

    public ColorStorage colorStorage;
    public int left;
    public int top;
    public int width;
    public int height;
    public Boolean dark;

    public int color;
    public int iconColor;

    public FaceWidget container;
    public ImageWidget background;
    public ImageWidget icon;
    public BitmapLoader imageLoader;
    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    public BreathComplication(final Context context, DisplayMode mode, ColorStorage colorStorage) {
        // context와 mode를 super시킴
        super(context, TAG, mode);
        this.colorStorage = colorStorage;
        // These are starting values only: onCreate's updateColors uses them first, and every
        // onChanged replaces them.
        this.color = this.colorStorage.getComplicationColor().color;
        this.dark = this.colorStorage.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer index) {
        // The index argument is ignored, and the current colour entry is read back from storage,
        // so any index change repaints with whatever getComplicationColor returns at that moment.
        this.color = this.colorStorage.getComplicationColor().color;
        this.dark = this.colorStorage.getComplicationColor().dark;
        updateColors();
    }

    // icon 색상 변경
    public final void updateColors(){
        // icon 색
        if(this.dark) iconColor = context.getColor(R.color.complication_dark_color);
        else iconColor = context.getColor(R.color.complication_light_color);
        // Needs background and icon to exist, so it only works after onCreate has built them.
        background.setColor(color);
        icon.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate" + displayMode);

        // preview사용할 것 preview컴플리케이션 크기 확인 preview컴플리케이션 - 존재
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        // The 48-pixel icon box at 22,22 leaves even margins only when the container is 92 pixels
        // across, since 22 + 48 + 22 = 92.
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
        // The background overhangs the container by 2 pixels on every side. For a width of 92 it
        // spans x from -2 to 94, which is 96 pixels.
        background.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(backgroundBitmap);
        container.add(background);

        // icon
        // 아이콘을 위한 좌표
        icon = new ImageWidget();
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        // 아이콘 경로
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Exercise icon/informative_analog_ic_breath.png");
        icon.setImage(iconBitmap);
        container.add(icon);

        updateColors();
        // The subscription comes after updateColors, so the first onChanged callback always finds
        // the background and icon already built.
        colorStorage.getComplicationIndex().addObserver(this);

        setBounds(ComplicationItem.previewBounds);
        setType(ComplicationType.BREATHE);
        setName("Breathe");   // preview 띄어주는 란
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy" + displayMode);
        super.onDestroy();
        // The guard makes a repeated onDestroy harmless. After this runs, colorStorage is
        // null, so onChanged must not run again.
        if(colorStorage != null) {
            colorStorage.getComplicationIndex().removeObserver(this);
            colorStorage = null;
         }
        }

}
