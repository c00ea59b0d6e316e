package util;

import applog.AppLog;
import log.Logger;

/**
 * The app's shared log output under the name some callers use.
 */
public final class Logs {
    public static final Logger DEFAULT = AppLog.output;

    private Logs() {
    }
}
