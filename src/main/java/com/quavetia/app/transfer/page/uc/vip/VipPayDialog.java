package com.quavetia.app.transfer.page.uc.vip;

import androidx.fragment.app.Fragment;

import com.quavetia.app.wykc.R;

/**
 * The paying page as app.click.ActionClickListener 21 (its pay button starts the payment again)
 * and login.flow.MultiTaskHandler (its state) name it; the page the app creates is
 * {@link PayingFragment}.
 */
public abstract class VipPayDialog extends Fragment {

    /** The host that is told once the order is paid. */
    public interface PayCallback {
        void onPayComplete();
    }

    public VipPayDialog() {
        super(R.layout.frag_paying);
    }

    /** Hands the order to the pay app. */
    public abstract void startPay();

    /** Removes the page. */
    public abstract void close();
}
