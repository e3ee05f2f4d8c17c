package app.analytics;

import android.content.Context;

import app.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Usage events of the face. No analytics service is reached: each event is written to the log,
 * together with the default values registered at start-up for the keys the event itself lacks.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static final Map<String, String> defaults = new HashMap<>();

    private Analytics() {
    }

    public static synchronized void init(Context context, Map<String, String> eventDefaults) {
        defaults.clear();
        defaults.putAll(eventDefaults);
    }

    public static void sendEvent(String event) {
        send(event, null);
    }

    public static void sendPair(String event, String detail) {
        send(event, detail);
    }

    public static void sendValue(String key, String value) {
        send(key, value);
    }

    private static synchronized void send(String event, String value) {
        Map<String, String> fields = new TreeMap<>();
        if (value != null) {
            fields.put(event, value);
        }
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            fields.putIfAbsent(entry.getKey(), entry.getValue());
        }
        Logger.info(TAG, "event " + event + " " + fields);
    }
}
