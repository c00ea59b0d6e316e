package com.quavetia.app.transfer.bo.trans;

import java.util.ArrayList;
import java.util.List;

import model.TransResourceType;

/**
 * A transfer resource as stored in meta.json and sent to the peer: its time (also its directory
 * name) and one TransData per type.
 */
public class TransResource {
    private long time;
    private ArrayList<TransData> dataList = new ArrayList<>();
    /** Offered under an extract code right now, so not to be edited; not stored. */
    private transient boolean locked;

    /**
     * A new, empty resource with an entry for every type.
     */
    public static TransResource create(long time) {
        TransResource resource = new TransResource();
        resource.time = time;
        for (TransResourceType type : TransResourceType.values()) {
            resource.dataList.add(new TransData(type));
        }
        return resource;
    }

    public long getTime() {
        return time;
    }

    public List<TransData> getDataList() {
        return dataList;
    }

    /**
     * The entry of the type, or null when the resource has none.
     */
    public TransData getData(TransResourceType type) {
        for (TransData data : dataList) {
            if (data != null && type.equals(data.getType())) return data;
        }
        return null;
    }

    public TransData get(TransResourceType type) {
        return getData(type);
    }

    /**
     * Payload bytes and list-file bytes of every type.
     */
    public long getTotalSize() {
        long total = 0;
        for (TransData data : dataList) {
            if (data == null) continue;
            total += data.getSize() + data.getListSize();
        }
        return total;
    }

    public long getSize() {
        return getTotalSize();
    }

    /**
     * The figure that the resource's state line shows while it waits to be sent: its size
     * (TransStateText.forState).
     */
    public long getStateCode() {
        return getTotalSize();
    }

    public long getState() {
        return getStateCode();
    }

    public boolean isRunning() {
        return isLocked();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isEmpty() {
        for (TransData data : dataList) {
            if (data != null && data.getCount() > 0) return false;
        }
        return true;
    }
}
