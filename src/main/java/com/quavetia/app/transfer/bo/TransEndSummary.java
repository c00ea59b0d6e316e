package com.quavetia.app.transfer.bo;

/**
 * What the receiver reports when a transfer run ends: how many items failed and how many bytes
 * were processed.
 */
public class TransEndSummary {
    private int countFail;
    private long sizeProcessed;

    public int getCountFail() {
        return countFail;
    }

    public void setCountFail(int countFail) {
        this.countFail = countFail;
    }

    public long getSizeProcessed() {
        return sizeProcessed;
    }

    public void setSizeProcessed(long sizeProcessed) {
        this.sizeProcessed = sizeProcessed;
    }
}
