package constant;

/**
 * Result codes of authorizing with a PC share. 0 means success and has no entry.
 */
public enum AuthCode {
    auth(1, "请输入电脑的账号和密码"),
    connectFail(2, "无法连接到电脑，请确认电脑与手机在同一网络"),
    noAccess(3, "没有访问该共享目录的权限"),
    notFound(4, "共享目录不存在");

    public final int code;
    public final String msg;

    AuthCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Null for a code no entry has.
     */
    public static AuthCode ofCode(int code) {
        for (AuthCode c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        return null;
    }
}
