// Stand-in for com.airbnb.lottie.LottieCompositionFactory: loads compositions.
package d.a.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Makes compositions from assets.
 */
public class e_2 {

    /** Reads the JSON asset; a missing, unreadable or malformed asset gives a task holding the error. */
    public static m<d_2> d(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new m<>(new d_2(assetName, new JSONObject(json)), null);
        } catch (IOException | JSONException e) {
            return new m<>(null, e);
        }
    }
}
