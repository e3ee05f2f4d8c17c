package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import app.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The face's settings. The description (an asset of the app: each setting's key, its candidates
 * in the order the customization screen lists them, and its default) says what can be chosen;
 * the chosen values live in a result file in the app's files dir, or in a saved-state Bundle.
 * A setting without candidates takes any value (the bottom slot's complication key).
 */
public class SettingsStore {
    private static final String TAG = "SettingsStore";
    /** Broadcast that tells running stores to read their result file again. */
    public static final String ACTION_UPDATED = "app.settings.action.SETTINGS_UPDATED";

    public interface SettingsListener {
        void onSettingsChanged(List<String> keys);
    }

    /** One setting of the description. */
    private static class Setting {
        final String key;
        final String defaultValue;
        final ArrayList<String> candidates = new ArrayList<>();

        Setting(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    private final Context context;
    private final String settingsFile;
    private final String resultFile;
    private final Bundle savedState;
    private final ArrayList<Setting> settings = new ArrayList<>();
    private final Map<String, String> values = new LinkedHashMap<>();
    private final ArrayList<SettingsListener> listeners = new ArrayList<>();
    private boolean autoCommit = false;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    /** Values come from (and are saved into) the saved state. */
    public SettingsStore(Context context, String settingsFile, Bundle savedState) {
        this.context = context;
        this.settingsFile = settingsFile;
        this.resultFile = null;
        this.savedState = savedState;
    }

    /** Values come from (and are saved into) resultFile in the app's files dir. */
    public SettingsStore(Context context, String settingsFile, String resultFile) {
        this.context = context;
        this.settingsFile = settingsFile;
        this.resultFile = resultFile;
        this.savedState = null;
    }

    /** With auto-commit on, every accepted select() is saved at once. */
    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    /**
     * Listeners hear of values changed from outside (notifyUpdated), not of select(). A store
     * with a result file listens for notifyUpdated while it has listeners.
     */
    public void addListener(SettingsListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1 && resultFile != null) {
            context.registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATED),
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void removeListener(SettingsListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && resultFile != null) {
            context.unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Reads the description, then the chosen values.
     */
    public void load() throws Exception {
        settings.clear();
        try (InputStream in = context.getAssets().open(settingsFile)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Setting current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("setting")) {
                    current = new Setting(parser.getAttributeValue(null, "key"),
                            parser.getAttributeValue(null, "default"));
                    settings.add(current);
                } else if (parser.getName().equals("candidate") && current != null) {
                    current.candidates.add(parser.getAttributeValue(null, "id"));
                }
            }
        }
        values.clear();
        values.putAll(readValues());
    }

    /** The stored values of the described settings; a missing value gives the default. */
    private Map<String, String> readValues() throws Exception {
        Map<String, String> stored = new LinkedHashMap<>();
        if (savedState != null) {
            for (String key : savedState.keySet()) {
                stored.put(key, savedState.getString(key));
            }
        } else if (resultFile != null) {
            try (InputStream in = context.openFileInput(resultFile)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                     event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                        stored.put(parser.getAttributeValue(null, "key"),
                                parser.getAttributeValue(null, "value"));
                    }
                }
            } catch (FileNotFoundException e) {
                // nothing chosen yet
            }
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Setting setting : settings) {
            String value = stored.get(setting.key);
            if (value == null) {
                value = setting.defaultValue;
            }
            result.put(setting.key, value);
        }
        return result;
    }

    /** Writes the chosen values to the result file, or into the saved state. */
    public void save() {
        if (savedState != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                savedState.putString(entry.getKey(), entry.getValue());
            }
            return;
        }
        if (resultFile == null) {
            return;
        }
        try (OutputStream out = context.openFileOutput(resultFile, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "result");
            for (Map.Entry<String, String> entry : values.entrySet()) {
                serializer.startTag(null, "item");
                serializer.attribute(null, "key", entry.getKey());
                serializer.attribute(null, "value", entry.getValue());
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, "result");
            serializer.endDocument();
        } catch (IOException e) {
            Logger.error(TAG, "cannot save " + resultFile + ": " + e);
        }
    }

    /** Position of the setting in the description, or -1. */
    public int indexOf(String key) {
        for (int i = 0; i < settings.size(); i++) {
            if (settings.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the chosen candidate of the setting at position, or -1. */
    public int valueAt(int position) {
        if (position < 0 || position >= settings.size()) {
            return -1;
        }
        Setting setting = settings.get(position);
        return setting.candidates.indexOf(values.get(setting.key));
    }

    /** The chosen value of key, or null for an unknown key. */
    public String stringOf(String key) {
        return values.get(key);
    }

    /** Chooses candidate for key; false when the key is unknown or the candidate not offered. */
    public boolean select(String key, String candidate) {
        int position = indexOf(key);
        if (position < 0 || candidate == null || !accepts(settings.get(position), candidate)) {
            return false;
        }
        values.put(key, candidate);
        if (autoCommit) {
            save();
        }
        return true;
    }

    private static boolean accepts(Setting setting, String value) {
        return setting.candidates.isEmpty() || setting.candidates.contains(value);
    }

    /** Reads the result file again and tells the listeners which values changed. */
    private void reload() {
        Map<String, String> fresh;
        try {
            fresh = readValues();
        } catch (Exception e) {
            Logger.error(TAG, "cannot reload: " + e);
            return;
        }
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, String> entry : fresh.entrySet()) {
            if (!Objects.equals(values.get(entry.getKey()), entry.getValue())) {
                changed.add(entry.getKey());
            }
        }
        values.putAll(fresh);
        if (!changed.isEmpty()) {
            for (SettingsListener listener : new ArrayList<>(listeners)) {
                listener.onSettingsChanged(changed);
            }
        }
    }

    /** Tells every running store of this app that its result file has changed. */
    public static void notifyUpdated(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATED).setPackage(context.getPackageName()));
    }
}
