/*
 * Backs the media uris in tests with an in-memory SQLite table whose columns follow MediaStore's
 * names. Rows come in through insert or through call's scan. Query reads them back, narrowing by
 * media type when the uri path holds an images or video segment, and by id when the path ends in a
 * number. Every cursor watches the files uri and every insert notifies it, so a cursor from any of
 * these uris learns of new rows. Delete and update never change a row.
 */
package com.quavetia.app.transfer.page.trans.zmedia.select;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * The "media" provider for tests: one files table; rows are inserted through the ContentResolver
 * or by a scan, and read back at the files, images and video uris (with or without an id); a change
 * notifies the files uri.
 */
public class MediaStoreProvider extends ContentProvider {
    static final Uri FILES = MediaStore.Files.getContentUri("external");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory, so its rows last only as long as this provider instance.
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore ones the app projects and sorts on. bucket_id is
        // TEXT here and holds a folder name.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_modified INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        List<String> segments = uri.getPathSegments();
        // Path segments pick the media type: images means MEDIA_TYPE_IMAGE (1) and video means
        // MEDIA_TYPE_VIDEO (3). The files uri has neither segment, so it sees every row.
        if (segments.contains("images")) qb.appendWhere("media_type=1");
        if (segments.contains("video")) qb.appendWhere("media_type=3");
        String last = uri.getLastPathSegment();
        // A trailing number is taken as a row id and put before any caller selection. The caller's
        // selection is wrapped in parentheses so its ORs stay inside. For example, images/media/5
        // with "_size>0" becomes "_id=5 AND (_size>0)", joined with the media type clause.
        if (last != null && last.matches("\\d+")) {
            selection = "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = qb.query(db, projection, selection, args, null, null, sortOrder);
        // Each cursor watches the files uri whatever uri it was queried on, because insert
        // notifies only that one.
        cursor.setNotificationUri(getContext().getContentResolver(), FILES);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values are stored exactly as given, and media_type is not filled in from the uri. A row
        // inserted at the images uri without media_type therefore won't show in images queries.
        // The new row id is appended to the caller's uri.
        Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        getContext().getContentResolver().notifyChange(FILES, null);
        return row;
    }

    /** MediaStore.scanFile: a new JPEG in Pictures becomes an image row. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name gets null.
        if (!"scan_file".equals(method)) return null;
        File file = new File(arg);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // Both bucket id and bucket name are the parent folder's name, so arg must be a path that
        // has a parent.
        row.put("bucket_id", file.getParentFile().getName());
        row.put("bucket_display_name", file.getParentFile().getName());
        // File times are in milliseconds and the column holds seconds: 1_700_000_123_456 becomes
        // 1_700_000_123.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        Bundle out = new Bundle();
        // The uri of the inserted images row is handed back under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed or changed, and zero rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
