package insets;

import log.Logger;

/**
 * The log of the status-bar insets that app.callbacks.UiCallback turns into a view's minimum
 * height.
 */
public final class InsetsHelper {
    public static final Logger logger = new Logger(InsetsHelper.class.getSimpleName());

    private InsetsHelper() {
    }
}
