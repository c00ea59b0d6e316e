/*
 * Wraps one payment, identified by its prepay id, as a Single<Boolean>. Subscribing to
 * subscription stores the emitter, and WxApiManager later completes it with true for success,
 * false for cancel, or an error.
 */
package wxapi;

import io.reactivex.Single;

import log.Logger;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class PayRequest implements SingleOnSubscribe<Boolean> {
    public final Logger logger = new Logger("WxCBPay");
    public final String prepayId;
    public final Single<Boolean> subscription;
    public SingleEmitter<Boolean> subscriber;

    public PayRequest(String prepayId) {
        this.prepayId = prepayId;
        subscription = Single.create(this);
    }

    @Override
    public void subscribe(SingleEmitter<Boolean> subscriber) throws Exception {
        logger.info("pay result is subscribed");
        // Each new subscription replaces the stored emitter, so only the latest subscriber
        // receives the result.
        this.subscriber = subscriber;
    }

}
