package errors;

/**
 * Failure of one transfer on a session: an error response from the peer, or a transfer whose data
 * or tail flag did not check out.
 */
public class TransError extends Exception {

    public TransError(String message) {
        super(message);
    }
}
