/*
 * Holds a single shared Logger tagged with this class's simple name.
 */
package app.sort2;

import log.Logger;

public final class TransferLog {

    public static final Logger logger = new Logger(TransferLog.class.getSimpleName());

}
