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

import app.resource.ids.DialSettings;
import app.util.Logger;

/**
 * A bound service through which the companion (phone) app reads and changes a face's settings.
 * Each Message carries a request Bundle; the answer of onCompanionMessageReceived goes back to
 * replyTo in a Message with the same what.
 * <ul>
 * <li>REQUEST = GET_SETTINGS: the answer holds SETTINGS (the settings description XML),
 * VALUES (a Bundle, key to chosen value), THEME, PACKAGE_NAME and SERVICE_NAME.</li>
 * <li>REQUEST = SET_SETTINGS with VALUES (a Bundle, key to value): the values are chosen, saved
 * and a running face applies them; the answer holds ACCEPTED (the keys taken) and VALUES.</li>
 * </ul>
 */
public class CompanionConfigBase extends Service {
    private static final String TAG = "CompanionConfigBase";
    public static final String REQUEST = "request";
    public static final String GET_SETTINGS = "getSettings";
    public static final String SET_SETTINGS = "setSettings";
    public static final String SETTINGS = "settings";
    public static final String VALUES = "values";
    public static final String ACCEPTED = "accepted";
    public static final String THEME = "theme";
    public static final String PACKAGE_NAME = "packageName";
    public static final String SERVICE_NAME = "serviceName";

    private DialSettings settings;
    private Messenger messenger;

    /** The face settings the messages are about. */
    public void setSettings(DialSettings settings) {
        this.settings = settings;
    }

    /** Answers one request of the companion app; an unknown request gets an empty Bundle. */
    public Bundle onCompanionMessageReceived(Bundle in) {
        Bundle out = new Bundle();
        String request = in.getString(REQUEST);
        try {
            if (GET_SETTINGS.equals(request)) {
                out.putString(SETTINGS, settings.getDescription());
                out.putString(THEME, settings.getTheme());
                out.putString(PACKAGE_NAME, settings.getPackageName());
                out.putString(SERVICE_NAME, settings.getServiceName());
            } else if (SET_SETTINGS.equals(request)) {
                out.putStringArrayList(ACCEPTED, settings.setValues(in.getBundle(VALUES)));
            } else {
                return out;
            }
            out.putBundle(VALUES, settings.getValues());
        } catch (Exception e) {
            Logger.error(TAG, "cannot answer " + request + ": " + e);
        }
        return out;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message reply = Message.obtain(null, msg.what);
                reply.setData(onCompanionMessageReceived(msg.getData()));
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
}
