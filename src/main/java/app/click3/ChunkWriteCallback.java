/*
 * Serves both ends of a TransferFile stream: accept copies each incoming ByteBuf into the
 * transfer's output, and apply ignores its input and returns the formula file.
 */
package app.click3;

import io.netty.buffer.ByteBuf;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;

public final class ChunkWriteCallback implements Consumer, Function {
  public final TransferFile transfer;

  @Override
  public final void accept(Object value) throws IOException {
    ByteBuf buf = (ByteBuf) value;
    // The chunk is dropped without writing when no output exists or its channel is closed, for
    // example after error cleanup.
    if (this.transfer.output != null) {
        if (this.transfer.output.getChannel().isOpen()) {
            buf.readBytes(this.transfer.output, buf.readableBytes());
        }
    }
  }

  @Override
  public final Object apply(Object value) {
      return this.transfer.formulaFile;
  }

  public ChunkWriteCallback(TransferFile transfer) {
      this.transfer = transfer;
  }
}
