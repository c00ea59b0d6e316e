/*
 * Runs and displays a transfer on the task-end fragment. As an observer it shows only the view
 * mapped to the current TransState and fills in the waiting texts, or it forwards percent data to
 * the resource view. Its action click starts a run: it resets progress and starts a 500 ms ticker
 * on the main thread. It then streams every TransResourceType through a chain of dispatcher and
 * consumer steps on the io scheduler. The resulting Disposable is kept in
 * taskViewModel.subscription, and further clicks are refused while it is set.
 */
package app.transfer.task2;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import model.TransResourceType;
import model.TransState;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.LanCallback;
import app.transfer.net.TransCallback;
import app.transfer.net.TransSession;
import app.transfer.dispatch.SessionTask;
import app.transfer.dispatch.TaskDispatcher;
import app.transfer.dispatch.UiDispatcher;
import storage.TransResourceDir;
import storage.TransTaskDir;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TransTaskObserver implements
  TransActionView.OnActionClickListener,
  Observer {

  /**
   * Selects the onChanged branch: 1 expects PercentData, and any other value expects a TransState.
   */
  public final int type;
  public final TransTaskEndFragment fragment;

  public TransTaskObserver(TransTaskEndFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object state) {
    TransTaskEndFragment fg = this.fragment;
    switch (type) {
      default: {
        final TransState cs = (TransState) state;
        // 重置view显示
        for (TransState item : TransState.values()) {
          // Only the view mapped to the current state stays visible, and states with no mapped
          // view are skipped.
          boolean visible = item.equals(cs);
          View v = (View) fg.viewMap.get(item);
          if (null != v) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
          }
        }

        // 刷新显示的文本
        if (TransState.wait.equals(cs)) {
          boolean hasUnfinish = null != fg.taskViewModel.taskDir
            && fg.taskViewModel.taskDir.task.getSizeProcessed() > 0;
          int countFailed = fg.taskViewModel.taskDir == null ? 0 : fg.taskViewModel.taskDir.task.getCountFail();
          String title = fg.getString(R.string.tip_end_wait_connected);
          // Failures take precedence, so any failed count picks the fail action. Otherwise,
          // processed size above zero picks continue over start. For example, countFail 0 with
          // sizeProcessed 1024 gives the continue action.
          String action = fg.getString(
            countFailed > 0 ? R.string.tip_complete_fail_action
              : (hasUnfinish ? R.string.tip_end_wait_action_continue : R.string.tip_end_wait_action_start)
          );
          String label = fg.getString(R.string.tip_end_wait_connected_msg),
            desc = label;
          if (countFailed > 0) {
            label = fg.getString(R.string.tip_complete_fail_msg);
            // The fail message is a format string filled with the failure count under Locale.US.
            desc = String.format(Locale.US, label, countFailed);
          }
          ((TransActionView) fg.binding.actionView).setTexts(title, desc, action);
        }
        break;
      }
      case 1: {
        PercentData p = (PercentData) state;
        ((TransResourceView) fg.binding.resourceView).setPercent(p);
        break;
      }

    }
  }

  @Override
  public final void onActionClick() {
    TransTaskEndFragment fg = this.fragment;
    TaskViewModel taskViewModel = fg.taskViewModel;
    if (null == taskViewModel.connection) {
      return;
    }
    ContentResolver resolver = fg.requireContext()
      .getContentResolver();
    MediaScannerConnection scan = fg.scanConnection;

    TransSession session = taskViewModel.connection;
    TransTaskDir dir = taskViewModel.taskDir;
    if (null == dir || null == session) {
      TaskViewModel.LOG.warn("connection not found");
      return;
    }

    // A non-null subscription means a run is still in flight, so a second pipeline is never
    // started on the same session.
    if (null != taskViewModel.subscription) {
      TaskViewModel.LOG.warn("last trans request is not finish.");
      return;
    }
    TransResourceDir store = dir.store;

    MutableLiveData<PercentData> percentLive = taskViewModel.taskStatus;
    PercentData percent = taskViewModel.completeMarker;
    // The shared completeMarker is reset and republished so observers start from zero. The task
    // directory is reset after that.
    percent.reset();
    percentLive.setValue(percent);
    taskViewModel.taskDir.reset();

    // 定时刷新传输进度
    Observable ticker = Observable.interval(500L, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread());
    // Each tick calls TaskEventConsumer type 1, and errors go to TransCallback 5. This Disposable
    // is passed to the final doFinally, so the ticker stops when the run ends.
    Disposable tickObserver = ticker.subscribe(
      new TaskEventConsumer(taskViewModel, 1),
      new TransCallback(5));

    // 按资源类型依次传输
    TransResourceType[] types = TransResourceType.values();
    if (types == null) {
      throw new NullPointerException("items is null");
    }
    Observable typeSource;
    // The zero- and one-element cases use empty and just instead of fromArray. All three emit the
    // types in array order.
    if (types.length == 0) {
      typeSource = Observable.empty();
    } else if (types.length == 1) {
      typeSource = Observable.just(types[0]);
    } else {
      typeSource = Observable.fromArray(types);
    }

    // For each emitted type: UiDispatcher runs on subscribe, then TaskDispatcher maps, then
    // SessionTask, ProgressSaveConsumer and TaskEventConsumer type 0 run in that order. The
    // session doFinally runs however the stream ends.
    Observable filtered = typeSource.doOnSubscribe(new UiDispatcher(session, 8));
    Observable mapped = filtered.map(new TaskDispatcher(2, taskViewModel, store));
    Observable configured = mapped.doOnNext(
      new SessionTask(taskViewModel, session, store));
    Observable saved = configured.doOnNext(
      new ProgressSaveConsumer(taskViewModel, session, store, resolver, scan));
    Observable evented = saved.doOnNext(
      new TaskEventConsumer(taskViewModel, 0));
    Observable ended = evented.doFinally(new CallbackDispatcher(taskViewModel, session));
    // lastElement turns the stream into a Maybe that finishes after the last type. Work runs on
    // io, and results arrive on the main thread.
    Maybe single = ended.lastElement();
    Scheduler ioScheduler = Schedulers.io();
    if (ioScheduler == null) {
      throw new NullPointerException("scheduler is null");
    }
    Maybe subscribed = single.subscribeOn(ioScheduler);
    Maybe observed = subscribed.observeOn(AndroidSchedulers.mainThread());
    Maybe finished = observed.doFinally(
      new callback.TaskDispatcher(2, taskViewModel, tickObserver));
    Disposable observer = finished.subscribe(new LanCallback(7), new TransCallback(4));
    // Stored so that the guard above refuses further clicks, and updateState is called only after
    // it is set.
    taskViewModel.subscription = observer;

    taskViewModel.updateState();
  }

}
