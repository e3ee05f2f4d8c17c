// Stand-in for com.airbnb.lottie.LottieCompositionFactory: loads compositions.
package com.airbnb.lottie;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Makes compositions from assets.
 */
public class LottieCompositionFactory {

    /** Reads the JSON asset; a missing, unreadable or malformed asset gives a task holding the error. */
    public static LottieTask<LottieComposition> fromAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new LottieTask<>(new LottieComposition(assetName, new JSONObject(json)), null);
        } catch (IOException | JSONException e) {
            return new LottieTask<>(null, e);
        }
    }
}
