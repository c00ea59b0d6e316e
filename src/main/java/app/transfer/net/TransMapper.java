/*
 * A type-coded RxJava helper that is also a Predicate. apply turns JSON strings into TransTask or
 * TransResource with the shared Gson, parses booleans, checks lists and pages, and unwraps
 * HttpResult payloads. accept logs failures or ignores progress values. test ignores the type code
 * and passes a value only when it is Boolean true.
 */
package app.transfer.net;

import android.util.Log;

import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.net.PageData;

import http.HttpResults;

import java.io.File;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import log.Logger;

public final class TransMapper implements Function, Consumer, Predicate {
    public final int type;

    public TransMapper(int type) {
        this.type = type;
    }

    @Override
    public boolean test(Object o) {
        // Unboxing means a null or non-Boolean input throws instead of being filtered out.
        return (Boolean) o;
    }
    @Override
    public Object apply(Object _val) {
        switch (type) {
            case 0: {
                String str = (String) _val;
                // Uses the one Gson held by BaseNettyHandler; malformed JSON makes fromJson throw
                // JsonSyntaxException.
                return (TransTask) BaseNettyHandler.gson.fromJson(str,TransTask.class);
            }
            case 1: {
                String str = (String) _val;
                return (TransResource) BaseNettyHandler.gson.fromJson(str,TransResource.class);
            }
            case 2: {
                String str = (String) _val;
                return Boolean.parseBoolean(str);
            }
            case 3: {
                File file = (File) _val;
                // Any file maps to TRUE; the file is not inspected.
                return Boolean.TRUE;
            }
            case 5: {
                List files = (List) _val;
                Logger logger = LanDownloadActivity.logger;
                // True only for an empty list: [] gives true and a one-item list gives false, a
                // Boolean that test can then filter on.
                return files.size() == 0;
            }
            case 8: {
                PageData pageData = (PageData) _val;
                // Returns the page's item count as an Integer.
                return pageData.getList().size();
            }
            case 11: {
                HttpResult r = (HttpResult) _val;
                return (UpdateData) HttpResults.unwrap(r);
            }
            case 12: {
                HttpResult r = (HttpResult) _val;
                return (Boolean) HttpResults.unwrap(r);
            }
            case 13: {
                HttpResult r = (HttpResult)_val;
                return (Boolean) HttpResults.unwrap(r);
            }
            case 14: {
                HttpResult r = (HttpResult) _val;
                return (String) HttpResults.unwrap(r);
            }
            // Codes 4, 6, 7, 9, 10 and any code above 14 land here, unwrapping a Boolean just as
            // codes 12 and 13 do.
            default: {
                HttpResult r = (HttpResult) _val;
                return (Boolean) HttpResults.unwrap(r);
            }
        }
    }

    @Override
    public void accept(Object _val) {
        switch (type) {
            case 4: {
                Throwable e = (Throwable)_val;
                // Only a fixed message is logged; the throwable itself is not printed.
                Log.e("i","save request fail");
                break;
            }
            case 7: {
                Throwable e = (Throwable) _val;
                LanDownloadActivity.logger.info("start download fail");
                e.printStackTrace();
                break;
            }
            // Every code but 4 and 7 expects a TypeProgress, which is cast and dropped.
            default: {
                TypeProgress progress = (TypeProgress) _val;
                break;
            }
        }
    }
}
