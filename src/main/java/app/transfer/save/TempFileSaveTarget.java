/*
 * Saves a received file into app storage. It writes to a temp file, and commit renames that file
 * to the final one and has the media scanner index it. Both locations come from storage.getFile
 * with the same hash and data; the boolean selects the temp file (true) or the final file (false).
 * discard deletes the temp file, and delete does nothing.
 */
package app.transfer.save;

import android.media.MediaScannerConnection;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.App;
import app.transfer.error.BaseTransException;
import log.Logger;

/**
 * 临时文件保存保存目标
 */
public final class TempFileSaveTarget implements SaveTarget {

    public static final Logger LOG = new Logger(TempFileSaveTarget.class.getSimpleName());

    // 传输文件
    public final FileData fileData;
    // 临时文件
    public final File tempFile;
    // 目标文件
    public final File targetFile;
    // 媒体扫描连接
    public final MediaScannerConnection scanner;

    public TempFileSaveTarget(long fileHash, FileData data, MediaScannerConnection scanner) {
        this.fileData = data;
        this.tempFile = App.Holder.INSTANCE
                .storage
                .getFile(fileHash, data, true);
        this.targetFile = App.Holder.INSTANCE
                .storage
                .getFile(fileHash, data, false);
        this.scanner = scanner;
    }

    @Override
    public String getPath() {
        return targetFile.getAbsolutePath();
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(tempFile);
    }

    @Override
    public void delete() {
    }

    @Override
    public void discard() {
        if (tempFile.delete()) {
            LOG.warn("media temp delete success, maybe rename fail: " + this.fileData.getId());
        }
    }

    @Override
    public void commit() throws BaseTransException {
        // A failed rename becomes BaseTransException code 1 and leaves the temp file in place for
        // discard.
        if (this.tempFile.renameTo(this.targetFile)) {
            this.scanner.scanFile(this.targetFile.getAbsolutePath(), null);
        } else {
            throw new BaseTransException(1, "保存失败");
        }
    }
}
