package app.providers;

import android.content.ComponentName;
import android.graphics.drawable.Icon;

/**
 * One built-in complication offered in the provider chooser: the circle_* key the face stores,
 * its provider service and settings activity, its name, app name and icons, and its flag.
 */
public class ComplicationInfo {
    public final String key;
    public final ComponentName service;
    public final ComponentName activity;
    public final int nameRes;
    public final int appNameRes;
    public final Icon listIcon;
    public final Icon appIcon;
    public final Object extra;
    public final String packageName;
    /** A ComplicationFlag value, 0 for none. */
    public final int flag;

    public ComplicationInfo(String key, ComponentName service, ComponentName activity, int nameRes,
                            int appNameRes, Icon listIcon, Icon appIcon, Object extra, String packageName) {
        this(key, service, activity, nameRes, appNameRes, listIcon, appIcon, extra, packageName, 0);
    }

    public ComplicationInfo(String key, ComponentName service, ComponentName activity, int nameRes,
                            int appNameRes, Icon listIcon, Icon appIcon, Object extra, String packageName,
                            int flag) {
        this.key = key;
        this.service = service;
        this.activity = activity;
        this.nameRes = nameRes;
        this.appNameRes = appNameRes;
        this.listIcon = listIcon;
        this.appIcon = appIcon;
        this.extra = extra;
        this.packageName = packageName;
        this.flag = flag;
    }
}
