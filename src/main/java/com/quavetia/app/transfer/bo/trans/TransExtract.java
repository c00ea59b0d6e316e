package com.quavetia.app.transfer.bo.trans;

/**
 * A 4-digit extract code given out for the resource of resTime; the receiving phone types it to
 * find this one.
 */
public class TransExtract {
    public final long resTime;
    public final String extractCode;

    public TransExtract(long resTime, String extractCode) {
        this.resTime = resTime;
        this.extractCode = extractCode;
    }
}
