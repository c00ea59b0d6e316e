package com.quavetia.app.transfer.bo.trans.sms;

import android.database.Cursor;
import android.provider.Telephony;

import org.apache.commons.csv.CSVPrinter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One text message, read from the phone's SMS store on the sender. It travels as JSON inside the
 * transfer and is saved as a CSV row on the receiver.
 */
public class SmsData {

    /**
     * The SMS columns that {@link #fromCursor(Cursor)} reads.
     */
    public static final String[] projection = {
            Telephony.Sms.ADDRESS,
            Telephony.Sms.BODY,
            Telephony.Sms.DATE,
            Telephony.Sms.TYPE
    };

    private String address;

    private String body;

    /**
     * Milliseconds since the epoch.
     */
    private long timestamp;

    /**
     * The timestamp as shown to the user.
     */
    private String time;

    /**
     * 1 for a received message; any other value for a sent one.
     */
    private int type;

    public static SmsData fromCursor(Cursor cursor) {
        SmsData data = new SmsData();
        data.address = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
        data.body = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));
        data.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms.DATE));
        data.type = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Sms.TYPE));
        data.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(data.timestamp));
        return data;
    }

    /**
     * Writes the row 类型, 时间, 发/收件人, 内容.
     */
    public void writeTo(CSVPrinter printer) throws IOException {
        printer.printRecord(type == 1 ? "接收" : "发送", time, address, body);
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
