/*
 * Prepares the dial settings used when the paired phone customizes this watch face; incoming
 * companion messages are only logged and passed to the base class. onCreate builds an
 * AnalogWatchface in companion customization mode with no host. It wraps that face with a fixed
 * 360 by 360 size, the theme name, the settings and result file names and the service name, and
 * hands the result to setSettings.
 */
package com.samsung.android.watch.watchface.simpleclassic;

import android.os.Bundle;
import android.util.Size;

import app.resource.ids.DialSettings;
import watchface.simpleclassic.AnalogWatchface;
import app.mode.DisplayMode;
import app.resource.ids.service.CompanionConfigBase;
import app.util.Logger;

/**
 * Handle the background communication between a wearable and the paired smartphone.
 */
public class CompanionConfigListenerService extends CompanionConfigBase {
    public static String TAG = "CompanionConfigListenerService";

    @Override
    public Bundle onCompanionMessageReceived(Bundle in) {
        Logger.debug(TAG, "CompanionConfigListenerService::onCompanionMessageReceived()");
        return super.onCompanionMessageReceived(in);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate()");
        DialSettings.Builder builder = new DialSettings.Builder(new AnalogWatchface(this.getApplicationContext(), DisplayMode.COMPANION_CUSTOMIZATION, null), new Size(360, 360));
        builder.setTheme("SimpleClassic");
        builder.setSettingsFile("com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_settings.xml");
        // The same result file that BackupAndRestoreService reads and writes.
        builder.setResultFile("com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml");
        builder.setPackageName(this.getPackageName());
        builder.setServiceName(this.getPackageName() + ".SimpleClassicWatchFaceService");
        setSettings(builder.build());
    }
}
