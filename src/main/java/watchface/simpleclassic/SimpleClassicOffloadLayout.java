/*
 * Composes the layout used for offloaded ambient display: the caller's main bitmap plus the
 * ambient hour and minute hands, scaled to the screen and pivoted at their centres. The
 * constructor works out the scale from width and height against a 450 px base, but only when the
 * base class reports the layout as offloadable; otherwise both scales stay 1. sendLayout checks
 * enabled, builds and submits the layout through bitmapSource, then notifies.
 */
package watchface.simpleclassic;

import android.content.Context;
import android.graphics.Bitmap;

import d.b.a.a.a.l;

import app.mode.DisplayMode;
import app.hands.HandsWatchBase;
import app.util.BitmapLoader;
import app.util.Logger;

public class SimpleClassicOffloadLayout extends HandsWatchBase {
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public String[] aodHourPaths =
            {"Simple_classic_aod/Hands/simple_classic_hands_hr_aod_1.png" , "Simple_classic_aod/Hands/simple_classic_hands_hr_aod.png"};
    public String[] aodMinutePaths =
            {"Simple_classic_aod/Hands/simple_classic_hands_min_aod_1.png" , "Simple_classic_aod/Hands/simple_classic_hands_min_aod.png"};
    public SimpleClassicOffloadLayout(Context context, DisplayMode displayMode, BitmapSource bitmapSource) {
        super(context, displayMode, bitmapSource);


        if (!isOffloadable()){
            return;
        }

        // For example, a 360 px wide screen gives scaleX 360/450 = 0.8.
        scaleX = width / 450.0f;
        scaleY = height / 450.0f;
        Logger.info("SimpleClassicOffloadLayout","scaleX:" + scaleX + " scaleY:" + scaleY);

    }

    public void sendLayout(Bitmap main, int variant) {
        if (!enabled) return;
        composeLayout(main, variant);
        notifyLayoutSent();
    }

    public final void composeLayout(Bitmap main, int variant){
        BitmapLoader loader = new BitmapLoader(context);
        // A new loader is made on every call. The variant indexes two-entry path arrays, so it
        // must be 0 or 1.
        Bitmap hour = loader.load(aodHourPaths[variant]);

        // Sizes are truncated to whole pixels: a 42x360 image at 0.8 becomes 33x288. Half of the
        // scaled size becomes the hand's pivot, and it is placed at half the screen size.
        int hourWidth = (int)(hour.getWidth() * scaleX);
        int hourHeight = (int)(hour.getHeight() * scaleY);
        Bitmap hourScaled = Bitmap.createScaledBitmap(hour,hourWidth,hourHeight,true);

        Bitmap minute = loader.load(aodMinutePaths[variant]);
        int minuteWidth = (int)(minute.getWidth() * scaleX);
        int minuteHeight = (int)(minute.getHeight() * scaleY);
        Bitmap minuteScaled = Bitmap.createScaledBitmap(minute,minuteWidth,minuteHeight,true);

        d.b.a.a.a.s.a builder = new d.b.a.a.a.s.a();
        // background
        builder.a(main);
        // 0~11 hour
        builder.b(createHourLayer(hourScaled, hourWidth / 2.0f, hourHeight / 2.0f, width / 2.0f ,height / 2.0f));
        // minute
        builder.b(createMinuteLayer(minuteScaled, minuteWidth / 2.0f, minuteHeight / 2.0f, width / 2.0f ,height / 2.0f));

        l layout = builder.c();
        this.bitmapSource.submit(context,layout);
        Logger.info("SimpleClassicOffloadLayout","sendWatchFaceLayout!!");


    }
}
