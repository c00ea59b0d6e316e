package app.transfer.error;

/**
 * Thrown when none of the ports a server may use can be bound.
 */
public final class NoPortAvailableException extends Exception {

    public NoPortAvailableException() {
        super("no port available");
    }
}
