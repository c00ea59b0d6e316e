package errors;

/**
 * A failure whose message is meant to be shown to the user as it is.
 */
public class PromptException extends Exception {
    public final String message;

    public PromptException(String message) {
        super(message);
        this.message = message;
    }
}
