package exception;

/**
 * A request that the backend answered with a failure code; the message is the backend's own text.
 */
public class ServiceException extends RuntimeException {
    public final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }
}
