package app.error;

/**
 * Thrown where a value reaches a branch that does not know it.
 */
public class UnexpectedValueException extends RuntimeException {

    public UnexpectedValueException(int value) {
        super("unexpected value: " + value);
    }
}
