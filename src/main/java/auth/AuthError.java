package auth;

/**
 * A login the user ended (cancelled or refused) rather than one that failed; its message is shown
 * as it is.
 */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
