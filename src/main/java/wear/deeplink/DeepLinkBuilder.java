/*
 * Assembles a deep-link Uri as a query string on a fixed scheme and host.
 */
package wear.deeplink;

import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkBuilder {
    // Builds a Samsung Health deep link; destination and exercise type are optional.
    public static Uri buildDeepLink(String scId,
                                    String destination,
                                    String exerciseType) {
        StringBuilder builder = new StringBuilder("samsunghealth://shealth.samsung.com/wear/deepLink?");

        // sc_id is always appended, even when scId is null or empty. destination and exercise.type
        // are added only when non-empty, and every value is appended as given, without encoding.
        builder.append("sc_id").append("=").append(scId);

        if (!TextUtils.isEmpty(destination)) {
            builder.append("&").append("destination").append("=").append(destination);
        }

        if(!TextUtils.isEmpty(exerciseType)) {
            builder.append("&").append("exercise.type").append("=").append(exerciseType);
        }

        return Uri.parse(builder.toString());
    }


}
