package com.samsung.android.watch.watchface.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.data.DataKey;
import app.data.DataModel;

/**
 * A model fed by another app. The app serves its values as a key/value table: a content provider
 * under the model's authority whose rows have the columns "key" and "value" (text). The table is
 * read when the model starts and each time the app announces a change on content://authority;
 * the keys of the values that changed are then notified. Without the app every value is missing.
 */
public abstract class AppDataModel extends DataModel {
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    private final Uri uri;
    private final Map<String, Set<DataKey>> dataKeys;
    private volatile Map<String, String> values = Collections.emptyMap();
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    /** dataKeys maps each table key to the DataKeys notified when its value changes (see link). */
    protected AppDataModel(Context context, String authority, Map<String, Set<DataKey>> dataKeys) {
        super(context);
        this.uri = Uri.parse("content://" + authority);
        this.dataKeys = dataKeys;
    }

    /** Enters in dataKeys: a change of the value under name notifies the given keys. */
    protected static void link(Map<String, Set<DataKey>> dataKeys, String name, DataKey key,
                               DataKey... more) {
        dataKeys.put(name, EnumSet.of(key, more));
    }

    @Override
    protected void onStart() {
        context.getContentResolver().registerContentObserver(uri, true, observer);
        reload();
    }

    @Override
    protected void onStop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /** The value notified with {@code key}. */
    protected abstract float valueOf(DataKey key);

    /** Reads the app's table again and notifies the keys whose values changed. */
    private void reload() {
        Map<String, String> fresh = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // null: the app is not installed
            if (cursor != null) {
                int key = cursor.getColumnIndexOrThrow(COLUMN_KEY);
                int value = cursor.getColumnIndexOrThrow(COLUMN_VALUE);
                while (cursor.moveToNext()) {
                    fresh.put(cursor.getString(key), cursor.getString(value));
                }
            }
        }
        Map<String, String> old = values;
        values = fresh;
        Set<String> names = new HashSet<>(old.keySet());
        names.addAll(fresh.keySet());
        Set<DataKey> changed = EnumSet.noneOf(DataKey.class);
        for (String name : names) {
            Set<DataKey> keys = dataKeys.get(name);
            if (keys != null && !Objects.equals(old.get(name), fresh.get(name))) {
                changed.addAll(keys);
            }
        }
        for (DataKey key : changed) {
            notify(key, valueOf(key));
        }
    }

    /** The text under {@code name}, null when the app has not given it. */
    protected String getString(String name) {
        return values.get(name);
    }

    protected float getFloat(String name, float missing) {
        String value = values.get(name);
        return value == null ? missing : Float.parseFloat(value);
    }

    protected long getLong(String name, long missing) {
        String value = values.get(name);
        return value == null ? missing : Long.parseLong(value);
    }
}
