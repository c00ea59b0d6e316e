/*
 * Dispatches dialog button presses by type, casting target to the object each case needs, and
 * every case acts only on BUTTON_POSITIVE. Case 0 adds a PointListFragment for the fragment's task
 * to a TransEndActivity host. Case 1 starts login, case 2 clears the file selection and case 3
 * runs a Runnable. Any other type opens a customer service chat through the messaging SDK.
 */
package app.transfer.task2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.quavetia.app.wykc.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.fileselect.FileSelectorViewModel;
import transfer.point.PointListFragment;
import wxsdk.WxApiProvider;

public final class DialogClickListener implements DialogInterface.OnClickListener {

  /**
   * Picks the case in onClick and so fixes the runtime type target must have. A mismatch fails
   * with ClassCastException only when the button is pressed.
   */
  public final int type;
  public final Object target;

  public DialogClickListener(Object obj, int type) {
    this.type = type;
    this.target = obj;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.type) {
      case 0: {
        TransTaskEndFragment fg = (TransTaskEndFragment) target;
        if (DialogInterface.BUTTON_POSITIVE == which) {
          FragmentActivity ac = fg.getActivity();
          // If the fragment is hosted by any other activity, the positive press does nothing.
          TransEndActivity endAc = ac instanceof TransEndActivity
            ? (TransEndActivity) ac : null;
          if (null != endAc) {
            long id = fg.taskId;
            FragmentManager fm = endAc.getSupportFragmentManager();
            FragmentTransaction tx = (fm
              .beginTransaction());
            Bundle args = new Bundle();
            // The task id travels under the key task.id. The list is added, not replaced, over
            // frame_root with the tag ReloadSelect, and the toolbar title changes to match.
            args.putLong("task.id", id);
            Fragment fragment = new PointListFragment();
            fragment.setArguments(args);
            tx.add(R.id.frame_root, fragment, "ReloadSelect");
            tx.commit();
            ((MaterialToolbar) endAc.binding.toolbar).setTitle(R.string.title_point_list);
          }
        }
        break;
      }
      case 1: {
        TransStartActivity ac = (TransStartActivity) target;
        if (which == DialogInterface.BUTTON_POSITIVE) {
          LoginActivity.start(ac);
        }
        break;
      }
      case 2: {
        FileSelectorV10Activity ac = (FileSelectorV10Activity) target;
        if (which == DialogInterface.BUTTON_POSITIVE) {
          FileSelectorViewModel fileSelector = ac.viewModel;
          fileSelector.selectedFiles.clear();
          // Both the selection set and its observable count are reset, so bound views show zero.
          fileSelector.selectedCount.setValue(0);
        }
        break;
      }
      case 3: {
        Runnable runnable = (Runnable) target;
        if (which == DialogInterface.BUTTON_POSITIVE) {
          runnable.run();
        }
        break;
      }
      default: {
        CustomerActivity fg = (CustomerActivity) target;
        if (which == DialogInterface.BUTTON_POSITIVE) {
          // The corp id and the chat url both come from string resources.
          String openId = fg.getString(R.string.wx_corp_id);
          String url = fg.getString(R.string.wx_customer_url);
          IWXAPI wxapi = WxApiProvider.get().api;
          // 微信版本支持客服会话时才发起
          if (wxapi.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = openId;
            req.url = url;
            wxapi.sendReq(req);
          }
        }
        break;
      }
    }

  }
}
