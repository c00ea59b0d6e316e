package app.transfer.task2;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.r_2;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import c6.TransResourceType;
import storage.TransTaskDir;

/**
 * Callback for the task end page. Type 2 takes observed values as TypeProgress, and any other type
 * as a pair of state strings.
 */
public final class TransPageCallback implements
  TransActionView.TransActionListener,
  TransResourceView.OnTypeClickListener,
  r_2 {

  public final TransTaskEndFragment fragment;
  public final int type;

  public TransPageCallback(TransTaskEndFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  /**
   * The action click shows the reconnect tip. Its confirm listener (type 0) opens the point list
   * for this task.
   */
  @Override
  public final void onClick() {
    androidx.fragment.app.o_2 fg = this.fragment;
    ReconnectTipDialog dialog = new ReconnectTipDialog();
    dialog.confirmListener = new DialogClickListener(fg, 0);
    dialog.h0(fg.n(), "ReconnectTipDialog");
  }

  @Override
  public final void onItemClick(TransResourceType resourceType) {
    TransTaskEndFragment e = this.fragment;
    TransData data = e.taskViewModel.taskDir.resourceDir.index.getData(resourceType);
    // Null or zero-size data shows a snackbar with the type's label and opens nothing.
    boolean isEmpty = !(null != data && data.size() > 0);
    if (isEmpty) {
      Snackbar.j(e.binding.getRoot(), String.format("不包含%s数据", TransResourceType.getLabel(resourceType))).l();
      return;
    }
    // 没有安装文件时不处理
    TransTaskDir dir = e.taskViewModel.taskDir;
    // The index can list data while the resource file is absent; that click is then ignored
    // without a message.
    if (null == dir || !dir.resourceDir.getFile(resourceType).exists()) {
      return;
    }
    Intent intent;
    // Each type opens its own activity with the task id under "task.id". SMS builds its intent
    // through createIntent instead of an action string.
    if (TransResourceType.contact.equals(resourceType)) {
      Context ctx = e.V();
      long id = e.taskId;
      intent = org.bouncycastle.jcajce.provider.digest.a_2.b(ctx, ContactTransActivity.class,
        "ContactSelectActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.callLog.equals(resourceType)) {
      Context ctx = e.V();
      long id = e.taskId;
      intent = org.bouncycastle.jcajce.provider.digest.a_2.b(ctx, TransCallLogActivity.class,
        "TransCallLogActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.sms.equals(resourceType)) {
      Context ctx = e.V();
      long id = e.taskId;
      intent = TransSmsDisplayActivity.createIntent(ctx, id);
    } else if (TransResourceType.media.equals(resourceType)) {
      Context ctx = e.V();
      long id = e.taskId;
      intent = org.bouncycastle.jcajce.provider.digest.a_2.b(ctx, MediaInstallActivity.class,
        "MediaTransActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.apk.equals(resourceType)) {
      Context ctx = e.V();
      long id = e.taskId;
      intent = org.bouncycastle.jcajce.provider.digest.a_2.b(ctx, ApkTransActivity.class,
        "ActivityEditorApp.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.file.equals(resourceType)) {
      Context ctx = e.V();
      long id = e.taskId;
      intent = org.bouncycastle.jcajce.provider.digest.a_2.b(ctx, TransFileActivity.class,
        "TransFileActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else {
      // 未知的安装类型
      return;
    }

    e.d0(intent);
  }

  @Override
  public final void d(Object state) {
    TransTaskEndFragment fg = this.fragment;
    switch (type) {
      case 2: {
        TypeProgress p = (TypeProgress) state;
        ((TransResourceView) fg.binding.resourceView).setRunningProgress(p);
        break;
      }
      // Values other than exactly two strings, including null, are ignored and leave the previous
      // state text.
      default: {
        String[] texts = (String[]) state;
        if (null != texts && texts.length == 2) {
          TransStateText stateText = TransStateText.of(texts[0], texts[1]);
          ((TransResourceView) fg.binding.resourceView).setStateText(stateText);
        }
        break;
      }
    }
  }
}
