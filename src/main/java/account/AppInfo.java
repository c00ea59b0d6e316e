package account;

/**
 * Who this app is: its ids, version and distribution channel (set once by TransApplication).
 */
public final class AppInfo {
    public String appId;
    public String versionCode;
    public String packageName;
    public String channel;

    public static final class Holder {
        public static final AppInfo INSTANCE = new AppInfo();
    }
}
