/*
 * Reads one kind of device data through the resolver, chosen by wrap, and emits it from a Single.
 * A wrap of 0 gives call log entries, 1 gives contacts, and any other value gives SMS messages
 * grouped by box. A null cursor gives empty results instead of an error, and every opened cursor
 * is closed after reading. Contacts are built from three queries: contact rows, raw contact rows,
 * and data rows attached to their raw contact. Non-empty raws are then attached to their contact,
 * and the non-empty contacts are sorted by name.
 */
package transfer.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import model.SmsBox;

import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import app.sort2.NameComparator;
import app.sort2.TransferLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.SingleEmitter;

import util.PinyinComparator;
import util.SmsFilter;

/**
 * 数据读取任务
 *
 */
public final class DataQueryTask implements SingleOnSubscribe {

    /**
     * Values other than 0 and 1 fall into the SMS branch.
     */
    public final int wrap;
    public final ContentResolver r;

    public DataQueryTask(ContentResolver resolver, int wrap) {
        this.wrap = wrap;
        this.r = resolver;
    }

    @Override
    public final void subscribe(final SingleEmitter callback) {
        // default is written first but still matches only when neither case 0 nor case 1 does.
        switch (wrap) {
            default: {
                Map<SmsBox, List<SmsData>> dataMap = new HashMap<>();

                List<SmsData> dataList = new ArrayList<>();
                // Ordered newest first, and each bucket built below keeps that order.
                Cursor cursor = r.query(
                        Telephony.Sms.CONTENT_URI,
                        SmsData.projection,
                        null,
                        null,
                        "date DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SmsData data = SmsData.fromCursor(cursor);
                        dataList.add(data);
                    }
                    cursor.close();
                }
                // The all bucket holds every message, including those with a null body that the
                // sorting below skips.
                dataMap.put(SmsBox.all, dataList);

                List<SmsData> outboxList = new ArrayList<>();

                List<SmsData> msgInboxRubbish = new ArrayList<>();
                List<SmsData> msgInboxValidate = new ArrayList<>();
                List<SmsData> msgInboxOther = new ArrayList<>();
                for (SmsData item : dataList) {
                    int type = item.getType();
                    // num holds the message body, which the keyword and rubbish checks below test.
                    String num = item.getBody();
                    if (num == null) {
                        continue;
                    }

                    // Any type other than 1 goes to outbox.
                    if (type == 1) {
                        // 收件箱
                        if (num.contains("验证码")) {
                            msgInboxValidate.add(item);
                        } else if (
                                SmsFilter.isRubbish(num)
                        ) {
                            msgInboxRubbish.add(item);
                        } else {
                            msgInboxOther.add(item);
                        }
                    } else {
                        outboxList.add(item);
                    }
                }

                dataMap.put(SmsBox.outbox, outboxList);

                dataMap.put(SmsBox.inboxRubbish, msgInboxRubbish);

                dataMap.put(SmsBox.inboxValidate, msgInboxValidate);

                dataMap.put(SmsBox.inboxOther, msgInboxOther);

                // The map always has five keys, and each list is present even when it is empty.
                callback.onSuccess(dataMap);

                break;
            }

            case 0: {
                Cursor cursor = r.query(
                        CallLog.Calls.CONTENT_URI,
                        CallLogInfo.projection,
                        null,
                        null,
                        "date DESC");

                List<CallLogInfo> dataList = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CallLogInfo data = CallLogInfo.fromCursor(cursor);
                        // The index is the position in the newest-first list, so index 0 is the
                        // most recent call.
                        data.setIndex(dataList.size());
                        dataList.add(data);
                    }
                    cursor.close();
                }

                callback.onSuccess(dataList);
                break;
            }

            case 1: {

                // Start time for the cost shown in the log line at the end.
                long start = System.currentTimeMillis();

                Cursor cursor = r.query(
                        ContactsContract.Contacts.CONTENT_URI,
                        Contact.projections,
                        null,
                        null,
                        null
                );

                // Keyed by contact ID, and a repeated ID keeps the last row read.
                Map<Long, Contact> contactMap = new HashMap<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Contact data = Contact.fromCursor(cursor);
                        contactMap.put(data.getId(), data);
                    }
                    cursor.close();
                }

                Map<Long, ContactRaw> rawMap = new HashMap<>();
                cursor = r.query(
                        ContactsContract.RawContacts.CONTENT_URI,
                        ContactRaw.projections,
                        null,
                        null,
                        null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContactRaw data = ContactRaw.fromCursor(cursor);
                        // Only raw rows whose state is 0 are kept, so data rows pointing at any
                        // other raw are dropped below.
                        if (data.getState() != 0) {
                            continue;
                        }
                        rawMap.put(data.getId(), data);
                    }
                    cursor.close();
                }

                cursor = r.query(
                        ContactsContract.Data.CONTENT_URI,
                        ContactData.projections,
                        null,
                        null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContactData data = ContactData.fromCursor(cursor);
                        // Data rows are skipped when fromCursor returns null or when their raw
                        // contact was filtered out or never read.
                        if (data == null)
                            continue;
                        ContactRaw raw = rawMap.get(data.getRawId());
                        if (raw == null)
                            continue;
                        raw.addData(data);
                    }
                    cursor.close();
                }

                List<ContactRaw> rawList = new ArrayList<>();
                for (ContactRaw c : rawMap.values()) {
                    // complete() runs only on non-empty raws, and it runs before they are attached
                    // to contacts.
                    if (c.isEmpty())
                        continue;
                    c.complete();
                    rawList.add(c);
                }

                for (ContactRaw raw : rawList) {
                    // A raw whose contact ID is not among the contact rows is dropped.
                    Contact contact = contactMap.get(raw.getContactId());
                    if (contact == null)
                        continue;
                    contact.addRaw(raw);
                }

                List<Contact> contactList = new ArrayList<>();
                for (Contact c : contactMap.values()) {
                    // Contacts whose isEmpty returns true, such as those that received no raw, are
                    // left out.
                    if (c.isEmpty())
                        continue;
                    contactList.add(c);
                }

                // HashMap iteration order is undefined, so this sort alone decides the output
                // order.
                Collections.sort(contactList,
                        new NameComparator(
                                new PinyinComparator(),
                                0
                        )
                );

                // For example, 250 contacts built in 300 ms log "parse 250 items, cost: 300ms".
                TransferLog.logger.info("parse " + contactList.size() + " items, cost: " + (System.currentTimeMillis() - start) + "ms");

                callback.onSuccess(contactList);

                break;
            }
        }
    }
}
