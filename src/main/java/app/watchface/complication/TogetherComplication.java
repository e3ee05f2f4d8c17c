/*
 * Shows a fixed icon complication: a tinted background with an icon, inside a container placed at
 * the preview bounds. The constructor takes the first colour and dark flag from the shared
 * ColorStorage. onCreate builds the widgets, paints them, then subscribes to the storage's
 * complication index. Every later index change re-reads the colour entry and repaints through
 * updateColors. onDestroy unsubscribes and drops the storage reference.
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

public class TogetherComplication extends ComplicationBase implements Observer<Integer> {
    private static final String TAG = "ComplicationTogether";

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

    public TogetherComplication(final Context context, DisplayMode mode, ColorStorage colorStorage) {
        // context와 mode를 super시킴
        super(context, TAG, mode);
        this.colorStorage = colorStorage;
        // Only a starting value: onCreate's updateColors uses it first, and every onChanged
        // replaces it.
        this.color = this.colorStorage.getComplicationColor().color;
        this.dark = this.colorStorage.getComplicationColor().dark;
    }

    @Override
    public void onChanged(Integer index) {
        // The index is ignored; the storage's current colour entry is read back instead.
        this.color = this.colorStorage.getComplicationColor().color;
        this.dark = this.colorStorage.getComplicationColor().dark;
        updateColors();
    }

    // icon 색상 변경
    public final void updateColors(){
        // icon 색
        if(this.dark) iconColor = context.getColor(R.color.complication_dark_color);
        else iconColor = context.getColor(R.color.complication_light_color);
        // Requires onCreate to have built background and icon. onChanged only reaches here after
        // that, because subscribing happens last.
        background.setColor(color);
        icon.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate" + displayMode);

        // preview사용할 것 preview컴플리케이션 크기 확인 preview컴플리케이션 - 존재
        left = ComplicationItem.previewBounds.left;
        top = ComplicationItem.previewBounds.top;
        width = ComplicationItem.previewSize.getWidth();
        height = ComplicationItem.previewSize.getHeight();

        // A 48-pixel icon at 22,22 leaves even 22-pixel margins when the container is 92 pixels
        // wide.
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
        // Spans 2 pixels past each container edge, for example x from -2 to 94 for a 92-pixel
        // width.
        background.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Simple_classic/simple_classic_chronograph_bg_small.png");
        background.setImage(backgroundBitmap);
        container.add(background);

        // icon
        // 아이콘을 위한 좌표
        icon = new ImageWidget();
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        // 아이콘 경로
        iconBitmap = imageLoader.load("Simple_classic/Complications icon/Exercise icon/informative_analog_ic_steps_challenge.png");
        icon.setImage(iconBitmap);
        container.add(icon);

        updateColors();
        // Subscribing after updateColors ensures the first callback finds both widgets built and
        // tinted.
        colorStorage.getComplicationIndex().addObserver(this);

    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy" + displayMode);
        super.onDestroy();
        // The guard makes a repeated onDestroy harmless. Once colorStorage is null, onChanged must not
        // run again.
        if(colorStorage != null) {
            colorStorage.getComplicationIndex().removeObserver(this);
            colorStorage = null;
        }

    }
}
