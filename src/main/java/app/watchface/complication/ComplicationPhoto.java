/*
 * Shows one fixed photo image filling the bounds copied from ComplicationItem's preview rectangle.
 * There is no data model, observer or color handling, so the widget tree built in onCreate stays
 * as it is until onDestroy.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.base.ComplicationBase;
import app.mode.DisplayMode;
import app.util.BitmapLoader;
import watchface.simpleclassic.ComplicationItem;

public class ComplicationPhoto extends ComplicationBase {
    public int boundsLeft, boundsTop;
    public int boundsWidth, boundsHeight;

    public FaceWidget faceWidget;

    public ComplicationPhoto(Context context, DisplayMode displayMode) {
        super(context, "ComplicationPhoto", displayMode);
    }

    @Override
    public void onCreate() {
        boundsLeft = ComplicationItem.previewBounds.left;
        boundsTop = ComplicationItem.previewBounds.top;
        boundsWidth = ComplicationItem.previewSize.getWidth();
        boundsHeight = ComplicationItem.previewSize.getHeight();

        faceWidget = createFaceWidget();
        faceWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);

        // Loader, widget and bitmap stay local, because nothing redraws them after creation.
        BitmapLoader loader = new BitmapLoader(context);

        ImageWidget unwatchedPhotoWidget = new ImageWidget();
        // Unlike the other complications here, the image fits the bounds exactly, with no 2-pixel
        // overhang.
        unwatchedPhotoWidget.setGeometry(0, 0, boundsWidth, boundsHeight);
        Bitmap photoBitmap = loader.load("Simple_classic/Complications icon/informative_analog_photo_image.png");
        unwatchedPhotoWidget.setImage(photoBitmap);
        faceWidget.add(unwatchedPhotoWidget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
