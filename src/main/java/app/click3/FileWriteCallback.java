/*
 * Handles the two file-lifecycle moments of a TransferFile stream, chosen by kind. Kind 0 creates
 * the temp file's output stream when the stream is subscribed. Any other kind tears everything
 * down on error, so that no partial files remain.
 */
package app.click3;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.functions.Consumer;

public final class FileWriteCallback implements Consumer {
    public final int kind;
    public final TransferFile transfer;

    @Override
    public final void accept(Object value) throws IOException {
        switch (kind) {
            case 0 :
                // on subscribe: open the temp file for writing
                transfer.output = new FileOutputStream(transfer.tempFile);
                break;
            default :
                // on error: close the output and remove both files
                if (this.transfer.output != null && this.transfer.output.getChannel().isOpen()) {
                    this.transfer.output.close();
                    // Clearing the field makes ChunkWriteCallback skip any chunk that arrives
                    // later.
                    this.transfer.output = null;
                }
                File tmp = this.transfer.tempFile;
                // Delete failures for either file are only logged and never thrown, so cleanup
                // continues to the second file.
                if (tmp.exists() && !tmp.delete()) {
                    Log.e("d", "delete temp file fail");
                }
                File mapping = this.transfer.formulaFile;
                if (mapping.exists() && !mapping.delete()) {
                    Log.e("d", "delete formula file fail");
                }
                break;
        }
    }

    public FileWriteCallback(TransferFile transfer, int kind) {
        this.kind = kind;
        this.transfer = transfer;
    }
}
