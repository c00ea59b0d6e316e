package wxapi;

import callback.Callback;

import log.Logger;

import task.AsyncTask;
import task.DataSource;
import task.Emitter;

/**
 * A payment waiting for its response under prepayId. The subscriber stays null until subscribe
 * runs, and an earlier response is then only logged.
 */
public final class PayRequest implements AsyncTask<Boolean> {
    public final Logger logger = new Logger("WxCBPay");
    public final String prepayId;
    public final Callback subscription;
    public Emitter<Boolean> subscriber;

    public PayRequest(String prepayId) {
        this.prepayId = prepayId;
        subscription = DataSource.create(this);
    }

    @Override
    public void subscribe(Callback.ResultCallback subscriber) throws Exception {
        logger.info("pay result is subscribed");
        // Only the latest subscriber is kept.
        this.subscriber = subscriber;
    }

}
