/*
 * Click listener that CallLogHolder sets on every call-log row; onClick only reads the holder's
 * shared date format.
 */
package app.transfer.calllog;

import android.view.View;

import java.text.SimpleDateFormat;

public final class CallLogClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        SimpleDateFormat format = CallLogHolder.DATE_FORMAT;
    }
}
