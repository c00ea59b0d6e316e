package com.quavetia.app.transfer.bo.trans;

import java.util.ArrayList;

/**
 * Progress of a whole task, kept in the task directory's pro.json: the latest TypeProgress of
 * every type handled so far.
 */
public class TaskProgress {
    private ArrayList<TypeProgress> types = new ArrayList<>();

    public void reset() {
        types.clear();
    }

    /**
     * Replaces the entry of the progress's type, or adds it.
     */
    public void update(TypeProgress progress) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getType() == progress.getType()) {
                types.set(i, progress);
                return;
            }
        }
        types.add(progress);
    }

    /**
     * The latest progress of every type handled so far.
     */
    public ArrayList<TypeProgress> getItems() {
        return types;
    }

    public long getProcessedSize() {
        long size = 0;
        for (TypeProgress p : types) size += p.getDoneSize();
        return size;
    }

    public int getFailCount() {
        int count = 0;
        for (TypeProgress p : types) count += p.getFailCount();
        return count;
    }

    public int getProcessedCount() {
        int count = 0;
        for (TypeProgress p : types) count += p.getDoneCount();
        return count;
    }
}
