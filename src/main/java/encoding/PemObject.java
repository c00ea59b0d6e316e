package encoding;

/**
 * One PEM block: its type (the word after "BEGIN") and its decoded DER bytes.
 */
public final class PemObject {
    public final String type;
    public final byte[] content;

    public PemObject(String type, byte[] content) {
        this.type = type;
        this.content = content;
    }
}
