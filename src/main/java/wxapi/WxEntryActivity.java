/*
 * Receives the SDK's callback intents and passes each one to the shared WxApiManager's
 * eventHandler, then closes at once. Both launch paths, onCreate and onNewIntent, go through
 * handleIntent. When no manager exists, intents are only logged.
 */
package wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import log.Logger;

public class WxEntryActivity extends Activity {
    /**
     * Set by the first WxApiManager constructed.
     */
    public static WxApiManager instance;
    public static final Logger logger = new Logger(WxEntryActivity.class.getSimpleName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        final String msg = "process wx intent: " + intent.getAction();
        logger.info(msg);
        if (instance != null) instance.api.handleIntent(intent, instance.eventHandler);
        // finish runs whether or not a manager handled the intent, so the activity never stays on
        // screen.
        finish();
    }

}
