package com.quavetia.app.transfer.bo.trans.contact;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * One raw contact (one account's part of a contact) with its data rows.
 */
public class ContactRaw {

    /**
     * The raw contact columns that {@link #fromCursor(Cursor)} reads.
     */
    public static final String[] projections = {
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts.DELETED
    };

    private long id;
    private transient long contactId;
    /**
     * 1 when the raw contact is marked deleted.
     */
    private transient int state;
    private List<ContactData> dataList = new ArrayList<>();

    public static ContactRaw fromCursor(Cursor cursor) {
        ContactRaw raw = new ContactRaw();
        raw.id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
        raw.contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
        raw.state = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.DELETED));
        return raw;
    }

    public long getId() {
        return id;
    }

    public long getContactId() {
        return contactId;
    }

    public int getState() {
        return state;
    }

    public List<ContactData> getDataList() {
        return dataList;
    }

    public void addData(ContactData data) {
        dataList.add(data);
    }

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    /**
     * Ends the loading: a row repeating an earlier one of this raw contact is dropped.
     */
    public void complete() {
        HashSet<String> keys = new HashSet<>();
        Iterator<ContactData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            if (!keys.add(iterator.next().key())) iterator.remove();
        }
    }
}
