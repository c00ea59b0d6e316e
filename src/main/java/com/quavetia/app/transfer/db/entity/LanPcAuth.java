/*
 * Holds one saved login row for LanPcAuthDao: a name and a pwd string tied to a pcKey, plus an
 * updateTime. The DAO builds it with the full constructor when reading a row from LAN_PC_AUTH and
 * uses the getters when writing one.
 */
package com.quavetia.app.transfer.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The share login (user, password) saved for a PC.
 */
@Entity
public class LanPcAuth {
    /**
     * Null until the row is inserted. The DAO then sets it to the new row id, and that id is what
     * later updates and deletes use to find the row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String pcKey;
    private String name;
    private String pwd;
    private long updateTime;

    public LanPcAuth() {
    }

    public LanPcAuth(Long id, String pcKey, String name, String pwd, long updateTime) {
        this.id = id;
        this.pcKey = pcKey;
        this.name = name;
        this.pwd = pwd;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPcKey() {
        return this.pcKey;
    }

    public void setPcKey(String pcKey) {
        this.pcKey = pcKey;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
