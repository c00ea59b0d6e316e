/*
 * Keeps the user agreement and privacy policy contracts for one activity's screens to share; the
 * logger and creation time are fixed at construction, and both contracts start null.
 */
package agreement.ui;

import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.ProductContract;

import log.Logger;

/**
 * 公共的ViewModel
 *
 */

public final class AgreementViewModel extends ViewModel {

    public final Logger logger;
    public final long createdAt;

    public ProductContract userAgreement;
    public ProductContract privacyPolicy;

    public AgreementViewModel() {
        logger = new Logger(AgreementViewModel.class.getSimpleName());
        createdAt = System.currentTimeMillis();
        userAgreement = null;
        privacyPolicy = null;
    }
}
