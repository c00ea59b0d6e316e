package customer;

import android.content.DialogInterface;

import app.transfer.task2.DialogClickListener;

/**
 * The name under which the customer-service screen listens to its jump dialog through
 * {@link DialogClickListener}: the same target and type (4 and above: open the WeChat customer
 * service chat on the positive button).
 */
public final class CustomerDialogListener implements DialogInterface.OnClickListener {

    public final DialogClickListener listener;

    public CustomerDialogListener(Object target, int type) {
        this.listener = new DialogClickListener(target, type);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
