package com.quavetia.app.transfer.bo.trans.contact;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import mime.ContactField;

/**
 * One data row of a raw contact: a phone number, an e-mail address, a company or a postal
 * address. Other kinds of rows are not carried. It travels as JSON inside the contact.
 */
public class ContactData {

    /**
     * The data columns that {@link #fromCursor(Cursor)} reads.
     */
    public static final String[] projections = {
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4
    };

    /**
     * The value of a row with its type and label, e.g. a mobile number.
     */
    public static class Entry {
        private int type;
        private String label;
        private String value;

        public Entry(int type, String label, String value) {
            this.type = type;
            this.label = label;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public String getText() {
            return value;
        }
    }

    private transient long rawId;

    private ContactField field;

    /**
     * The number, address, company or formatted postal address with its type and label.
     */
    private Entry entry;

    /**
     * The job title of an organization row.
     */
    private String title;

    /**
     * Reads the row under the cursor; null for a kind of row that is not carried or has no value.
     */
    public static ContactData fromCursor(Cursor cursor) {
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
        ContactField field;
        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            field = ContactField.Phone;
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            field = ContactField.Email;
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            field = ContactField.Organization;
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            field = ContactField.StructuredPostal;
        } else {
            return null;
        }
        ContactData data = new ContactData();
        data.rawId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
        data.field = field;
        String value = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
        int typeIndex = cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2);
        int type = cursor.isNull(typeIndex) ? 0 : cursor.getInt(typeIndex);
        String label = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA3));
        if (field == ContactField.Organization) {
            data.title = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA4));
            if (TextUtils.isEmpty(value) && TextUtils.isEmpty(data.title)) return null;
        } else if (TextUtils.isEmpty(value)) {
            return null;
        }
        data.entry = new Entry(type, label, value);
        return data;
    }

    public long getRawId() {
        return rawId;
    }

    public ContactField getField() {
        return field;
    }

    public ContactField getMimeType() {
        return field;
    }

    public Entry getValue() {
        return entry;
    }

    public Entry getEntry() {
        return entry;
    }

    /**
     * Company and job title joined by a space, e.g. "ACME 经理"; null when both are empty.
     */
    public String getOrganization() {
        if (field != ContactField.Organization || entry == null) return null;
        String company = entry.getValue();
        if (TextUtils.isEmpty(title)) return TextUtils.isEmpty(company) ? null : company;
        return TextUtils.isEmpty(company) ? title : company + " " + title;
    }

    public String getOrganizationText() {
        return getOrganization();
    }

    /**
     * The formatted postal address; null for other rows.
     */
    public String getAddress() {
        if (field != ContactField.StructuredPostal || entry == null) return null;
        return entry.getValue();
    }

    public String getAddressText() {
        return getAddress();
    }

    /**
     * What makes two rows the same: the kind and the value, phone numbers without spaces and dashes.
     */
    public String key() {
        String value = entry == null ? "" : String.valueOf(entry.getValue());
        if (field == ContactField.Phone) value = value.replaceAll("[\\s\\-()]", "");
        if (field == ContactField.Organization) value = getOrganization();
        return field + ":" + value;
    }

    /**
     * The insert of this row into the given raw contact; with rawContactId below 0 the raw contact
     * is the result of the operation at index 0 of the same batch.
     */
    public ContentProviderOperation toInsertOperation(long rawContactId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        if (rawContactId < 0) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        } else {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        }
        String value = entry == null ? null : entry.getValue();
        int type = entry == null ? 0 : entry.getType();
        String label = entry == null ? null : entry.getLabel();
        switch (field) {
            case Phone:
                builder.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, value).withValue(Phone.TYPE, type).withValue(Phone.LABEL, label);
                break;
            case Email:
                builder.withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, value).withValue(Email.TYPE, type).withValue(Email.LABEL, label);
                break;
            case Organization:
                builder.withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.COMPANY, value).withValue(Organization.TYPE, type)
                        .withValue(Organization.LABEL, label).withValue(Organization.TITLE, title);
                break;
            default:
                builder.withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.FORMATTED_ADDRESS, value).withValue(StructuredPostal.TYPE, type)
                        .withValue(StructuredPostal.LABEL, label);
                break;
        }
        return builder.build();
    }
}
