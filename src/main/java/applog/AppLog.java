package applog;

import log.Logger;

/**
 * The app's shared log output, for code without a logger of its own.
 */
public final class AppLog {
    public static final Logger output = new Logger("App");

    private AppLog() {
    }
}
