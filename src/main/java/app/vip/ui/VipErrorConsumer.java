/*
 * RxJava Consumer that turns a Throwable into a toast of its message on a PayingFragment. Kind 0
 * also calls close on the page; every other kind only shows the toast.
 */
package app.vip.ui;

import android.widget.Toast;

import com.quavetia.app.transfer.page.uc.vip.PayingFragment;

public final class VipErrorConsumer implements io.reactivex.functions.Consumer {

    public final int kind;
    public final PayingFragment page;

    public VipErrorConsumer(PayingFragment fragment, int flag) {
        kind = flag;
        page = fragment;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                Throwable throwable = (Throwable) o;
                String tip = throwable.getMessage();
                PayingFragment frag = page;
                // The toast is wrapped because requireContext throws when the fragment is
                // detached.
                try {
                    Toast.makeText(frag.requireContext(), tip, Toast.LENGTH_SHORT).show();
                } catch (Exception ignore) {
                }
                // Runs even when the toast failed, since the exception is swallowed above.
                frag.close();
                break;
            }
            default: {
                Throwable throwable = (Throwable) o;
                String tip = throwable.getMessage();
                PayingFragment frag = page;
                try {
                    Toast.makeText(frag.requireContext(), tip, Toast.LENGTH_SHORT).show();
                } catch (Exception ignore) {
                }
                break;
            }
        }
    }
}
