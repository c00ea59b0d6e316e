package com.quavetia.app.transfer.bo.trans.app;

/**
 * One installed app (its APK) of a transfer, one JSON line in apk.list. Its index in the list is
 * its key for the transfer results.
 */
public class AppInfo {
    private long id;
    private int index;
    private String name;
    private String packageName;
    private String versionName;
    private long versionCode;
    private String apkPath;
    private long size;

    /** The key of an app's transfer result. */
    public static String srcIndex(AppInfo app) {
        return String.valueOf(app.getIndex());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The app's label. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The app's label, as {@link #getName()}. */
    public String getAppName() {
        return name;
    }

    public void setAppName(String appName) {
        this.name = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** The version name, as {@link #getVersionName()}. */
    public String getVersion() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
