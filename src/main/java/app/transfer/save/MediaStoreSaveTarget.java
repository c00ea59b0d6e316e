/*
 * Saves a received image or video as a pending MediaStore entry. The Images or Video collection is
 * chosen by mime type, and the entry goes under Pictures or Movies plus the item's folder or the
 * transfer directory name. The entry expires one hour ahead unless commit clears the pending flag
 * and the expiry. getPath returns the content uri string, not a file path. delete removes the row,
 * and discard does nothing.
 */
package app.transfer.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavetia.app.transfer.bo.trans.MediaItem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import app.App;
import log.Logger;
import app.util.MediaUtils;

/**
 * 媒体库保存目标
 */
public final class MediaStoreSaveTarget implements SaveTarget {

    public static final Logger LOG = new Logger(MediaStoreSaveTarget.class.getSimpleName());

    public final ContentResolver resolver;
    public final Uri uri;

    public static MediaStoreSaveTarget create(
            ContentResolver resolver,
            long hash, MediaItem mediaItem) throws IOException {
        // 判断是否是视频
        boolean isVideo = MediaUtils.isVideo(mediaItem.getMimeType());
        String baseFolder = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 自定义路径处理
        StringBuilder pathBuilder = new StringBuilder(baseFolder);
        // A video with folder "Trip" gets "Movies/Trip"; with no folder it gets "Movies/<dir name
        // for hash>".
        if (TextUtils.isEmpty(mediaItem.getFolder())) {
            pathBuilder.append(File.separator);
            pathBuilder.append(App.Holder.INSTANCE.storage.getDirName(hash));
        } else {
            pathBuilder.append(File.separator);
            pathBuilder.append(mediaItem.getFolder());
        }
        // 存入多媒体库
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaItem.getName());
        // MIME_TYPE is left unset when the item reports an empty type.
        if (!TextUtils.isEmpty(mediaItem.getMimeType())) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mediaItem.getMimeType());
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, pathBuilder.toString());
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        // 超时自动删除
        long expireTime = System.currentTimeMillis() + 1000 * 60 * 60;
        // Converted to seconds, the unit DATE_EXPIRES uses.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, expireTime / 1000);
        // 插入数据库
        Uri saveToUri = resolver.insert(uri, values);
        // A null uri means the insert failed, reported as IOException.
        if (saveToUri == null) {
            throw new IOException("保存到媒体库失败");
        }
        return new MediaStoreSaveTarget(resolver, saveToUri);
    }

    public MediaStoreSaveTarget(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public String getPath() {
        return this.uri.toString();
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return resolver.openOutputStream(uri);
    }

    @Override
    public void delete() {
        this.resolver.delete(this.uri, null, null);
    }

    @Override
    public void discard() {
    }

    @Override
    public void commit() {
        // The pending flag and expiry are cleared only on API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            LOG.info("save success: " + uri.toString());
        }
    }
}
