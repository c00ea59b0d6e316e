package com.quavetia.app.transfer.bo.trans.call;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * One call log entry, read from the phone's call log on the sender and written back into it on
 * the receiver. It travels as JSON inside the transfer.
 */
public class CallLogInfo {

    /**
     * The call log columns that {@link #fromCursor(Cursor)} reads.
     */
    public static final String[] projection = {
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE
    };

    /**
     * Position of the entry in the sender's list, the key of its import result.
     */
    private String index;

    private String name;

    private String number;

    private long date;

    private long duration;

    private int type;

    public static CallLogInfo fromCursor(Cursor cursor) {
        CallLogInfo info = new CallLogInfo();
        info.name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
        info.number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
        info.date = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
        info.duration = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
        info.type = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
        return info;
    }

    /**
     * The insert of this entry into the phone's call log.
     */
    public ContentProviderOperation toInsertOperation() {
        return ContentProviderOperation.newInsert(CallLog.Calls.CONTENT_URI)
                .withValue(CallLog.Calls.CACHED_NAME, name)
                .withValue(CallLog.Calls.NUMBER, number)
                .withValue(CallLog.Calls.DATE, date)
                .withValue(CallLog.Calls.DURATION, duration)
                .withValue(CallLog.Calls.TYPE, type)
                .build();
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = String.valueOf(index);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public long getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
