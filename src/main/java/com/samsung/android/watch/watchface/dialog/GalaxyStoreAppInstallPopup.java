/*
 * Shows a confirmation dialog, run as its own activity, that offers to open a store product page
 * for another package. startInstallPopup packs an app name string resource id and a package name
 * into the launching intent. onCreate reads them back, finishes at once if either is missing, and
 * otherwise builds the dialog. Confirming opens a samsungapps URI for the package, cancelling only
 * logs, and any dismissal finishes the activity along with the dialog.
 */
package com.samsung.android.watch.watchface.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.resource.ids.DrawableIds;
import com.samsung.android.watch.watchface.simpleclassic.R;
import app.resource.ids.StyleIds;
import app.util.Logger;

public class GalaxyStoreAppInstallPopup extends Activity {
    private static final String TAG = "GalaxyStoreAppInstallPopup";

    private static final String EXTRA_APP_NAME_RESOURCE_ID = "extra_app_name_resource_id";
    private static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service; the
     * same three flags are reused for the store intent.
     */
    public static void startInstallPopup(Context context, int appNameResourceId, String packageName) {
        Intent installPopup = new Intent(context, GalaxyStoreAppInstallPopup.class);
        installPopup
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        installPopup.putExtra(EXTRA_APP_NAME_RESOURCE_ID, appNameResourceId);
        installPopup.putExtra(EXTRA_PACKAGE_NAME, packageName);

        context.startActivity(installPopup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // -1 marks a missing extra, so a caller can never pass -1 as a real resource id.
        int appNameResourceId = intent.getIntExtra(EXTRA_APP_NAME_RESOURCE_ID, -1);
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

        if (appNameResourceId == -1 || packageName == null || packageName.isEmpty()) {
            Logger.warn(TAG, "wrong appNameResId[" + appNameResourceId + "] or packageName[" + packageName + "]");
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleIds.Theme_AppCompat_Dialog_Alert);
        // The install message string serves as a format template with the app name filled in, so
        // its placeholder becomes the name from appNameResourceId.
        builder.setMessage(String.format(getString(R.string.popup_meesage_install_app), getString(appNameResourceId)));
        // Both buttons get empty text; the icons set below are their only visible content.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug(TAG, "ok");

                Uri uri = Uri.parse("samsungapps://ProductDetail/" + packageName);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug(TAG, "cancel");
            }
        });
        builder.setPositiveButtonIcon(getResources().getDrawable(DrawableIds.basic_bottom_button_ic_done_40x40));
        builder.setNegativeButtonIcon(getResources().getDrawable(DrawableIds.basic_bottom_button_ic_cancel_40x40));
        // Runs after either button closes the dialog or after any other dismissal, so every exit
        // path finishes the activity.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug(TAG, "dismissed");
                finish();
            }
        });

        builder.create().show();
    }
}
