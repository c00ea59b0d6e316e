/*
 * Handles user actions on the task-end fragment. The action button opens a ReconnectTipDialog
 * whose confirm shows the point list. A resource-type click checks for data and a list file, then
 * opens that type's install or view screen for the fragment's task. As a LiveData observer it
 * sends either running progress or state text to the resource view, depending on type.
 */
package app.transfer.task2;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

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

import model.TransResourceType;
import storage.TransTaskDir;

public final class TransPageCallback implements
  TransActionView.OnActionClickListener,
  TransResourceView.OnTypeClickListener,
  Observer {

  public final TransTaskEndFragment fragment;
  /**
   * Selects the onChanged branch: 2 expects a TypeProgress, and any other value expects a
   * two-element String array.
   */
  public final int type;

  public TransPageCallback(TransTaskEndFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void onActionClick() {
    Fragment fg = this.fragment;
    ReconnectTipDialog dialog = new ReconnectTipDialog();
    // Type 0 makes the dialog's positive press add the point list to a TransEndActivity host.
    dialog.confirmListener = new DialogClickListener(fg, 0);
    dialog.show(fg.getParentFragmentManager(), "ReconnectTipDialog");
  }

  @Override
  public final void onItemClick(TransResourceType resourceType) {
    TransTaskEndFragment e = this.fragment;
    TransData data = e.taskViewModel.taskDir.store.resource.getData(resourceType);
    // The type counts as empty when it has no data record or a count of zero. In that case a short
    // snackbar names the type's label and nothing opens.
    boolean isEmpty = !(null != data && data.getCount() > 0);
    if (isEmpty) {
      Snackbar.make(e.binding.getRoot(), String.format("不包含%s数据", TransResourceType.getLabel(resourceType)), Snackbar.LENGTH_SHORT).show();
      return;
    }
    // 没有安装文件时不处理
    TransTaskDir dir = e.taskViewModel.taskDir;
    if (null == dir || !dir.store.listFile(resourceType).exists()) {
      return;
    }
    Intent intent;
    // Each branch sends the task id as task.id with a view-install action, except SMS, which gets
    // its intent from TransSmsDisplayActivity.createIntent. Unlisted types fall through and return
    // without starting anything.
    if (TransResourceType.contact.equals(resourceType)) {
      Context ctx = e.requireContext();
      long id = e.taskId;
      intent = new Intent(ctx, ContactTransActivity.class).setAction(
        "ContactSelectActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.callLog.equals(resourceType)) {
      Context ctx = e.requireContext();
      long id = e.taskId;
      intent = new Intent(ctx, TransCallLogActivity.class).setAction(
        "TransCallLogActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.sms.equals(resourceType)) {
      Context ctx = e.requireContext();
      long id = e.taskId;
      intent = TransSmsDisplayActivity.createIntent(ctx, id);
    } else if (TransResourceType.media.equals(resourceType)) {
      Context ctx = e.requireContext();
      long id = e.taskId;
      intent = new Intent(ctx, MediaInstallActivity.class).setAction(
        "MediaTransActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.apk.equals(resourceType)) {
      Context ctx = e.requireContext();
      long id = e.taskId;
      intent = new Intent(ctx, ApkTransActivity.class).setAction(
        "ActivityEditorApp.action.view.install");
      intent.putExtra("task.id", id);
    } else if (TransResourceType.file.equals(resourceType)) {
      Context ctx = e.requireContext();
      long id = e.taskId;
      intent = new Intent(ctx, TransFileActivity.class).setAction(
        "TransFileActivity.action.view.install");
      intent.putExtra("task.id", id);
    } else {
      // 未知的安装类型
      return;
    }

    e.startActivity(intent);
  }

  @Override
  public final void onChanged(Object state) {
    TransTaskEndFragment fg = this.fragment;
    switch (type) {
      case 2: {
        TypeProgress p = (TypeProgress) state;
        ((TransResourceView) fg.binding.resourceView).setRunningProgress(p);
        break;
      }
      default: {
        String[] texts = (String[]) state;
        // Null arrays and arrays of any other length are ignored. Element 0 and element 1 become
        // the two parts of the state text.
        if (null != texts && texts.length == 2) {
          TransStateText stateText = TransStateText.of(texts[0], texts[1]);
          ((TransResourceView) fg.binding.resourceView).setStateText(stateText);
        }
        break;
      }
    }
  }
}
