package model;

/**
 * The boxes SMS are sorted into when read: all, sent, verification codes, rubbish and the other
 * received ones.
 */
public enum SmsBox {
    all,
    outbox,
    inboxValidate,
    inboxRubbish,
    inboxOther
}
