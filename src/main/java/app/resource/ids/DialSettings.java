package app.resource.ids;

import android.os.Bundle;
import android.util.Size;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import app.settings.SettingsStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * What the companion (phone) app needs to customize a face: the face, its theme, its settings
 * description (an asset) and result file, and the package and service that run it. The values
 * are read from and written to the result file that the running face's SettingsStore uses.
 */
public class DialSettings {
    private final WatchfaceBase watchface;
    private final String theme;
    private final String settingsFile;
    private final String resultFile;
    private final String packageName;
    private final String serviceName;

    private DialSettings(Builder builder) {
        this.watchface = builder.watchface;
        this.theme = builder.theme;
        this.settingsFile = builder.settingsFile;
        this.resultFile = builder.resultFile;
        this.packageName = builder.packageName;
        this.serviceName = builder.serviceName;
    }

    public String getTheme() {
        return theme;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServiceName() {
        return serviceName;
    }

    /** The settings description (keys, candidates, defaults) as the XML text of its asset. */
    public String getDescription() throws IOException {
        try (InputStream in = watchface.context.getAssets().open(settingsFile)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The chosen value of every setting, key to value, as the result file holds them now. */
    public Bundle getValues() throws Exception {
        SettingsStore store = openStore();
        Bundle values = new Bundle();
        for (String key : keysOf()) {
            values.putString(key, store.stringOf(key));
        }
        return values;
    }

    /**
     * Chooses each key's value, saves the result file and tells a running face to apply it.
     * Returns the keys whose value was accepted.
     */
    public ArrayList<String> setValues(Bundle values) throws Exception {
        SettingsStore store = openStore();
        ArrayList<String> accepted = new ArrayList<>();
        for (String key : values.keySet()) {
            if (store.select(key, values.getString(key))) {
                accepted.add(key);
            }
        }
        store.save();
        SettingsStore.notifyUpdated(watchface.context);
        return accepted;
    }

    private SettingsStore openStore() throws Exception {
        SettingsStore store = new SettingsStore(watchface.context, settingsFile, resultFile);
        store.load();
        return store;
    }

    /** The keys of the description, in its order. */
    private ArrayList<String> keysOf() throws Exception {
        ArrayList<String> keys = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(getDescription()));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
             event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                keys.add(parser.getAttributeValue(null, "key"));
            }
        }
        return keys;
    }

    public static class Builder {
        private final WatchfaceBase watchface;
        private String theme;
        private String settingsFile;
        private String resultFile;
        private String packageName;
        private String serviceName;

        /** For face; size (the companion's preview size) is not used here. */
        public Builder(WatchfaceBase watchface, Size size) {
            this.watchface = watchface;
        }

        public Builder setTheme(String theme) {
            this.theme = theme;
            return this;
        }

        public Builder setSettingsFile(String settingsFile) {
            this.settingsFile = settingsFile;
            return this;
        }

        public Builder setResultFile(String resultFile) {
            this.resultFile = resultFile;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public DialSettings build() {
            return new DialSettings(this);
        }
    }
}
