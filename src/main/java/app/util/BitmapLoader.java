package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the app's assets, e.g. "Simple_classic/simple_classic_chronograph_bg_small.png".
 */
public class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null path, and for an asset that can't be read (logged).
     */
    public Bitmap load(String assetPath) {
        if (assetPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.error(TAG, "can't load " + assetPath + ": " + e);
            return null;
        }
    }
}
