/*
 * Stands in for the system contacts, SMS and call-log providers: install registers it under each
 * given authority, and each row lives in a list chosen by the uri's first path segment. Inserts
 * copy the values, give the row an id one past the table's size and link raw contacts to contacts.
 * Queries return every row of the table, optionally sorted by one column descending, projected
 * into a MatrixCursor. Selections and arguments are ignored, and delete and update change nothing.
 */
package com.quavetia.app.transfer.page.trans;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Android's contacts, SMS and call-log providers, which Robolectric lacks: rows kept per table
 * (the uri's first path segment, if any). A raw contact gets its aggregate contact, and a
 * structured name row names that contact, as the system provider does.
 */
public class TableProvider extends ContentProvider {
    /**
     * Table name to rows; since rows are only appended, a row's index is its id minus one.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    /**
     * Each setupContentProvider call makes its own instance, so each authority keeps separate
     * tables.
     */
    public static void install(String... authorities) {
        for (String authority : authorities) {
            Robolectric.setupContentProvider(TableProvider.class, authority);
        }
    }

    private List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(segment(uri), k -> new ArrayList<>());
    }

    private static String segment(Uri uri) {
        // A uri with no path maps to the "" table.
        return uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        List<ContentValues> table = table(uri);
        // Ids count from 1 in insertion order: the third row of a table gets id 3.
        long id = table.size() + 1;
        row.put("_id", id);
        table.add(row);
        // A raw contact adds a contacts row with the same id, which the app reads back through
        // Contacts.CONTENT_URI, whose first segment is "contacts".
        if ("raw_contacts".equals(segment(uri))) {
            ContentValues contact = new ContentValues();
            contact.put("_id", id);
            table(ContactsContract.Contacts.CONTENT_URI).add(contact);
            row.put(ContactsContract.RawContacts.CONTACT_ID, id);
            // A raw contact not marked deleted is stored as live, DELETED 0.
            if (!row.containsKey(ContactsContract.RawContacts.DELETED)) {
                row.put(ContactsContract.RawContacts.DELETED, 0);
            }
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                .equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
            long raw = row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
            // Contacts row n was added by raw contact n, so index raw - 1 finds the contact the
            // name belongs to.
            table(ContactsContract.Contacts.CONTENT_URI).get((int) raw - 1).put(
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                    row.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        }
        // The returned uri ends in the new id, e.g. .../raw_contacts/1.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<ContentValues> rows = new ArrayList<>(table(uri));
        // Only sorts of the form "column DESC" apply: "date DESC" orders rows by date, largest
        // first, comparing values as longs; any other sort keeps insertion order.
        if (sort != null && sort.endsWith(" DESC")) {
            String column = sort.substring(0, sort.length() - 5);
            rows.sort(Comparator.comparing((ContentValues v) -> v.getAsLong(column)).reversed());
        }
        if (projection == null) {
            // With no projection, the columns are every key found in any row, in first-seen order;
            // a row lacking a column gives null there.
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (ContentValues row : rows) names.addAll(row.keySet());
            projection = names.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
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
