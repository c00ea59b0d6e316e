package com.quavetia.lib.app.bo.app;

/**
 * The newest release the backend offers: its version, how to treat it and where to download it.
 */
public class UpdateData {
    private long version;
    private long versionCode;
    private String versionName;
    private int updateFlag;
    private int upgradeType;
    private String downloadUrl;
    private String desc;

    public long getVersion() {
        return version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDesc() {
        return desc;
    }
}
