/*
 * Exchanges the watch face's saved result XML with a backup host through Messages. getData reads
 * the result file into the "resultXml" key of the given bundle and replies with what code 1.
 * setData writes that key's string back to the same file, tells SettingsStore the settings
 * changed, and replies with what code 3.
 */
package com.samsung.android.watch.watchface.simpleclassic;

import android.os.Bundle;
import android.os.Message;

import app.resource.ids.service.BackupAndRestoreBase;
import app.settings.SettingsStore;
import app.util.Logger;

/**
 * Backup and Restore service
 */
public class BackupAndRestoreService extends BackupAndRestoreBase {
    public static String TAG = "BackupAndRestoreService";

    @Override
    public Message getData(Bundle data) {
        Logger.debug(TAG, "getData");
        Message msg = Message.obtain(null, 1);
        String configurations = readFile("com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml");
        data.putString("resultXml", configurations);
        msg.setData(data);
        return msg;
    }

    @Override
    public Message setData(Bundle data) {
        Logger.debug(TAG, "setData");
        Message msg = Message.obtain(null, 3);
        String configurations = data.getString("resultXml");
        // setData needs "resultXml" present in the bundle, since its string is turned into bytes
        // with the default charset before writing.
        writeFile("com.samsung.android.watch.watchface.simpleclassic.SimpleClassicWatchFaceService_result.xml", configurations.getBytes());
        // The notify comes after the write so anything reacting to it sees the restored file.
        SettingsStore.notifyUpdated(getApplicationContext());
        return msg;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");
    }
}
