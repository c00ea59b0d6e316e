package com.quavetia.app.transfer.bo;

import model.ContractType;

/**
 * One version of a contract (user agreement, privacy policy) and the page that shows it.
 */
public class ProductContract {
    private String id;
    private ContractType type;
    private String date;
    private Long version;
    private String url;

    /**
     * Fills the fields that are still unset with their defaults.
     */
    public void applyDefaults() {
        if (version == null) version = 0L;
        if (date == null) date = "";
        if (url == null) url = "";
    }

    /**
     * The id that an acceptance is stored under; without one from the server it is the type and
     * version, so a new version has to be accepted again.
     */
    public String getId() {
        if (id != null) return id;
        return type + "-" + getVersion();
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContractType getType() {
        return type;
    }

    public void setType(ContractType type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getVersion() {
        return version == null ? 0L : version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
