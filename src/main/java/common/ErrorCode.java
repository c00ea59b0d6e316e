package common;

import app.transfer.error.TransException;

/**
 * Transfer error codes with the message shown for each. The assert helpers throw the code as a
 * TransException.
 */
public enum ErrorCode {
    RESOURCE_NOT_FOUND(404, "资源不存在"),
    TASK_NOT_FOUND(405, "任务不存在");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public TransException exception() {
        return new TransException(code, message);
    }

    public void doAssert(boolean condition) throws TransException {
        if (!condition) throw exception();
    }

    public void assertNotNull(Object value) throws TransException {
        doAssert(value != null);
    }
}
