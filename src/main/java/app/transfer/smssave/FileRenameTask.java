/*
 * Moves a finished temporary SMS export onto its target file and records it as a successful SMS
 * transfer result in the app database. It returns the target's absolute path.
 */
package app.transfer.smssave;

import com.quavetia.app.transfer.db.entity.TransResult;

import java.io.File;
import java.io.IOException;

import database.AppDatabase;

import model.TransResourceType;

import io.reactivex.functions.Function;

public final class FileRenameTask implements Function<Integer, String> {
    public final SmsListViewModel viewModel;
    public final File tmpFile;
    public final File targetFile;
    public final long taskId;

    public FileRenameTask(SmsListViewModel viewModel, File tmpFile, File targetFile, long taskId) {
        this.viewModel = viewModel;
        this.tmpFile = tmpFile;
        this.targetFile = targetFile;
        this.taskId = taskId;
    }

    @Override
    public String apply(Integer integer) throws IOException {
        // renameTo reports failure by returning false. Turning that into an IOException ends the
        // chain with an error before any result is saved.
        if (!tmpFile.renameTo(targetFile)) {
            throw new IOException("tmp rename fail");
        }
        String path = targetFile.getAbsolutePath();
        TransResourceType type = TransResourceType.sms;
        TransResult result = new TransResult();
        result.setTaskId(taskId);
        result.setDataType(type.name());
        // The task id, as a string, also serves as the source index.
        result.setSrcIndex(String.valueOf(taskId));
        result.setSuccess(true);
        result.setResult(path);
        AppDatabase.instance().save(result);
        return path;
    }
}
