package app.transfer.task2;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.lifecycle.q_2;
import androidx.lifecycle.r_2;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import c6.TransResourceType;
import c6.TransState;
import na.p_2;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.LanCallback;
import app.transfer.net.TransCallback;
import app.transfer.net.TransSession;
import app.transfer.dispatch.SessionTask;
import app.transfer.dispatch.TaskDispatcher;
import app.transfer.dispatch.UiDispatcher;
import storage.TransResourceDir;
import storage.TransTaskDir;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Observer for the task end page. Type 1 shows PercentData, and any other type shows a TransState.
 * onClick starts a transfer run.
 */
public final class TransTaskObserver implements
  TransActionView.TransActionListener,
  r_2 {

  public final int type;
  public final TransTaskEndFragment fragment;

  public TransTaskObserver(TransTaskEndFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void d(Object state) {
    TransTaskEndFragment fg = this.fragment;
    switch (type) {
      default: {
        final TransState cs = (TransState) state;
        // 重置view显示
        for (TransState item : TransState.values()) {
          boolean visible = item.equals(cs);
          View v = (View) fg.viewMap.get(item);
          if (null != v) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
          }
        }

        // 刷新显示的文本
        if (TransState.wait.equals(cs)) {
          // A processed size above 0 means an earlier partial run, so the action offers to
          // continue rather than start.
          boolean hasUnfinish = null != fg.taskViewModel.taskDir
            && fg.taskViewModel.taskDir.task.getSizeProcessed() > 0;
          int countFailed = fg.taskViewModel.taskDir == null ? 0 : fg.taskViewModel.taskDir.task.getCountFail();
          String title = fg.p(R.string.tip_end_wait_connected);
          // Failures take priority: with any failed items the failure action shows, whether or not
          // progress exists.
          String action = fg.p(
            countFailed > 0 ? R.string.tip_complete_fail_action
              : (hasUnfinish ? R.string.tip_end_wait_action_continue : R.string.tip_end_wait_action_start)
          );
          String label = fg.p(R.string.tip_end_wait_connected_msg),
            desc = label;
          if (countFailed > 0) {
            label = fg.p(R.string.tip_complete_fail_msg);
            // The failure message is a format string filled with the count. For example, 3
            // failures fill in "3". Locale.US keeps the digits ASCII.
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
  public final void onClick() {
    TransTaskEndFragment fg = this.fragment;
    TransTaskViewModel taskViewModel = fg.taskViewModel;
    if (null == taskViewModel.connection) {
      return;
    }
    ContentResolver resolver = fg.V()
      .getContentResolver();
    MediaScannerConnection scan = fg.scanConnection;

    TransSession session = taskViewModel.connection;
    TransTaskDir dir = taskViewModel.taskDir;
    if (null == dir || null == session) {
      TransTaskViewModel.LOG.warn("connection not found");
      return;
    }

    // The disposable stays set while a run is in progress, so a repeated click is refused instead
    // of starting a parallel run.
    if (null != taskViewModel.transDisposable) {
      TransTaskViewModel.LOG.warn("last trans request is not finish.");
      return;
    }
    TransResourceDir store = dir.resourceDir;

    q_2<PercentData> percentLive = taskViewModel.percentLive;
    PercentData percent = taskViewModel.percent;
    // Percent and task counters are reset and published before the run, so progress starts from
    // zero.
    percent.reset();
    percentLive.j(percent);
    taskViewModel.taskDir.reset();

    // 定时刷新传输进度
    ca.g_2 ticker = ca.g_2.b(500L, TimeUnit.MILLISECONDS)
      .d(da.a_2.a());
    ia.a_2.b_2 emptyAction = ia.a_2.b;
    ia.a_2.c_2 emptyConsumer = ia.a_2.c;
    ka.g_2 tickObserver = new ka.g_2<>(
      new TaskEventConsumer(taskViewModel, 1),
      new TransCallback(5));
    ticker.g(tickObserver);

    // 按资源类型依次传输
    TransResourceType[] types = TransResourceType.values();
    if (types == null) {
      throw new NullPointerException("items is null");
    }
    ca.g_2 typeSource;
    if (types.length == 0) {
      typeSource = na.h_2.a;
    } else if (types.length == 1) {
      typeSource = ca.g_2.c(types[0]);
    } else {
      typeSource = new na.j_2<>(types);
    }

    // Stage order matters, because each stage gets the previous one's output: UiDispatcher,
    // TaskDispatcher mapping, SessionTask, ProgressSaveConsumer, TaskEventConsumer type 0, then
    // CallbackDispatcher.
    na.g_2 filtered = new na.g_2<>(typeSource, new UiDispatcher(session, 8), emptyAction);
    na.r_2 mapped = new na.r_2<>(filtered, new TaskDispatcher(2, taskViewModel, store));
    na.f_2 configured = new na.f_2<>(mapped,
      new SessionTask(taskViewModel, session, store), emptyConsumer, emptyAction);
    na.f_2 saved = new na.f_2<>(configured,
      new ProgressSaveConsumer(taskViewModel, session, store, resolver, scan), emptyConsumer, emptyAction);
    na.f_2 evented = new na.f_2<>(saved,
      new TaskEventConsumer(taskViewModel, 0), emptyConsumer, emptyAction);
    na.e_2 ended = new na.e_2<>(evented, new CallbackDispatcher(taskViewModel, session));
    p_2 single = new p_2<>(ended);
    ca.l_2 ioScheduler = ta.a_2.b;
    if (ioScheduler == null) {
      throw new NullPointerException("scheduler is null");
    }
    // Work is subscribed on the IO scheduler, and results come back on the scheduler used by the
    // ticker.
    ma.e_2 subscribed = new ma.e_2<>(single, ioScheduler);
    ma.d observed = new ma.d<>(subscribed, da.a_2.a());
    ca.e_2 finished = new ma.c_2<>(observed,
      new callback.TaskDispatcher(2, taskViewModel, tickObserver));
    ma.b_2 observer = new ma.b_2<>(new LanCallback(7), new TransCallback(4));
    finished.a(observer);
    taskViewModel.transDisposable = observer;

    // The state is updated after the disposable is stored, so it can reflect the run in progress.
    taskViewModel.updateState();
  }

}
