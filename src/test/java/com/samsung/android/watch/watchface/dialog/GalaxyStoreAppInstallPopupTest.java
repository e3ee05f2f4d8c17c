/*
 * Tests the popup activity that asks the user to install an app and, on OK, opens that app's store
 * page. startInstallPopup only starts the activity, so the test takes the started intent from the
 * application shadow and builds the activity from it. The shown dialog is then found through
 * ShadowDialog. A second test checks that an intent missing either the app-name resource or the
 * package name finishes the activity without any dialog.
 */
package com.samsung.android.watch.watchface.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.watch.watchface.simpleclassic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GalaxyStoreAppInstallPopupTest {

    private static ActivityController<GalaxyStoreAppInstallPopup> open(Intent intent) {
        // Only create() is run; the tests expect the dialog, or an early finish, by that point.
        return Robolectric.buildActivity(GalaxyStoreAppInstallPopup.class, intent).create();
    }

    @Test
    public void okOpensTheStorePageOfThePackage() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        GalaxyStoreAppInstallPopup.startInstallPopup(context, R.string.app_name_samsung_health, "com.example.health");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalaxyStoreAppInstallPopup popup = open(started).get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The message is the install prompt with the app name filled in from the resource id
        // passed in.
        assertEquals(context.getString(R.string.popup_meesage_install_app, context.getString(R.string.app_name_samsung_health)),
                message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI is the product-detail scheme with the package name appended, and the popup
        // finishes after starting it.
        assertEquals("samsungapps://ProductDetail/com.example.health", store.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void badExtrasFinishWithoutADialog() {
        Intent noPackage = new Intent(RuntimeEnvironment.getApplication(), GalaxyStoreAppInstallPopup.class)
                .putExtra("extra_app_name_resource_id", R.string.app_name_samsung_health);
        Intent noName = new Intent(RuntimeEnvironment.getApplication(), GalaxyStoreAppInstallPopup.class)
                .putExtra("extra_package_name", "com.example.health");
        for (Intent intent : new Intent[] {noPackage, noName}) {
            // Reset so that a dialog from an earlier case cannot affect the null check.
            ShadowDialog.reset();
            assertTrue(open(intent).get().isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
