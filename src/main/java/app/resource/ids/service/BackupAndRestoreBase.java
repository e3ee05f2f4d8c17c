package app.resource.ids.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A bound service that backs up and restores the app's data. A client sends a Message with
 * what = BACKUP or RESTORE and its data Bundle; the reply (getData or setData) goes to replyTo.
 */
public abstract class BackupAndRestoreBase extends Service {
    private static final String TAG = "BackupAndRestoreBase";
    /** Request: answer with the data to keep (getData). */
    public static final int BACKUP = 1;
    /** Request: put back the data of an earlier backup (setData). */
    public static final int RESTORE = 2;

    private Messenger messenger;

    /** The data to back up, as the reply to a BACKUP request. */
    public abstract Message getData(Bundle data);

    /** Restores data from a backup, and answers the RESTORE request. */
    public abstract Message setData(Bundle data);

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message reply;
                if (msg.what == BACKUP) {
                    reply = getData(msg.getData());
                } else if (msg.what == RESTORE) {
                    reply = setData(msg.getData());
                } else {
                    return;
                }
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    Logger.error(TAG, "cannot reply: " + e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** The text of fileName in the app's files dir, or null when there is no such file. */
    public String readFile(String fileName) {
        try (FileInputStream in = openFileInput(fileName)) {
            return new String(in.readAllBytes());
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Logger.error(TAG, "cannot read " + fileName + ": " + e);
            return null;
        }
    }

    /** Replaces fileName in the app's files dir with bytes. */
    public void writeFile(String fileName, byte[] bytes) {
        try (FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
            out.write(bytes);
        } catch (IOException e) {
            Logger.error(TAG, "cannot write " + fileName + ": " + e);
        }
    }
}
