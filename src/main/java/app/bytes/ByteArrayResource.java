package app.bytes;

import format.FileSizeFormatter;
import resource.DataResource;

/**
 * The array is kept as given, never copied, so getSize is its length and release has nothing to
 * free.
 */
public final class ByteArrayResource implements DataResource<byte[]> {

    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        FileSizeFormatter.checkNotNull(data);
        this.data = data;
    }

    @Override
    public final Class<byte[]> getType() {
        return byte[].class;
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public final int getSize() {
        return data.length;
    }

    @Override
    public final void release() {
        // Nothing
    }
}
