// Stands in for the key/value tables that other apps (health, weather, world clock, timer) serve
// to the watch face; each app's stand-in is a subclass of this one.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table of (key, value) rows kept in memory. insert and update put a row (the key from the
 * "key" column, or from the first selection argument of an update), delete removes the row named
 * by the first selection argument (every row without a selection), and query answers with every
 * row. Each change is announced on the URI it came in on.
 */
public abstract class KeyValueStandIn extends ContentProvider {
    public static final String KEY = "key";
    public static final String VALUE = "value";

    private final Map<String, String> rows = new LinkedHashMap<>();

    /** Puts one value into the stand-in registered under authority, e.g. ("heart_rate", 72). */
    public static void put(Context context, String authority, String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, String.valueOf(value));
        context.getContentResolver().insert(Uri.parse("content://" + authority), values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {KEY, VALUE});
        synchronized (rows) {
            for (Map.Entry<String, String> row : rows.entrySet()) {
                cursor.addRow(new Object[] {row.getKey(), row.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.standin.value";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = values.getAsString(KEY);
        synchronized (rows) {
            rows.put(key, values.getAsString(VALUE));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(KEY)) {
            row.put(KEY, selectionArgs[0]);
        }
        insert(uri, row);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        synchronized (rows) {
            if (selection == null) {
                count = rows.size();
                rows.clear();
            } else {
                count = rows.remove(selectionArgs[0]) != null ? 1 : 0;
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
