package com.quavetia.app.transfer.page.trans;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A system provider (contacts, call log) as the phone has it, reduced to its rows: each insert is
 * kept with its uri and gets the next id. Register it with Robolectric.setupContentProvider.
 */
public class RecordingProvider extends ContentProvider {
    public final List<Uri> uris = new ArrayList<>();
    public final List<ContentValues> rows = new ArrayList<>();
    /** The size of each applyBatch call. */
    public final List<Integer> batches = new ArrayList<>();
    /** The rows a query of a uri answers, each in the order of the query's columns. */
    public final Map<Uri, List<Object[]>> answers = new HashMap<>();
    /** How many of the next batches fail as a whole, as a full or locked provider does. */
    public int failBatches;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        batches.add(operations.size());
        if (failBatches > 0) {
            failBatches--;
            throw new OperationApplicationException("provider busy");
        }
        return super.applyBatch(operations);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uris.add(uri);
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    /** The values of the rows inserted under the given uri. */
    public List<ContentValues> rows(Uri uri) {
        List<ContentValues> ret = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) if (uris.get(i).equals(uri)) ret.add(rows.get(i));
        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<Object[]> answer = answers.get(uri);
        if (answer == null) return null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] values : answer) cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
