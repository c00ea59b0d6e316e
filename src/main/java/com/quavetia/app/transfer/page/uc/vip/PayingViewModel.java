package com.quavetia.app.transfer.page.uc.vip;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import log.Logger;

/**
 * The payment page's state: waiting for the pay app, checking the order with the backend, or paid.
 */
public class PayingViewModel extends ViewModel {
    public final Logger logger = new Logger(PayingViewModel.class.getSimpleName());
    public final MutableLiveData<PayState> payState = new MutableLiveData<>(PayState.waitingPay);

    public enum PayState {
        waitingPay, checking, complete
    }
}
