package app.providers;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

/**
 * Puts the provider chooser's entries into intent extras, and reads the chosen one back.
 * Each entry is a Bundle holding its circle_* key under KEY; the chooser hands the chosen entry's
 * Bundle back as its result extras.
 */
public class ComplicationIntents {
    public static final String EXTRA_COMPLICATIONS = "complications";
    public static final String EXTRA_NONE_ENTRY = "none_entry";
    public static final String EXTRA_NONE_ICON = "none_icon";
    public static final String EXTRA_COMPONENTS = "components";

    public static final String KEY = "key";
    public static final String SERVICE = "service";
    public static final String ACTIVITY = "activity";
    public static final String NAME = "name";
    public static final String APP_NAME = "app_name";
    public static final String LIST_ICON = "list_icon";
    public static final String APP_ICON = "app_icon";
    public static final String PACKAGE = "package";
    public static final String FLAG = "flag";

    /** Key of the "none" entry. */
    public static final String NONE_KEY = "circle_none";

    /** Puts the entries, in order, as an array of Bundles. */
    public static void putComplications(Intent intent, ComplicationInfo[] complications) {
        Bundle[] entries = new Bundle[complications.length];
        for (int i = 0; i < complications.length; i++) {
            ComplicationInfo info = complications[i];
            Bundle entry = new Bundle();
            entry.putString(KEY, info.key);
            entry.putParcelable(SERVICE, info.service);
            entry.putParcelable(ACTIVITY, info.activity);
            entry.putInt(NAME, info.nameRes);
            entry.putInt(APP_NAME, info.appNameRes);
            entry.putParcelable(LIST_ICON, info.listIcon);
            entry.putParcelable(APP_ICON, info.appIcon);
            entry.putString(PACKAGE, info.packageName);
            entry.putInt(FLAG, info.flag);
            entries[i] = entry;
        }
        intent.putExtra(EXTRA_COMPLICATIONS, entries);
    }

    /** Puts the "none" entry, keyed NONE_KEY. */
    public static void putNoneEntry(Intent intent, int nameRes, String packageName) {
        Bundle entry = new Bundle();
        entry.putString(KEY, NONE_KEY);
        entry.putInt(NAME, nameRes);
        entry.putString(PACKAGE, packageName);
        intent.putExtra(EXTRA_NONE_ENTRY, entry);
    }

    public static void putNoneIcon(Intent intent, Icon icon) {
        intent.putExtra(EXTRA_NONE_ICON, icon);
    }

    /** Puts the other providers offered, which have no circle_* key. */
    public static void putComponents(Intent intent, ComponentName[] components) {
        intent.putExtra(EXTRA_COMPONENTS, components);
    }

    /**
     * The circle_* key carried by the chooser's result extras, or null when there is none (no
     * extras, or a provider without a key).
     */
    public static String toDataString(Bundle extras) {
        if (extras == null) {
            return null;
        }
        return extras.getString(KEY);
    }
}
