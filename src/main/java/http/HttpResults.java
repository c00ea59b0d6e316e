package http;

import com.quavetia.lib.app.bo.net.HttpResult;

import exception.ServiceException;

/**
 * Takes the data out of a backend answer, or throws the backend's failure.
 */
public final class HttpResults {
    private HttpResults() {
    }

    public static Object unwrap(HttpResult r) {
        if (r == null) {
            throw new ServiceException(-1, "服务器无响应");
        }
        if (!r.isSuccess()) {
            throw new ServiceException(r.getCode(), r.getMsg());
        }
        return r.getData();
    }
}
