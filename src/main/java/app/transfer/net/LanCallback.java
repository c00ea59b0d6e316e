/*
 * A single class stands in for many small RxJava callbacks, and the type code given to the
 * constructor picks the behavior. As a Consumer it logs, releases buffers or ignores the value. As
 * a Function it parses strings, counts lists, unwraps HttpResult payloads or builds a Single that
 * loads account info. The caller must pair each code with the interface and input type that its
 * branch casts to.
 */
package app.transfer.net;

import account.AccountMapper;
import account.AccountRepository;

import android.util.Log;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;

import http.HttpResults;

import io.netty.buffer.ByteBuf;

import java.util.List;

import log.Logger;

import app.galravik.HostInfo;

import app.transfer.task2.TaskViewModel;

public final class LanCallback implements Function, Consumer {
    /**
     * Both accept and apply read this. Codes 1 to 5, 7 and 12 have their own accept branch, and
     * codes 0, 6, 8 to 11 and 14 to 19 have their own apply branch. Every other code falls to the
     * default of whichever method is called.
     */
    public final int type;
    public LanCallback(int type) {
        this.type = type;
    }
    @Override
    public void accept(Object _val) {
        switch (type) {
            case 1: {
                TransResource r = (TransResource)_val;
                Log.d("g","load resource success.");
                break;
            }
            case 2: {
                ByteBuf byteBuf = (ByteBuf) _val;
                // This drops the buffer's reference count, so this consumer takes ownership and
                // the buffer must not be touched after it is passed in.
                byteBuf.release();
                break;
            }
            case 3: {
                Throwable e = (Throwable) _val;
                LanDownloadActivity.logger.info("env wait fail");
                e.printStackTrace();
                break;
            }
            case 4: {
                Boolean v = (Boolean)_val;
                LanDownloadActivity.logger.info("download start : " + v);
                break;
            }
            case 5: {
                HostInfo info = (HostInfo) _val;
                int id = LanScanActivity.scanId;
                break;
            }
            case 7: {
                TypeProgress progress = (TypeProgress) _val;
                TaskViewModel.LOG.info("trans complete");
                break;
            }
            case 12: {
                TypeProgress progress = (TypeProgress)_val;
                break;
            }
            // Any code without its own branch here, including 0 and 6, expects a Throwable;
            // another value type throws ClassCastException.
            default: {
                Throwable throwable = (Throwable) _val;
                throwable.printStackTrace();
                break;
            }
        }
    }
    @Override
    public Object apply(Object _val) {
        switch (type) {
            case 0: {
                String str = (String) _val;
                // parseBoolean is true only for "true" in any letter case; "yes", an empty string
                // or null all give false.
                return Boolean.parseBoolean(str);
            }
            case 6: {
                List list = (List) _val;
                return list.size();
            }
            case 8: {
                ByteBuf byteBuf = (ByteBuf) _val;
                Logger log = TaskViewModel.LOG;
                // Codes 8 to 11 each map any buffer to Boolean.TRUE without reading it.
                return Boolean.TRUE;
            }
            case 9: {
                ByteBuf byteBuf = (ByteBuf) _val;
                Logger log = TaskViewModel.LOG;
                return Boolean.TRUE;
            }
            case 10: {
                ByteBuf byteBuf = (ByteBuf) _val;
                Logger log = TaskViewModel.LOG;
                return Boolean.TRUE;
            }
            case 11: {
                ByteBuf byteBuf = (ByteBuf) _val;
                Logger log = TaskViewModel.LOG;
                return Boolean.TRUE;
            }
            case 14: {
                HttpResult r = (HttpResult) _val;
                // Whatever HttpResults.unwrap returns is cast to the expected type; a payload of
                // another type fails here with ClassCastException.
                return (List) HttpResults.unwrap(r);
            }
            case 15: {
                HttpResult r = (HttpResult) _val;
                return (Boolean) HttpResults.unwrap(r);
            }
            case 16: {
                HttpResult r = (HttpResult) _val;
                return (List) HttpResults.unwrap(r);
            }
            case 17: {
                String uid = (String) _val;
                AccountRepository repository = AccountRepository.Holder.INSTANCE;
                Single source = repository.api.fetchInfo(uid);
                AccountMapper mapper = new AccountMapper(repository, 1);
                // Returns the Single itself, not its value, so the caller must flatten and
                // subscribe to it; subscribeOn moves that subscription to the io scheduler.
                return source.map(mapper).subscribeOn(Schedulers.io());
            }
            case 18: {
                List data = (List) _val;
                return data.size();
            }
            case 19: {
                HttpResult r = (HttpResult) _val;
                return (SmsCodeResponse) HttpResults.unwrap(r);
            }
            // Codes 1 to 5, 7, 12, 13 and any code above 19 land here and unwrap a Boolean, the
            // same as code 15.
            default: {
                HttpResult r = (HttpResult) _val;
                return (Boolean) HttpResults.unwrap(r);
            }
        }
    }
}
