/*
 * One row of LAN_DEVICE_ITEM: a host address and name seen on the network named by lanKey, with an
 * IPv4 flag and an update time. LanDeviceItemDao builds it with the full constructor and writes it
 * back through the getters.
 */
package com.quavetia.app.transfer.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A host found by the LAN scan, kept per network (lan key).
 */
@Entity
public class LanDeviceItem {
    /**
     * A boxed Long, so null means not yet stored. The DAO then leaves the id unbound on insert,
     * SQLite assigns the next value, and updateKeyAfterInsert writes it back.
     */
    @Id(autoincrement = true)
    private Long id;
    private String lanKey;
    private String hostAddress;
    private String name;
    /**
     * Stored as INTEGER 1 or 0 in a NOT NULL column.
     */
    private boolean ipv4;
    /**
     * A primitive field, so the column is NOT NULL and an unset time is stored as 0.
     */
    private long updateTime;

    public LanDeviceItem() {
    }

    /**
     * Argument order matches column positions 0 to 5, which readEntity passes in that order.
     */
    public LanDeviceItem(Long id, String lanKey, String hostAddress, String name, boolean ipv4, long updateTime) {
        this.id = id;
        this.lanKey = lanKey;
        this.hostAddress = hostAddress;
        this.name = name;
        this.ipv4 = ipv4;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanKey() {
        return this.lanKey;
    }

    public void setLanKey(String lanKey) {
        this.lanKey = lanKey;
    }

    public String getHostAddress() {
        return this.hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIpv4() {
        return this.ipv4;
    }

    public void setIpv4(boolean ipv4) {
        this.ipv4 = ipv4;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
