package app.transfer.dispatch;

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

import app.click.TransTaskListViewModel;
import app.transfer.select.FileSelectFragment;
import dao.TransTaskDaoProvider;

/**
 * One class for the callbacks of several screens; kind picks the branch, and the target must be
 * of the type that branch expects.
 */
public final class UiDispatcher implements Callable<Object>, Observer<Object>, Consumer<Object> {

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
                List<TransTask> tasks = TransTaskDaoProvider.get().queryBuilder()
                        .orderDesc(TransTaskDao.Properties.TaskTime)
                        .list();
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
                // The transfer records reached the home list.
                TransTaskFragment fragment = (TransTaskFragment) target;
                fragment.adapter.setItems((List<TransTask>) value);
                break;
            }
            case 7: {
                // The nearby points changed; the reconnect list shows them.
                transfer.point.PointListFragment fragment = (transfer.point.PointListFragment) target;
                fragment.pointAdapter.setItems((List<com.quavetia.app.transfer.bo.PointLandData>) value);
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
            case 8: {
                // A receive run starts on the session; its speed is counted from here.
                WebSocketSessionHandler handler = (WebSocketSessionHandler) target;
                handler.speedData = new SpeedData();
                break;
            }
        }
    }
}
