/*
 * Reads the whole stream into memory as ASCII, finds the first block whose BEGIN and END labels
 * match, and returns that label with the Base64 body decoded to bytes; a missing block or bad
 * Base64 becomes an IOException.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the first PEM block ("-----BEGIN X-----" … "-----END X-----") of a stream.
 */
public final class PemReader {
    /**
     * The \1 backreference requires END to repeat the BEGIN label, and the body admits only Base64
     * characters and whitespace, so a block with header lines does not match.
     */
    private static final Pattern BLOCK =
            Pattern.compile("-----BEGIN ([A-Z0-9 ]+)-----([A-Za-z0-9+/=\\s]*)-----END \\1-----");

    private PemReader() {
    }

    public static PemObject read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        Matcher m = BLOCK.matcher(new String(out.toByteArray(), StandardCharsets.US_ASCII));
        if (!m.find()) {
            throw new IOException("no PEM block");
        }
        try {
            // The MIME decoder ignores the line breaks inside the body.
            byte[] der = Base64.getMimeDecoder().decode(m.group(2));
            return new PemObject(m.group(1), der);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad PEM content", e);
        }
    }
}
