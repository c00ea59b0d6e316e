package transfer.point;

import android.widget.Toast;

import app.transfer.dispatch.TaskDispatcher;

import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.db.entity.TransTask;

import mainthread.MainThread;

import reactive.DataSource;

import scheduling.WorkSchedulers;

import transfer.task.PointPicker;

/**
 * Starts a transfer when a point is picked from the list; it needs the fragment's loaded task.
 */
public final class TransferStarter extends PointPicker.PointListenerBase {
    public final PointListFragment fragment;

    public TransferStarter(PointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPointLand(PointLandData landData) {
        PointListFragment fragment = this.fragment;
        TransTask task = fragment.task;
        // task is null when the stored id had no row; the user gets a toast and nothing is
        // dispatched.
        if (task == null) {
            Toast.makeText(fragment.V(), "任务加载失败", Toast.LENGTH_SHORT).show();
        } else {
            // The dispatcher runs off the main thread and results come back on the main thread.
            // The handle is kept so C() can dispose it.
            fragment.loadDisposable = DataSource.fromCallable(new TaskDispatcher(1, landData, task))
                    .subscribeOn(WorkSchedulers.background)
                    .observeOn(MainThread.scheduler())
                    .subscribe(new PointLoadConsumer(fragment), new ErrorToastConsumer(fragment));
        }
    }
}
