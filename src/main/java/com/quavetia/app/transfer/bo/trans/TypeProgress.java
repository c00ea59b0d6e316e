package com.quavetia.app.transfer.bo.trans;

import java.util.Locale;

import model.TransResourceType;

/**
 * Progress of one type in a running task: items done and failed out of the type's count, and
 * bytes done out of its total (payload plus list file).
 */
public class TypeProgress {
    private TransResourceType type;
    private int totalCount;
    private int doneCount;
    private int failCount;
    private long totalSize;
    private long doneSize;

    public TypeProgress() {
    }

    public TypeProgress(TransResourceType type, int totalCount, long totalSize) {
        this.type = type;
        this.totalCount = totalCount;
        this.totalSize = totalSize;
    }

    public static TypeProgress from(TransData data) {
        return new TypeProgress(data.getType(), data.getCount(), data.getSize() + data.getListSize());
    }

    public TransResourceType getType() {
        return type;
    }

    public TransResourceType getResourceType() {
        return type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotal() {
        return totalCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDoneSize() {
        return doneSize;
    }

    /**
     * Counts one handled item; a failed one also counts as failed. Its bytes count as done either
     * way, so the byte progress reaches the total when every item was handled.
     */
    public void addItem(long size, boolean success) {
        doneCount++;
        if (!success) failCount++;
        doneSize += size;
    }

    public void markItem(long size, boolean success) {
        addItem(size, success);
    }

    public void addSize(long size) {
        doneSize += size;
    }

    public boolean isFinished() {
        return doneCount >= totalCount;
    }

    public String describe() {
        return String.format(Locale.US, "%s %d/%d (fail %d) %d/%d", type, doneCount, totalCount, failCount,
                doneSize, totalSize);
    }
}
