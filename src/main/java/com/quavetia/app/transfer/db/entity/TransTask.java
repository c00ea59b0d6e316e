/*
 * Holds one task row: three long time values, the src and lan flags, an optional lanPath, device
 * and sender strings, and progress counters for size and item count, with a complete flag.
 * TransTaskDao stores it in TRANS_TASK. Primitive fields map to NOT NULL columns and start at 0 or
 * false on a new object, while the string fields may be null.
 */
package com.quavetia.app.transfer.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A transfer task: one send or receive of a resource set, with its progress.
 */
@Entity
public class TransTask {
    /**
     * Null until inserted. The DAO then fills in the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private long taskTime;
    private long pathTime;
    private long updateTime;
    /**
     * src and lan are stored as 1 or 0 in INTEGER columns.
     */
    private boolean src;
    private boolean lan;
    /**
     * May be null; its column has no NOT NULL constraint.
     */
    private String lanPath;
    private String srcDevice;
    private String dstDevice;
    private String srcName;
    private String srcAvatar;
    /**
     * sizeTotal and sizeProcessed are long, while countProcessed and countFail are int and are
     * read back with Cursor.getInt.
     */
    private long sizeTotal;
    private long sizeProcessed;
    private int countProcessed;
    private int countFail;
    /**
     * Stored as 1 or 0, and read back as true for any non-zero value.
     */
    private boolean complete;

    /**
     * Leaves every primitive at 0 or false and every object field null. The table accepts such an
     * object, and an insert then gives it a new id.
     */
    public TransTask() {
    }

    /**
     * The arguments follow the table's column order, which TransTaskDao.readEntity relies on when
     * it builds the object from a cursor.
     */
    public TransTask(Long id, long taskTime, long pathTime, long updateTime, boolean src, boolean lan, String lanPath, String srcDevice, String dstDevice, String srcName, String srcAvatar, long sizeTotal, long sizeProcessed, int countProcessed, int countFail, boolean complete) {
        this.id = id;
        this.taskTime = taskTime;
        this.pathTime = pathTime;
        this.updateTime = updateTime;
        this.src = src;
        this.lan = lan;
        this.lanPath = lanPath;
        this.srcDevice = srcDevice;
        this.dstDevice = dstDevice;
        this.srcName = srcName;
        this.srcAvatar = srcAvatar;
        this.sizeTotal = sizeTotal;
        this.sizeProcessed = sizeProcessed;
        this.countProcessed = countProcessed;
        this.countFail = countFail;
        this.complete = complete;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskTime() {
        return this.taskTime;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    public long getPathTime() {
        return this.pathTime;
    }

    public void setPathTime(long pathTime) {
        this.pathTime = pathTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getSrc() {
        return this.src;
    }

    public void setSrc(boolean src) {
        this.src = src;
    }

    public boolean getLan() {
        return this.lan;
    }

    public void setLan(boolean lan) {
        this.lan = lan;
    }

    public String getLanPath() {
        return this.lanPath;
    }

    public void setLanPath(String lanPath) {
        this.lanPath = lanPath;
    }

    public String getSrcDevice() {
        return this.srcDevice;
    }

    public void setSrcDevice(String srcDevice) {
        this.srcDevice = srcDevice;
    }

    public String getDstDevice() {
        return this.dstDevice;
    }

    public void setDstDevice(String dstDevice) {
        this.dstDevice = dstDevice;
    }

    public String getSrcName() {
        return this.srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getSrcAvatar() {
        return this.srcAvatar;
    }

    public void setSrcAvatar(String srcAvatar) {
        this.srcAvatar = srcAvatar;
    }

    public long getSizeTotal() {
        return this.sizeTotal;
    }

    public void setSizeTotal(long sizeTotal) {
        this.sizeTotal = sizeTotal;
    }

    public long getSizeProcessed() {
        return this.sizeProcessed;
    }

    public void setSizeProcessed(long sizeProcessed) {
        this.sizeProcessed = sizeProcessed;
    }

    public int getCountProcessed() {
        return this.countProcessed;
    }

    public void setCountProcessed(int countProcessed) {
        this.countProcessed = countProcessed;
    }

    public int getCountFail() {
        return this.countFail;
    }

    public void setCountFail(int countFail) {
        this.countFail = countFail;
    }

    public boolean getComplete() {
        return this.complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
