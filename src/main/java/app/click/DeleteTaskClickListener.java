/*
 * Handles a press on the task-deletion dialog for one task shown on a TransTaskFragment. On the
 * positive button it removes the task's directory on disk, then the task row, then every
 * TransResult row carrying the task's id. It then starts a UiDispatcher for the page's view model
 * on an IO thread and shows a snackbar on the page's root layout. A TransException from these
 * steps is logged through the view model's logger instead of reaching the caller.
 */
package app.click;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.RelativeLayout;

import util.FileUtils;
import io.reactivex.Single;
import app.transfer.dispatch.UiDispatcher;
import app.transfer.error.TransException;
import storage.TransTaskDir;
import dao.TransResultDaoProvider;
import dao.TransTaskDaoProvider;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransResultDao;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.home.connect.TransTaskFragment;

import org.greenrobot.greendao.Property;

import java.util.List;

public final class DeleteTaskClickListener implements DialogInterface.OnClickListener {

    /**
     * Supplies the view model, whose logger receives failures, and the binding whose root must be
     * a RelativeLayout for the snackbar cast.
     */
    public final TransTaskFragment page;
    /**
     * The task to delete; its id keys both the on-disk directory and the result rows.
     */
    public final TransTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransTask task = this.task;
        TransTaskFragment page = this.page;
        // Negative, neutral and any other button values skip all deletion.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            TransTaskListViewModel viewModel = page.viewModel;
            try {
                // Files go first, before the id check, so the directory is removed even when the
                // task has no id.
                FileUtils.deleteRecursively(TransTaskDir.load(task.getId()).dir);
                Long id = task.getId();
                // A null id means the task has no stored row to match, so no task or result rows
                // are deleted; the dispatcher and snackbar still follow.
                if (id != null) {
                    TransTaskDaoProvider.get().delete(task);
                    // Load all results of this task and delete them in one transaction
                    QueryBuilder<TransResult> builder = TransResultDaoProvider.get().queryBuilder();
                    Property taskIdProperty = TransResultDao.Properties.TaskId;
                    // Matches result rows whose TaskId equals id, bound as the query parameter.
                    builder.where(new WhereCondition.PropertyCondition(taskIdProperty, "=?", id));
                    Query query = builder.build();
                    // greenDAO queries are bound to the thread that built them, which is this one.
                    List results = query.list();
                    TransResultDaoProvider.get().deleteInTx(results);
                }
                // The callable runs on an IO thread after onClick has returned, so the snackbar
                // can appear first. Errors from it become FALSE, and the emitted value is
                // discarded by the empty consumer.
                Single.fromCallable(new UiDispatcher(viewModel, 1))
                        .onErrorReturnItem(Boolean.FALSE)
                        .subscribeOn(Schedulers.io())
                        .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER);
            } catch (TransException exception) {
                // Steps done before the exception, such as the directory deletion, are not undone
                // here.
                String message = "delete task fail: " + exception.getMessage();
                viewModel.logger.log(message);
                return;
            }
            RelativeLayout layout = (RelativeLayout) page.binding.root;
            // This sits outside the try, but a failed deletion returns from the catch first, so
            // the snackbar is shown only when deletion succeeded.
            Snackbar.make(layout, "已删除该记录", Snackbar.LENGTH_SHORT).show();
        } else {
            int initialValue = TransTaskFragment.INITIAL_VALUE;
        }
    }

    public DeleteTaskClickListener(TransTaskFragment page, TransTask task) {
        this.page = page;
        this.task = task;
    }
}
