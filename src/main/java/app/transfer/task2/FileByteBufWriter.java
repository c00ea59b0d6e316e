/*
 * Writes each received buffer in full into a FileOutputStream, as the doOnNext step that follows
 * byte counting. readBytes advances the reader index, so the buffer is consumed here. An
 * IOException from the write is thrown from accept and fails the stream.
 */
package app.transfer.task2;

import io.netty.buffer.ByteBuf;
import io.reactivex.functions.Consumer;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FileByteBufWriter implements Consumer<ByteBuf> {

    public final FileOutputStream stream;

    public final int type;

    public FileByteBufWriter(FileOutputStream stream, int type) {
        this.type = type;
        this.stream = stream;
    }

    @Override
    public void accept(ByteBuf data) throws IOException {
        final FileOutputStream os = this.stream;

        // Both branches write the same way, so the type value does not change what is written.
        switch (this.type) {
            case 0: {
                ByteBuf buf = data;

                buf.readBytes(os, buf.readableBytes());
                break;
            }
            default: {
                ByteBuf buf = data;

                buf.readBytes(os, buf.readableBytes());
                break;
            }
        }
    }
}
