/*
 * Runs the action selected by wrap; a value of 0 ends the whole process through System.exit(0).
 */
package agreement.ui;

import log.Logger;

/**
 * 退出APP
 */

public final class ExitRunnable implements Runnable {

    public final int wrap;

    public ExitRunnable(int wrap) {
        this.wrap = wrap;
    }

    @Override
    public final void run() {
        switch (wrap) {
            case 0:
                System.exit(0);
                break;
            default:
                Logger logger = Logger.INSTANCE;
                break;
        }
    }
}
