package app.sort2;

import logging.Logger;

public final class TransferLog {

    /**
     * One logger shared by the package, tagged "TransferLog".
     */
    public static final Logger logger = new Logger(TransferLog.class.getSimpleName());

}
