package com.quavetia.app.transfer.bo.trans;

import model.TransResourceType;

/**
 * Summary of one type inside a transfer resource: item count, payload bytes, the byte length of
 * its list file (sent before the items, so counted as already done once the list is there) and the
 * estimated transfer time.
 */
public class TransData {
    private TransResourceType type;
    private int count;
    private long size;
    private long listSize;
    private long estimateTime;

    public TransData() {
    }

    public TransData(TransResourceType type) {
        this.type = type;
    }

    public TransResourceType getType() {
        return type;
    }

    /**
     * Name of this type's list file inside the resource directory, e.g. "contact.list".
     */
    public String getPath() {
        return type.name() + ".list";
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Payload bytes, under the name some callers use. */
    public long getTotalSize() {
        return size;
    }

    public void setTotalSize(long size) {
        this.size = size;
    }

    public void setTransferredSize(long size) {
        this.size = size;
    }

    public long getListSize() {
        return listSize;
    }

    public void setListSize(long listSize) {
        this.listSize = listSize;
    }

    public void setFileSize(long listSize) {
        this.listSize = listSize;
    }

    /** Bytes beyond the payload: the list file. */
    public long getExtraSize() {
        return listSize;
    }

    /** Bytes that are in place before any item is fetched: the list file. */
    public long getFinishedSize() {
        return listSize;
    }

    public long getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(long estimateTime) {
        this.estimateTime = estimateTime;
    }

    public void setEstimateMillis(long estimateTime) {
        this.estimateTime = estimateTime;
    }

    public void setEstimatedTime(long estimateTime) {
        this.estimateTime = estimateTime;
    }
}
