/*
 * Turns a click on one of several list rows, or on one agreement screen, into its action, with the
 * int type choosing how target and extra are cast and used. Type 0 opens the LAN or regular
 * sending or receiving screen for a transfer task. Types 1 and 2 toggle contact selection, and
 * type 3 jumps back in the folder path. Type 4 asks before removing a file, type 5 starts media
 * loading, and type 6 selects a VIP sku. Any other type shows a toast and exits after a delay.
 * Each numbered case first checks that the row's holder has bound data and does nothing when it
 * has not.
 */
package app.click;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import agreement.ui.ExitRunnable;
import agreement.ui.UserAgreementFragment;
import app.contact.ContactAdapter;
import app.contact.ContactListFragment;
import app.contact.ContactViewHolder;
import app.fileselect.ActivityFileRowFactory;
import app.fileselect.FileSelectorAdapter;
import app.fileselect.RemoveFileClickListener;
import app.media.display.MediaDisplayViewModel;
import app.media.display.MediaGridItemBinder;
import app.media.display.MediaGridViewHolder;
import app.ui.binding.PreviewStatusBinding;
import app.vip.ui.VipSkuHolderFactory;
import app.vip.ui.VipSkuViewHolder;
import contact.install.ContactMergeFragment;
import contact.install.MergeContactAdapter;
import contact.install.MergeContactHolder;
import confirm.ConfirmDialog;
import fileselect.FileSelectorViewModel;
import fileselect.ImportRootFactory;
import fileselect.NavPathViewHolder;
import log.Logger;

import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.home.connect.TransTaskFragment;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.wykc.R;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskClickListener implements View.OnClickListener {
    /**
     * Both are untyped: for type 0 to 6 target is the clicked row's view holder and extra its
     * listener, which onClick casts to the owning adapter or factory to reach the fragment or
     * activity; for any other type they are the agreement fragment and its binding.
     */
    public final Object target, extra;
    // selects which kind of clicked item this listener serves
    public final int type;

    /**
     * The caller must pass a target and extra of the classes its type's case casts to, or onClick
     * fails with a ClassCastException on the first click.
     */
    public TaskClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                TransTaskViewHolder holder = (TransTaskViewHolder) target;
                TransTaskViewHolder.TaskItemListener listener = (TransTaskViewHolder.TaskItemListener) extra;
                if (holder.task != null) {
                    holder.getAdapterPosition();
                    TransTask task = holder.task;
                    Fragment page = ((ConnectPageHolder) listener).page;
                    int INITIAL_VALUE = TransTaskFragment.INITIAL_VALUE;
                    // getSrc true means this device sent the task; together with getLan it picks
                    // one of four screens: LAN upload, LAN download, transfer start or transfer
                    // end.
                    boolean send = task.getSrc();
                    Intent intent;
                    if (task.getLan()) {
                        if (send)
                            intent = LanUploadActivity.newIntent(page.requireActivity(), task.getId(), false);
                        else {
                            // The LAN download screen is opened by an explicit intent that carries
                            // the task id as a long under "task.id" and a load action naming the
                            // screen.
                            FragmentActivity activity = page.requireActivity();
                            long id = (long) task.getId();
                            Logger logger = LanDownloadActivity.logger;
                            intent = new Intent(activity, LanDownloadActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is set only on this LAN download intent; the
                            // other three screens open without it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("LanDownloadActivity.load.task");
                            intent.putExtra("task.id", id);
                        }
                    } else {
                        FragmentActivity activity = page.requireActivity();
                        Long id = task.getId();
                        if (send)
                            intent = TransStartActivity.newIntent(activity, id);
                        else {
                            // The boxed id is unboxed here, so a task with a null id throws a
                            // NullPointerException before any screen opens.
                            long id_ = (long) id;
                            Logger logger = TransEndActivity.logger;
                            intent = new Intent(activity, TransEndActivity.class);
                            intent.setAction("TransEndActivity.load.task");
                            intent.putExtra("task.id", id_);
                        }
                    }
                    // Every branch assigns intent, so the fragment always starts exactly one
                    // activity for a bound task.
                    page.startActivity(intent);
                }
                break;
            }
            case 1: {
                MergeContactHolder holder_ = (MergeContactHolder) target;
                MergeContactHolder.MergeSelectListener listener_ = (MergeContactHolder.MergeSelectListener) extra;
                SelectData<Contact.MergeContact> data = holder_.selectedItem;
                if (data != null) {
                    int pos = holder_.getAdapterPosition();
                    // The selection flag is flipped in place on the bound item, then only this row
                    // is redrawn and the merge button is recomputed from the new state.
                    data.toggle();
                    ContactMergeFragment fragment = ((MergeContactAdapter) listener_).owner;
                    fragment.mergeAdapter.notifyItemChanged(pos);
                    fragment.updateMergeButton();
                }
                break;
            }
            case 2: {
                ContactViewHolder holder__ = (ContactViewHolder) target;
                ContactViewHolder.ContactClickListener listener__ = (ContactViewHolder.ContactClickListener) extra;
                if (holder__.contact != null) {
                    int position = holder__.getAdapterPosition();
                    Contact contact = holder__.contact;
                    ContactListFragment fragment = ((ContactAdapter) listener__).fragment;
                    ConcurrentLinkedQueue<Contact> contacts = fragment.viewModel.selected;
                    // The selected queue works as a toggle: remove returns false when the contact
                    // is absent, so it is added; when present, one equal entry is removed and
                    // nothing is added.
                    if (!contacts.remove(contact))
                        contacts.add(contact);
                    fragment.adapter.notifyItemChanged(position);
                    // The header is refreshed after the row so it reflects the updated selection
                    // count.
                    fragment.updateHeader();
                }
                break;
            }
            case 3: {
                NavPathViewHolder _holder = (NavPathViewHolder) target;
                NavPathViewHolder.NavPathListener _listener = (NavPathViewHolder.NavPathListener) extra;
                if (_holder.file != null) {
                    _holder.getAdapterPosition();
                    File file = _holder.file;
                    FileSelectorViewModel viewModel = ((ImportRootFactory) _listener).fragment.viewModel;
                    // pop folders until the clicked one is on top
                    ConcurrentLinkedDeque<FolderDisplay> stack = viewModel.pathStack;
                    // The first entry is never popped, so the root folder always remains; for
                    // stack [root, A, B, C] and a click on A, C and B are removed, leaving size 2,
                    // and a file matching no entry pops down to root alone.
                    while (stack.size() > 1) {
                        if (stack.getLast().folder.equals(file))
                            break;
                        stack.removeLast();
                    }
                    // itemCount receives the new depth, and the selection counter is recomputed
                    // for the folder now on top before currentFolder is published, so observers of
                    // currentFolder see a matching counter.
                    viewModel.itemCount.setValue(stack.size());
                    FolderDisplay display = stack.peekLast();
                    if (display != null) {
                        viewModel.counter = viewModel.countSelected(display.files);
                        viewModel.currentFolder.setValue(display);
                    }
                }
                break;
            }
            case 4: {
                FileSelectorAdapter.DataRowViewHolder _holder_ = (FileSelectorAdapter.DataRowViewHolder) target;
                FileSelectorAdapter.FileActionListener _listener_ = (FileSelectorAdapter.FileActionListener) extra;
                if (_holder_.file != null) {
                    int position = _holder_.getAdapterPosition();
                    FileData data__ = _holder_.file;
                    Logger logger = FileSelectorV10Activity.logger;
                    FileSelectorV10Activity activity = ((ActivityFileRowFactory) _listener_).activity;
                    final int _tip_file_remove_spec = R.string.tip_file_remove_spec;
                    String msg = activity.getString(_tip_file_remove_spec);
                    // The dialog shows the localized removal tip together with the file's display
                    // name.
                    ConfirmDialog dialog = ConfirmDialog.newInstance(new ConfirmDialog.ConfirmDialogArgs(msg, data__.getDisplayName()));
                    // The row position and file are captured now, so the removal listener acts on
                    // the position this row had when it was clicked, not when it is confirmed.
                    dialog.confirmListener = new RemoveFileClickListener(activity, position, data__);
                    dialog.show(activity.getSupportFragmentManager(), "RemoveDialog");
                }
                break;
            }
            case 5: {
                MediaGridViewHolder _holder__ = (MediaGridViewHolder) target;
                MediaGridViewHolder.MediaGridListener _listener__ = (MediaGridViewHolder.MediaGridListener) extra;
                if (_holder__.item != null) {
                    int position = _holder__.getAdapterPosition();
                    MediaDisplayViewModel viewModel = ((MediaGridItemBinder) _listener__).fragment.viewModel;
                    // The clicked row position is stored in the view model before loading is set
                    // to true, so observers of loading can read it.
                    viewModel.unusedCount = position;
                    viewModel.loading.setValue(true);
                }
                break;
            }
            case 6: {
                VipSkuViewHolder holder___ = (VipSkuViewHolder) target;
                VipSkuViewHolder.VipSkuListener listener___ = (VipSkuViewHolder.VipSkuListener) extra;
                if (holder___.sku != null) {
                    holder___.getAdapterPosition();
                    VipSku sku = holder___.sku;
                    VipPurchaseActivity activity = ((VipSkuHolderFactory) listener___).activity;
                    // The whole sku list is redrawn rather than one row, since both the newly
                    // chosen row and the previously chosen one must change.
                    activity.viewModel.selectedSku = sku;
                    activity.skuAdapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                UserAgreementFragment fragment = (UserAgreementFragment) target;
                PreviewStatusBinding binding = (PreviewStatusBinding) extra;
                int INITIAL_STATE = UserAgreementFragment.INITIAL_STATE;
                String text = "在您授权之前无法启用服务（需要使用MAC地址信息，用以连接备份设备）";
                int _duration_long = Toast.LENGTH_LONG;
                // A long toast explains why the service cannot start, and then ExitRunnable(0) is
                // posted on the binding's root view to run 1500 ms later.
                Toast.makeText(fragment.requireContext(), text, _duration_long).show();
                ((FrameLayout) binding.root).postDelayed(new ExitRunnable(0), 1500L);
                break;
            }
        }
    }

}
