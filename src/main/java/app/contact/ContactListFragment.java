/*
 * Lets the user pick which contacts from a saved transfer backup to keep, and writes that choice
 * back. onCreate opens the backup for the time passed in the arguments and seeds the shared
 * selection with the contacts already stored there. It then subscribes to the activity's contact
 * load, whose result lands in the view model's contacts LiveData. onViewCreated observes that
 * LiveData to fill the list and the header. The view model's selected queue is the one selection
 * state that the rows, the header and both buttons read; confirming sorts it, rewrites the contact
 * file and metadata, and finishes the activity with RESULT_OK.
 */
package app.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.click2.ClickDispatcher;
import browse.BrowseFragment;

import storage.TransResourceDir;

import app.ui.binding.SelectBarBinding;


import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.wykc.R;
import io.reactivex.disposables.Disposable;

import dialog.MessageDialog;

import app.transfer.dispatch.UiDispatcher;

import app.transfer.error.TransException;

import app.transfer.estimate.TransferEstimate;

import callback.DismissActionListener;

import recycler.CallLogAdapter;

import app.sort2.NameComparator;

import model.TransResourceType;

import util.FileUtils;
import util.PinyinComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

public class ContactListFragment extends BrowseFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * 保存用户选择项目
     */
    public ContactSelectionViewModel viewModel;
    /**
     * 订阅的任务
     */
    public Disposable subscription;

    public SelectBarBinding binding;
    public CallLogAdapter<Contact> adapter;

    public ContactListFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Arguments are required, so a missing bundle throws here. Without an edit.time entry the
        // backup is opened with -1.
        var args = Objects.requireNonNull(getArguments());
        var time = args.getLong("edit.time", -1L);

        var provider = new ViewModelProvider(this);

        this.viewModel = provider.get(ContactSelectionViewModel.class);
        // If opening the backup fails, an error dialog is shown and the method returns before
        // subscribing, so no contact load is started.
        try {
            this.viewModel.backup = TransResourceDir.open(time);
            // Pre-selects every contact already in the backup, so reopening the screen shows the
            // earlier choice checked.
            this.viewModel.selected.addAll(this.viewModel.backup.getContacts());
        } catch (TransException e) {
            var dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissActionListener(this, 3);
            dialog.show(getParentFragmentManager(), "error");
            return;
        }

        // 订阅Activity提供的联系人加载结果
        var activity = getActivity();
        // Only a ContactTransActivity host supplies contacts; under any other host the list stays
        // at the view model's initial empty list.
        if (activity instanceof ContactTransActivity) {
            subscription = ((ContactTransActivity) activity)
                    .loadContacts()
                    .subscribe(new ContactLoadCallback(this), new UiDispatcher(this, 19));
        }
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        this.binding = SelectBarBinding.bind(root);

        // The factory holds this fragment so each row holder can read viewModel.selected when it
        // binds.
        var fact = new ContactAdapter(this);

        this.adapter = new CallLogAdapter<>(fact);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        binding.recyclerView.setAdapter(adapter);

        this.binding.selectAll.setOnClickListener(new ClickDispatcher(this, 11));
        this.binding.selectSure.setOnClickListener(new app.click.ClickDispatcher(this, 12));

        // 添加数据监听回调，在数据加载完成后返回数据，再进行显示
        viewModel.contacts.observe(getViewLifecycleOwner(), new ContactLoadCallback(this));
    }

    @Override
    public final void onDestroy() {
        // Disposing ends the load subscription, so its callback cannot write into the view model
        // after the fragment is destroyed.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_select_all) {
            // 检查选择状态，切换全选，全部选中，非全选
            var selected = viewModel.selected;
            var total = viewModel.contacts.getValue();
            // When the selection is at least as large as the loaded list, everything is cleared;
            // otherwise the selection is replaced by the full list. With 3 of 5 selected, all 5
            // become selected; with 5 of 5, the selection empties. A null list counts as size 0,
            // so any selection then clears.
            var selectAll = (selected.size() >= (total != null ? total.size() : 0));
            if (selectAll) {
                selected.clear();
            } else {
                var callLogs = viewModel.contacts.getValue();
                if (callLogs != null) {
                    selected.clear();
                    selected.addAll(callLogs);
                }
            }

            // Any row's check mark may change, so the whole list is rebound rather than single
            // items.
            adapter.notifyDataSetChanged();
            updateHeader();
        } else if (id == R.id.btn_select_sure) {
            // 将选中结果返回
            // 对Selected中的项进行排序
            var selected = new ArrayList<>(this.viewModel.selected);

            // 按名称进行排序
            var comparator = new PinyinComparator();
            // The queue is copied into a list so it can be sorted; the order written below is the
            // comparator's name order, not the order in which items were clicked.
            Collections.sort(selected, new NameComparator(comparator, 1));

            var backup = this.viewModel.backup;
            backup.contacts = selected;

            // 保存到文件
            File file = backup.listFile(TransResourceType.contact);
            // Writes one JSON object per line, one line per selected contact; an empty selection
            // writes an empty file.
            ArrayList lines = new ArrayList(selected.size());
            for (Contact contact : selected) {
                lines.add(TransResourceDir.gson.toJson(contact));
            }
            FileUtils.writeLines(file, lines);
            TransData data = backup.resource.getData(TransResourceType.contact);
            // Metadata is only refreshed when the backup already has a contact entry. The
            // transferred size restarts at zero, and the estimate stays 0 for an empty selection.
            if (data != null) {
                int size = selected.size();
                data.setCount(size);
                data.setFileSize(file.length());
                data.setTransferredSize(0L);
                data.setEstimatedTime(size != 0 ? TransferEstimate.estimateMillis(0L) : 0L);
                backup.saveMeta();
            }

            var activity = getActivity();
            if (activity instanceof ContactTransActivity) {
                var transActivity = (ContactTransActivity) activity;
                transActivity.setResult(Activity.RESULT_OK);
                transActivity.finish();
            }
        }
    }

    /**
     * 更新头部信息
     */
    public final void updateHeader() {
        var selected = viewModel.selected;
        var total = viewModel.contacts.getValue();
        // The confirm button shows selected over loaded, for example 3/5. The select-all label
        // switches to its cancel text once the selection reaches the total, which also happens at
        // 0/0.
        int t = total == null ? 0 : total.size();
        binding.selectSure.setText(getResources()
                .getString(
                        R.string.tip_confirm_format,
                        String.format(Locale.CHINA, "%d/%d", selected.size(), t)));

        binding.selectAll.setText(getString(
                (selected.size() >= t)
                        ? R.string.select_all_cancel
                        : R.string.select_all));

    }

}
