package app.login;

import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.quavetia.app.wykc.R;

import app.click.ClickDispatcher;

/**
 * Supplies the view delegate for the custom action bar layout that OneKeyLogin registers on the
 * auth page, and wires that layout's close button once the view is created.
 */
public final class AuthCloseDelegate extends AbstractPnsViewDelegate {
    public final OneKeyLogin loginPage;

    public AuthCloseDelegate(OneKeyLogin loginPage) {
        super();
        this.loginPage = loginPage;
    }

    @Override
    public void onViewCreated(View view) {
        View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new ClickDispatcher(this, 4));
    }
}
