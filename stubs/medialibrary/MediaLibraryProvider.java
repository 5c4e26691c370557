// Stand-in for the device's media library (the "media" provider behind MediaStore): the host
// inserts one row per media file under MediaStore.Audio.Media or MediaStore.Video.Media, and
// queries return those rows with the columns asked for.
package medialibrary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps inserted rows in memory, split into video and audio lists by URI path; query ignores
 * selection and sort order, unlike the real media provider, which filters and orders rows.
 */
public class MediaLibraryProvider extends ContentProvider {
    private final List<ContentValues> audio = new ArrayList<>();
    private final List<ContentValues> video = new ArrayList<>();

    private List<ContentValues> table(Uri uri) {
        return uri.getPathSegments().contains("video") ? video : audio;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
