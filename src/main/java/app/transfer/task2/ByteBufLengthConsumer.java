/*
 * Counts progress as a doOnNext step in download pipelines: for every buffer that passes, it adds
 * the buffer's readable byte count to the owning TaskViewModel through addBytes. readableBytes
 * does not move the reader index, so a writer placed after it still sees every byte.
 */
package app.transfer.task2;

import io.netty.buffer.ByteBuf;
import io.reactivex.functions.Consumer;

public final class ByteBufLengthConsumer implements Consumer<ByteBuf> {

    public final int type;

    public final TaskViewModel owner;
    public ByteBufLengthConsumer(TaskViewModel viewModel, int type) {
        this.type = type;
        this.owner = viewModel;
    }

    @Override
    public void accept(ByteBuf buf) {
        // Every branch, default included, does the same thing, so the type value that callers pass
        // (0 to 3 in this package) does not change the count.
        switch (this.type) {
            case 0: {
                ByteBuf buf1 = buf;

                this.owner.addBytes(buf1.readableBytes());
                break;
            }
            case 1: {
                ByteBuf buf2 = buf;

                this.owner.addBytes(buf2.readableBytes());
                break;
            }
            case 2: {
                ByteBuf buf3 = buf;

                this.owner.addBytes(buf3.readableBytes());
                break;
            }
            default: {
                ByteBuf buf4 = buf;

                this.owner.addBytes(buf4.readableBytes());
                break;
            }
        }
    }
}
