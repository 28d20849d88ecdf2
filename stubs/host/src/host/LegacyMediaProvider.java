/*
 * Stand-in for the phone's media store (see README.md, "Stand-ins"). Robolectric's own fake refuses
 * the "_data" column; this one keeps to the media store that the app was written for (apps that
 * target SDK 28 or lower): an inserted image row names its file under "_data", and the stream that
 * the app opens for the row's uri writes that file. Install it before the app saves a photo.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class LegacyMediaProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    public static LegacyMediaProvider install() {
        return Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The file of each inserted row. */
    public List<File> files() {
        List<File> files = new ArrayList<>();
        for (ContentValues row : rows) {
            files.add(new File(row.getAsString(MediaStore.MediaColumns.DATA)));
        }
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files().get((int) ContentUris.parseId(uri) - 1);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
