package watchface.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds the installed messages app: the activity that handles ACTION_MAIN with
 * CATEGORY_APP_MESSAGING.
 */
public class MessageAppLauncher {
    private final Context context;

    public MessageAppLauncher(Context context) {
        this.context = context;
    }

    /**
     * The intent that opens the messages app in a new task, or null when no app handles the
     * messaging category.
     */
    public Intent getLaunchIntent() {
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING);
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(query, 0);
        if (matches.isEmpty()) {
            return null;
        }
        ActivityInfo activity = matches.get(0).activityInfo;
        return query.setClassName(activity.packageName, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
