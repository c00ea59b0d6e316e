package com.quavetia.app.transfer.bo.trans.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * A contact of the phone with its raw contacts. It is read from the contacts provider on the
 * sender, travels as one JSON line, and is inserted into the provider on the receiver.
 */
public class Contact {

    /**
     * The contact columns that {@link #fromCursor(Cursor)} reads.
     */
    public static final String[] projections = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_URI
    };

    /**
     * A received contact whose name is already on the phone, with the rows the phone's contact
     * lacks.
     */
    public static class MergeContact {
        public final String name;
        public final String photoUri;
        /**
         * The raw contact of the phone that takes the new rows.
         */
        public final long rawId;
        public final List<ContactData> dataNew;

        public MergeContact(String name, String photoUri, long rawId, List<ContactData> dataNew) {
            this.name = name;
            this.photoUri = photoUri;
            this.rawId = rawId;
            this.dataNew = dataNew;
        }

        /**
         * Adds the new rows to the phone's raw contact in one batch.
         */
        public void insert(ContentResolver resolver) throws RemoteException, OperationApplicationException {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (ContactData data : dataNew) {
                ops.add(data.toInsertOperation(rawId));
            }
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        }
    }

    private long id;
    private String name;
    private String photoUri;
    private List<ContactRaw> raws = new ArrayList<>();

    public static Contact fromCursor(Cursor cursor) {
        Contact contact = new Contact();
        contact.id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        contact.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
        contact.photoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI));
        return contact;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public List<ContactRaw> getRaws() {
        return raws;
    }

    public List<ContactRaw> getRawContacts() {
        return raws;
    }

    public void addRaw(ContactRaw raw) {
        raws.add(raw);
    }

    public boolean isEmpty() {
        return raws == null || raws.isEmpty();
    }

    /**
     * The keys of all rows of all raw contacts.
     */
    public HashSet<String> dataKeys() {
        HashSet<String> keys = new HashSet<>();
        if (raws == null) return keys;
        for (ContactRaw raw : raws) {
            if (raw.getDataList() == null) continue;
            for (ContactData data : raw.getDataList()) keys.add(data.key());
        }
        return keys;
    }

    /**
     * Compares this received contact with the phone's contacts of the same name: the rows none of
     * them has go into the result, to be added to the first raw contact of the first of them.
     */
    public MergeContact merge(List<Contact> sameName) {
        HashSet<String> known = new HashSet<>();
        long rawId = -1;
        for (Contact contact : sameName) {
            known.addAll(contact.dataKeys());
            if (rawId < 0 && contact.raws != null && !contact.raws.isEmpty()) {
                rawId = contact.raws.get(0).getId();
            }
        }
        ArrayList<ContactData> dataNew = new ArrayList<>();
        if (raws != null) {
            for (ContactRaw raw : raws) {
                if (raw.getDataList() == null) continue;
                for (ContactData data : raw.getDataList()) {
                    if (known.add(data.key())) dataNew.add(data);
                }
            }
        }
        return new MergeContact(name, photoUri, rawId, dataNew);
    }

    /**
     * Inserts the contact as one new raw contact with its name and all its rows.
     */
    public void insert(ContentResolver resolver) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());
        if (raws != null) {
            HashSet<String> keys = new HashSet<>();
            for (ContactRaw raw : raws) {
                if (raw.getDataList() == null) continue;
                for (ContactData data : raw.getDataList()) {
                    if (keys.add(data.key())) ops.add(data.toInsertOperation(-1));
                }
            }
        }
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Contacts are the same when they have the same name and the same rows, wherever they came
     * from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Contact)) return false;
        Contact other = (Contact) o;
        return Objects.equals(name, other.name) && dataKeys().equals(other.dataKeys());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dataKeys());
    }
}
