package listener;

import android.view.View;

/**
 * Takes clicks and does nothing, so they do not reach the views below.
 */
public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
