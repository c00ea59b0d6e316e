package app.transfer.dispatch;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.SpeedData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.db.entity.TransTaskDao;
import com.quavetia.app.transfer.page.home.connect.TransTaskFragment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.netty.buffer.ByteBuf;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.click.TransTaskListViewModel;
import app.transfer.select.FileSelectFragment;
import dao.TransTaskDaoProvider;

/**
 * One class for the callbacks of several screens; kind picks the branch, and the target must be
 * of the type that branch expects.
 */
public final class UiDispatcher implements Callable<Object>, Observer<Object>, Consumer<Object>, Function<Object, Object> {

    public final Object target;

    public final int kind;

    public UiDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Kind 1 reloads the transfer records, newest first, into the list's live data.
     */
    @Override
    public Object call() {
        switch (kind) {
            case 1: {
                TransTaskListViewModel model = (TransTaskListViewModel) target;
                TransTaskDao dao = TransTaskDaoProvider.get();
                // The list gets rows of its own, outside the session's cache: a cached row is the
                // very object a transfer updates, so the resume check would never see it change.
                dao.detachAll();
                List<TransTask> tasks = dao.queryBuilder()
                        .orderDesc(TransTaskDao.Properties.TaskTime)
                        .list();
                dao.detachAll();
                model.tasks.postValue(tasks);
                return Boolean.TRUE;
            }
            default:
                throw new IllegalStateException("no callable of kind " + kind);
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2: {
                // The transfer records reached the home list; with none, its empty text shows.
                TransTaskFragment fragment = (TransTaskFragment) target;
                fragment.adapter.setItems((List<TransTask>) value);
                fragment.binding.taskListEmpty.setVisibility(((List) value).isEmpty() ? View.VISIBLE : View.GONE);
                break;
            }
            case 7: {
                // The nearby points changed; the reconnect list shows them.
                transfer.point.PointListFragment fragment = (transfer.point.PointListFragment) target;
                fragment.pointAdapter.setItems((List<com.quavetia.app.transfer.bo.PointLandData>) value);
                break;
            }
            case 17: {
                // The merge candidates changed; the merge tab lists them and recounts its button.
                contact.install.ContactMergeFragment fragment = (contact.install.ContactMergeFragment) target;
                fragment.mergeAdapter.setItems((List) value);
                fragment.updateMergeButton();
                break;
            }
            case 18: {
                // The contacts already on the phone changed; the read-only tab lists them.
                ((recycler.CallLogAdapter) target).setItems((List) value);
                break;
            }
            case 21: {
                // The selection changed; the selected-files page lists it.
                fileselect.SelectedFilesFragment fragment = (fileselect.SelectedFilesFragment) target;
                fragment.adapter.setItems(new java.util.ArrayList<>(fragment.viewModel.selectedFiles));
                break;
            }
            case 23: {
                // Another folder was opened; the file list shows it at its saved scroll position.
                fileselect.FileSelectorFragment fragment = (fileselect.FileSelectorFragment) target;
                com.quavetia.app.transfer.bo.FolderDisplay display = (com.quavetia.app.transfer.bo.FolderDisplay) value;
                if (display != null) {
                    fragment.pathAdapter.setItems(display.files);
                    fragment.pathLayoutManager.scrollToPositionWithOffset(display.position, display.top);
                }
                break;
            }
            case 20: {
                // The received files were loaded; the list shows them read-only.
                FileSelectFragment fragment = (FileSelectFragment) target;
                fragment.adapter.setItems(Collections.unmodifiableList(fragment.viewModel.selectedFiles));
                break;
            }
        }
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0: {
                // A chunk of a binary answer reached the session; it counts toward the speed of
                // the current receive run.
                WebSocketSessionHandler handler = (WebSocketSessionHandler) target;
                SpeedData speed = handler.speedData;
                if (speed != null) {
                    speed.add(((ByteBuf) value).readableBytes());
                }
                break;
            }
            case 3: {
                // A LAN scan starts; it is kept so a second scan is refused until it ends.
                ((app.lanscan.LanScanViewModel) target).scanDisposable = (io.reactivex.disposables.Disposable) value;
                break;
            }
            case 4: {
                // A progress tick of a LAN upload; the page reads the progress again.
                ((upload.LanTransStartViewModel) target).taskIdData.postValue(System.currentTimeMillis());
                break;
            }
            case 13: {
                // The phone's call log could not be read; dismissing the message ends the page.
                app.calllog2.CallLogSelectFragment fragment = (app.calllog2.CallLogSelectFragment) target;
                dialog.MessageDialog message = dialog.MessageDialog.newInstance(0L, "加载通话记录失败");
                message.dismissListener = new callback.DismissActionListener(fragment, 1);
                message.show(fragment.getParentFragmentManager(), "error");
                break;
            }
            case 15: {
                // The phone's contacts could not be read for the import; dismissing ends the page.
                contact.install.ContactInstallFragment fragment = (contact.install.ContactInstallFragment) target;
                dialog.MessageDialog message = dialog.MessageDialog.newInstance(0L, "加载联系人失败");
                message.dismissListener = new callback.DismissActionListener(fragment, 2);
                message.show(fragment.getParentFragmentManager(), "error");
                break;
            }
            case 19: {
                // The phone's contacts could not be read for the selection; dismissing ends the page.
                app.contact.ContactListFragment fragment = (app.contact.ContactListFragment) target;
                dialog.MessageDialog message = dialog.MessageDialog.newInstance(0L, "加载联系人失败");
                message.dismissListener = new callback.DismissActionListener(fragment, 3);
                message.show(fragment.getParentFragmentManager(), "error");
                break;
            }
            case 6: {
                // The extract code was refused (or the task could not be loaded): the peer's own
                // message is shown and the boxes are emptied for another try.
                app.transfer.endextract.ConnectFragment fragment = (app.transfer.endextract.ConnectFragment) target;
                Throwable error = (Throwable) value;
                if (error instanceof RuntimeException && error.getCause() != null) {
                    error = error.getCause();
                }
                android.widget.Toast.makeText(fragment.requireContext(), error.getMessage(),
                        android.widget.Toast.LENGTH_LONG).show();
                fragment.codes.clear();
                fragment.refreshCodeViews();
                break;
            }
            case 8: {
                // A receive run starts on the session; its speed is counted from here.
                WebSocketSessionHandler handler = (WebSocketSessionHandler) target;
                handler.speedData = new SpeedData();
                break;
            }
        }
    }

    /**
     * Kind 16 adds the new rows of one merge candidate to the phone's contact through the target
     * resolver; a failure is recorded on the progress, so the later candidates still run.
     */
    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 16: {
                android.content.ContentResolver resolver = (android.content.ContentResolver) target;
                com.quavetia.app.transfer.bo.ImportProgress progress = (com.quavetia.app.transfer.bo.ImportProgress) value;
                try {
                    ((com.quavetia.app.transfer.bo.trans.contact.Contact.MergeContact) progress.data).insert(resolver);
                    progress.setSuccess(true);
                } catch (android.content.OperationApplicationException | android.os.RemoteException e) {
                    progress.setSuccess(false);
                    progress.onFailed();
                }
                return progress;
            }
            default:
                throw new IllegalStateException("no function of kind " + kind);
        }
    }
}
