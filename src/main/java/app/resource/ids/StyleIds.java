/*
 * Re-exports the app's generated alert dialog style resource id as a plain constant.
 */
package app.resource.ids;

import com.samsung.android.watch.watchface.simpleclassic.R;

/**
 * Style ids handed to dialogs.
 */
public final class StyleIds {

    public static final int Theme_AppCompat_Dialog_Alert = R.style.Theme_AppCompat_Dialog_Alert;

    private StyleIds() {
    }
}
