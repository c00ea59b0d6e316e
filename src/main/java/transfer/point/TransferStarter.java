/*
 * Starts a transfer when a listed point is tapped, once the fragment has a task.
 */
package transfer.point;

import android.widget.Toast;

import app.transfer.dispatch.TaskDispatcher;

import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.db.entity.TransTask;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import point.PointView;

public final class TransferStarter extends PointView.PointListenerBase {
    public final PointListFragment fragment;

    public TransferStarter(PointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPointLanded(PointLandData landData) {
        PointListFragment fragment = this.fragment;
        TransTask task = fragment.task;
        if (task == null) {
            Toast.makeText(fragment.requireContext(), "任务加载失败", Toast.LENGTH_SHORT).show();
        } else {
            // The TaskDispatcher callable runs on the I/O scheduler and its result is delivered on
            // the main thread. The disposable is kept on the fragment so that onDestroy can cancel
            // it.
            fragment.loadDisposable = Single.fromCallable(new TaskDispatcher(1, landData, task))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PointLoadConsumer(fragment), new ErrorToastConsumer(fragment));
        }
    }
}
