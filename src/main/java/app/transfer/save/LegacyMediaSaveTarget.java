/*
 * Saves a received image or video directly into the public Pictures or Movies directory. create
 * chooses the item's own folder when it resolves inside that base and the transfer directory
 * otherwise. It then picks clash-free names for the final file and a "tmp_" temp file, and rejects
 * names that escape the folder. Data is written to the temp file. commit renames it to the target
 * and has the media scanner index it, discard deletes the temp file, and delete does nothing.
 */
package app.transfer.save;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.quavetia.app.transfer.bo.trans.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import app.App;
import app.transfer.error.BaseTransException;
import log.Logger;
import app.util.MediaUtils;

/**
 * 媒体保存目标，直接写入外部共享媒体目录
 */
public final class LegacyMediaSaveTarget implements SaveTarget {

    public static final Logger LOG = new Logger(LegacyMediaSaveTarget.class.getSimpleName());

    public final MediaScannerConnection scanner;

    public final MediaItem mediaItem;

    public final File tempFile;
    public final File targetFile;

    public static LegacyMediaSaveTarget create(
            long hash, MediaItem mediaItem,
            MediaScannerConnection scanner) {
        boolean isVideo = MediaUtils.isVideo(mediaItem.getMimeType());
        String name = mediaItem.getName();
        String path = mediaItem.getFolder();
        // 传输目录名
        String transferPathSeg = App.Holder.INSTANCE
                .storage
                .getDirName(hash);
        // 存储目录
        File storageDir = Environment.getExternalStoragePublicDirectory(
                isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File targetSaveDir;
        // A null or empty folder falls back to the transfer directory name for this hash.
        if (TextUtils.isEmpty(path)) {
            targetSaveDir = new File(storageDir, transferPathSeg);
        } else {
            targetSaveDir = new File(storageDir, path);
            // A folder such as "../x" resolves outside the base and is replaced by the transfer
            // directory.
            if (!isWithin(storageDir, targetSaveDir)) {
                targetSaveDir = new File(storageDir, transferPathSeg);
            }
        }
        // A mkdirs failure is only logged; opening the temp file in that missing directory will
        // then throw.
        if (!targetSaveDir.exists()) {
            if (!targetSaveDir.mkdirs()) {
                LOG.info("create storage root fail : " + storageDir.getPath());
            }
        }
        // 目标文件
        File targetFile = uniqueFile(targetSaveDir, name);
        // 临时文件
        File tempFile = uniqueFile(targetSaveDir, "tmp_" + name);
        // A name containing separators or ".." can resolve outside the folder, so it is rejected
        // with IllegalArgumentException.
        if (!isWithin(targetSaveDir, targetFile) || !isWithin(targetSaveDir, tempFile)) {
            throw new IllegalArgumentException("invalid file name: " + name);
        }
        return new LegacyMediaSaveTarget(mediaItem, tempFile, targetFile, scanner);
    }

    /**
     * Compares canonical paths. Appending the separator keeps "/a/bc" from counting as inside
     * "/a/b". An IOException from canonicalization counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tries origin, then s1_origin, s2_origin and so on. If "a.jpg" and "s1_a.jpg" exist, it
     * returns "s2_a.jpg". At sfix 100 it returns s100_origin whether or not that file exists.
     */
    public static File uniqueFile(File storageDir, String origin) {
        // 查找目标文件名是否存在，存在则循环+1
        int sfix = 0;
        while (true) {
            String name;
            if (sfix == 0) {
                name = origin;
            } else {
                name = String.format(Locale.US, "s%d_%s", sfix, origin);
            }
            // 最终目标文件
            File file = new File(storageDir, name);
            if (file.exists() && sfix < 100) {
                sfix++;
            } else {
                return file;
            }
        }
    }

    public LegacyMediaSaveTarget(
            MediaItem mediaItem,
            File tempFile,
            File targetFile,
            MediaScannerConnection scanner) {
        this.mediaItem = mediaItem;
        this.tempFile = tempFile;
        this.targetFile = targetFile;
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
            LOG.warn("media temp delete success, maybe rename fail: " + this.mediaItem.getId());
        }
    }

    @Override
    public void commit() throws BaseTransException {
        // renameTo reports failure as false, which becomes BaseTransException code 1; the temp
        // file stays for discard to remove.
        if (this.tempFile.renameTo(this.targetFile)) {
            this.scanner.scanFile(this.targetFile.getAbsolutePath(), null);
        } else {
            throw new BaseTransException(1, "保存失败");
        }
    }
}
