// Stand-in for com.airbnb.lottie.LottieComposition: an animation loaded from a JSON asset.
package com.airbnb.lottie;

import org.json.JSONObject;

/**
 * An animation description read from its asset. No Lottie rendering is done: of the JSON it keeps
 * "inset", how far in from the frame's edge the composition draws its ring (0 when absent).
 */
public class LottieComposition {
    public final String assetName;
    public final float inset;

    public LottieComposition(String assetName, JSONObject json) {
        this.assetName = assetName;
        this.inset = (float) json.optDouble("inset", 0);
    }
}
