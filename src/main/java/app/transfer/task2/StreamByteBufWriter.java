/*
 * Copies each buffer onto any OutputStream, such as one opened by a SaveTarget, as
 * FileByteBufWriter does for files. Every readable byte is written out and consumed. An
 * IOException from the stream is thrown from accept and fails the pipeline.
 */
package app.transfer.task2;

import io.netty.buffer.ByteBuf;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamByteBufWriter implements Consumer<ByteBuf> {

    public final OutputStream stream;

    public final int type;

    public StreamByteBufWriter(OutputStream stream, int type) {
        this.type = type;
        this.stream = stream;
    }

    @Override
    public void accept(ByteBuf data) throws IOException {
        final OutputStream os = this.stream;

        // Both branches are identical, so the type value does not change what is written.
        switch (this.type) {
            case 0: {
                ByteBuf buf = data;

                buf.readBytes(os, buf.readableBytes());
                break;
            }
            default: {
                ByteBuf buf2 = data;

                buf2.readBytes(os, buf2.readableBytes());
                break;
            }
        }
    }
}
