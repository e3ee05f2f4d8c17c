// Stands in for the tick-sound package (com.samsung.android.watch.watchface.fenvevan) and its
// setting provider, read by FenveVanPlayer: whether the tick sound is on ("true") or off.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * One row with the column "settings" once a value was put (insert or update with that column);
 * no row before. Each change is announced on the URI it came in on.
 */
public class TickSoundProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.watch.watchface.fenvevan.setting.provider";
    public static final String COLUMN = "settings";

    private volatile String setting;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN});
        if (setting != null) {
            cursor.addRow(new Object[] {setting});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.standin.ticksound";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        setting = values.getAsString(COLUMN);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        setting = null;
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }
}
