/*
 * A second type-coded RxJava callback. As a Consumer it logs transfer failures or accepts a Long
 * that it ignores. As a Function it parses strings, counts lists, loads a user synchronously or
 * unwraps typed HttpResult payloads. The int given to the constructor selects the branch, and the
 * input must match the type that branch casts to.
 */
package app.transfer.net;

import account.AccountRepository;
import account.UserMapper;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.lib.app.bo.app.AppStartData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.user.User;

import http.HttpResults;

import java.util.List;

import log.Logger;

import app.transfer.error.DisconnectedException;

import app.transfer.task2.TaskViewModel;

public final class TransCallback implements Function, Consumer {
    public final int type;

    public TransCallback(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object t) {
        switch (type) {
            case 4: {
                Throwable error = (Throwable)t;
                Logger log = TaskViewModel.LOG;
                // A DisconnectedException is logged at info level with no stack trace; every other
                // error goes to error level with the throwable attached.
                if (error instanceof DisconnectedException) {
                    log.info("trans fail by session close");
                } else {
                    log.error("trans fail",error);
                }
                break;
            }
            case 5: {
                Throwable error = (Throwable)t;
                TaskViewModel.LOG.error("update percent fail",error);
                break;
            }
            default: {
                // All codes except 4 and 5 expect a Long here; the value is read and dropped, and
                // a non-Long input throws ClassCastException.
                Long value = (Long)t;
                break;
            }
        }
    }
    @Override
    public Object apply(Object t) {
        switch (type) {
            case 0: {
                String result = (String)t;
                return Boolean.parseBoolean(result);
            }
            case 1: {
                String value = (String)t;
                return Boolean.parseBoolean(value);
            }
            case 2: {
                List result = (List)t;
                // Returns the size boxed as an Integer; codes 2 and 7 behave the same.
                return result.size();
            }
            case 3: {
                String uid = (String)t;
                Logger logger = LoginActivity.logger;
                AccountRepository repository = AccountRepository.Holder.INSTANCE;
                // blockingGet holds the calling thread until the Single finishes, and an error
                // from fetchUser or the mapper is rethrown from apply.
                Single source = repository.api.fetchUser(uid);
                UserMapper mapper = new UserMapper(repository, 1);
                // Loads the user on the io scheduler and waits for the first result
                return (User) source.map(mapper).subscribeOn(Schedulers.io()).blockingGet();
            }
            case 7: {
                List result = (List)t;
                return result.size();
            }
            case 8: {
                HttpResult r = (HttpResult)t;
                return (AppStartData) HttpResults.unwrap(r);
            }
            case 9: {
                HttpResult r = (HttpResult)t;
                return (PageData) HttpResults.unwrap(r);
            }
            case 10: {
                HttpResult r = (HttpResult)t;
                return (BuyResponse) HttpResults.unwrap(r);
            }
            case 11: {
                HttpResult r = (HttpResult)t;
                return (User) HttpResults.unwrap(r);
            }
            case 12: {
                HttpResult r = (HttpResult)t;
                return (String) HttpResults.unwrap(r);
            }
            // Codes 4, 5, 6 and any code above 12 land here. Like code 12 they unwrap a String,
            // and any other payload type throws ClassCastException.
            default: {
                HttpResult r = (HttpResult)t;
                return (String) HttpResults.unwrap(r);
            }
        }
    }
}
