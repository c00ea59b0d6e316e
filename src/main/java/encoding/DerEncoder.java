package encoding;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A byte buffer for DER data: PEM contents are written in and read back out as bytes.
 */
public final class DerEncoder {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int pos;
    /** Bytes written and not yet read. */
    public long size;

    public void writeAll(PemObject source) {
        data.write(source.content, 0, source.content.length);
        size += source.content.length;
    }

    public byte[] readByteArray(long count) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("count " + count + " > size " + size);
        }
        byte[] all = data.toByteArray();
        byte[] out = Arrays.copyOfRange(all, pos, pos + (int) count);
        pos += (int) count;
        size -= count;
        return out;
    }
}
