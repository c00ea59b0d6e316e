/*
 * Saves a received file into the shared Documents collection through MediaStore. create inserts a
 * pending row under Documents/<transfer dir name> that expires one hour ahead, so an unfinished
 * entry can be cleaned up. Data is written through openOutputStream on that uri. commit clears the
 * pending flag and the expiry to publish the file, delete removes the row, and discard does
 * nothing.
 */
package app.transfer.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.App;
import log.Logger;

public final class DocumentsSaveTarget implements SaveTarget {

    public static final Logger LOG = new Logger(DocumentsSaveTarget.class.getSimpleName());

    public final ContentResolver resolver;
    public final Uri uri;
    public final String path;

    /**
     * Throws IOException when the resolver insert returns null.
     */
    public static DocumentsSaveTarget create(
            ContentResolver contentResolver,
            long hash, FileData fileData) throws IOException {
        List<String> pathItems = new ArrayList<>();
        pathItems.add(Environment.DIRECTORY_DOCUMENTS);
        // The subfolder name comes from storage and is derived from the transfer hash.
        pathItems.add(App.Holder.INSTANCE.storage.getDirName(hash));
        String subPath = TextUtils.join(File.separator, pathItems);
        final Uri collection = MediaStore.Files.getContentUri("external");
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileData.getName());
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, subPath);
        // MEDIA_TYPE is set only on API 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT);
        }
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        // 超时自动删除
        long expireTime = System.currentTimeMillis() + 1000 * 60 * 60;
        // 1000*60*60 is 3,600,000 ms. DATE_EXPIRES is in seconds, so a current time of N ms gives
        // (N + 3,600,000) / 1000.
        contentValues.put(MediaStore.MediaColumns.DATE_EXPIRES, expireTime / 1000);
        Uri saveToUri = contentResolver.insert(collection, contentValues);
        if (saveToUri == null) {
            throw new IOException("保存到Documents失败");
        }
        // Builds an estimated path, storage root + Documents/<dir>/<name>, which getPath returns
        // only when the DATA query yields nothing.
        pathItems.add(fileData.getName());
        String path = TextUtils.join(File.separator, pathItems);
        File target = new File(App.Holder.INSTANCE.storage.root, path);
        return new DocumentsSaveTarget(contentResolver, saveToUri, target.getAbsolutePath());
    }

    public DocumentsSaveTarget(ContentResolver resolver, Uri uri, String path) {
        this.resolver = resolver;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public String getPath() {
        // 查询实际保存路径
        try (Cursor cursor = resolver.query(uri, new String[]{
                MediaStore.MediaColumns.DATA
        }, null, null, null)) {
            // Any failure is caught below and logged, including a null cursor; the estimated path
            // is then returned.
            if (cursor.moveToFirst()) {
                String saveFilePath = cursor.getString(0);
                if (!TextUtils.isEmpty(saveFilePath)) {
                    return saveFilePath;
                }
            }
        } catch (Exception e) {
            LOG.info("load save result fail: " + e.getMessage());
        }
        return this.path;
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return resolver.openOutputStream(uri);
    }

    @Override
    public void delete() {
        resolver.delete(this.uri, null, null);
    }

    @Override
    public void discard() {
    }

    @Override
    public void commit() {
        // On versions below Q, commit does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            LOG.info("save success: " + uri.toString());
        }
    }
}
