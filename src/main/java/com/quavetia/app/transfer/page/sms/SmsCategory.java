package com.quavetia.app.transfer.page.sms;

import com.quavetia.app.wykc.R;

import model.SmsBox;

/**
 * The categories the SMS picker filters by, each shown under its title and backed by the box that
 * the SMS reader sorts messages into.
 */
public enum SmsCategory {
    all(SmsBox.all, R.string.sms_category_all),
    outbox(SmsBox.outbox, R.string.sms_category_outbox),
    inboxValidate(SmsBox.inboxValidate, R.string.sms_category_validate),
    inboxOther(SmsBox.inboxOther, R.string.sms_category_other),
    inboxRubbish(SmsBox.inboxRubbish, R.string.sms_category_rubbish);

    public final SmsBox box;
    public final int title;

    SmsCategory(SmsBox box, int title) {
        this.box = box;
        this.title = title;
    }
}
