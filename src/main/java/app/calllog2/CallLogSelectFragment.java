/*
 * Lets the user choose which call log entries go into a transfer backup, then writes the chosen
 * ones out. onCreate opens the backup store for the edit time given in the arguments and starts a
 * background query of the device call log. onViewCreated binds the list and option views and
 * observes the view model's selected count. onOptionClick serves the select-200, select-all and
 * confirm buttons by changing selection flags on the view model's items and pushing the new count.
 * Selection state lives in CallLogSelectViewModel, and loadDisposable is disposed in onDestroy.
 */
package app.calllog2;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import app.click3.CallbackDispatcher;
import app.transfer.dispatch.UiDispatcher;
import app.transfer.error.TransException;
import app.transfer.estimate.TransferEstimate;
import app.ui.binding.TransferBinding;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.wykc.R;

import dialog.MessageDialog;

import callback.DismissActionListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


import recycler.CallLogAdapter;
import recycler.DividerDecoration;

import model.TransResourceType;





import storage.TransResourceDir;

import transfer.loader.DataQueryTask;

import upload.DialogRefresher;

import util.FileUtils;

import views.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class CallLogSelectFragment extends Fragment
{
	/**
	 * Passed as the query mode to DataQueryTask.
	 */
	public static final int defaultMode = 0;
	public CallLogSelectViewModel viewModel;
	public CallLogAdapter<SelectData<CallLogInfo>> adapter;
	public TransferBinding binding;
	/**
	 * Subscription of the call log query. It stays null when the store fails to open or the host
	 * is not a TransCallLogActivity.
	 */
	public Disposable loadDisposable;

	public CallLogSelectFragment() {
		super(R.layout.frag_call_log_select);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments are required, so a fragment created without them throws here.
		Objects.requireNonNull(args);
		// Falls back to -1 when "edit.time" is absent.
		long editTime = args.getLong("edit.time", -1);
		viewModel = new ViewModelProvider(this).get(CallLogSelectViewModel.class);
		try {
			viewModel.getClass();
			// Opens the store and seeds selectedIds with the call logs already saved in it, so an
			// edit starts from the earlier choices.
			viewModel.selectedStore = TransResourceDir.open(editTime);
			viewModel.selectedIds.addAll(viewModel.selectedStore.getCallLogs());
		} catch (TransException e) {
			MessageDialog dialog = MessageDialog.newInstance(0, "加载备份数据出错");
			dialog.dismissListener = new DismissActionListener(this, 1);
			dialog.show(this.getParentFragmentManager(), "error");
			return;
		}
		FragmentActivity activity = getActivity();
		// Only a TransCallLogActivity host gets a query, since both the ContentResolver and
		// settings are taken from it.
		TransCallLogActivity callLogActivity = (activity instanceof TransCallLogActivity) ? (TransCallLogActivity) activity : null;
		if (callLogActivity != null) {
			ContentResolver contentResolver = callLogActivity.getContentResolver();
			// The query runs on the io scheduler and delivers on the main thread, so the result
			// and error handlers run where views can be touched.
			Single subscribed = Single.create(new DataQueryTask(contentResolver,
					defaultMode)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new CallbackDispatcher(callLogActivity, 16));
			Objects.requireNonNull(callLogActivity.settings);
			// doFinally runs after success, error or disposal alike.
			Single finished = subscribed.doFinally(new DialogRefresher(callLogActivity.settings, 1));
			loadDisposable = finished.subscribe(new CallbackDispatcher(this, 18),
					new UiDispatcher(this, 13));
		}
	}

	@Override
	public final void onDestroy() {
		// Disposing a live subscription drops a result that would otherwise arrive after the
		// fragment is gone.
		if (loadDisposable != null && !loadDisposable.isDisposed()) {
			loadDisposable.getClass();
			loadDisposable.dispose();
		}
		super.onDestroy();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// i always holds the id of the view being looked up, so when a lookup returns null the
		// exception at the end names that view's resource.
		int i = R.id.call_log_list;
		RecyclerView callLogList = (RecyclerView) ViewFinder.findChildViewById(view, R.id.call_log_list);
		if (callLogList != null) {
			i = R.id.select_option;
			RelativeLayout selectOption = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.select_option);
			if (selectOption != null) {
				i = R.id.select_option_200;
				TextView option200 = (TextView) ViewFinder.findChildViewById(view, R.id.select_option_200);
				if (option200 != null) {
					i = R.id.select_option_all;
					TextView optionAll = (TextView) ViewFinder.findChildViewById(view, R.id.select_option_all);
					if (optionAll != null) {
						i = R.id.select_option_divider_1;
						FrameLayout divider1 = (FrameLayout) ViewFinder.findChildViewById(view, R.id.select_option_divider_1);
						if (divider1 != null) {
							i = R.id.select_option_divider_2;
							FrameLayout divider2 = (FrameLayout) ViewFinder.findChildViewById(view, R.id.select_option_divider_2);
							if (divider2 != null) {
								i = R.id.select_sure;
								TextView sure = (TextView) ViewFinder.findChildViewById(view, R.id.select_sure);
								if (sure != null) {
									// The binding is built only once every required view has been
									// found.
									binding = new TransferBinding((RelativeLayout) view, callLogList, selectOption, option200, optionAll, divider2, sure, 2);
									adapter = new CallLogAdapter<>(new CallLogListFactory(this));
									((RecyclerView) binding.listView).setLayoutManager(new LinearLayoutManager(requireContext()));
									((RecyclerView) binding.listView).addItemDecoration(new DividerDecoration(0xffdddddd, 30));
									((RecyclerView) binding.listView).setAdapter(adapter);
									((TextView) binding.allOptionView).setOnClickListener(new ClickDispatcher(this, 10));
									((TextView) binding.partOptionView).setOnClickListener(new ActionClickListener(this, 9));
									((TextView) binding.confirmView).setOnClickListener(new app.click2.ClickDispatcher(this, 10));
									// The observer is tied to the view lifecycle, while the count
									// itself lives in the view model.
									viewModel.selectedCount.observe(getViewLifecycleOwner(), new SelectCountObserver(this));
									return;
								}
							}
						}
					}
				}
			}
		}
		// Reached only when one of the lookups above returned null.
		throw new NullPointerException(String.format("Missing required view with ID: %s", view.getResources().getResourceName(i)));
	}

	/**
	 * Branches on the clicked view's id. Any id other than the three handled ones returns without
	 * refreshing the adapter.
	 */
	public static void onOptionClick(CallLogSelectFragment fragment, View v) {
		long id = v.getId();
		if (id == R.id.select_option_200) {
			// only the first 200 entries are toggled
			boolean isAll = fragment.viewModel.isAllSelected();
			int limit = 200;
			int sum = 0;
			for (int i = 0; i < fragment.viewModel.items.size(); i++) {
				SelectData<CallLogInfo> selectData = (SelectData<CallLogInfo>) fragment.viewModel.items.get(i);
				if (i < limit) {
					selectData.setSelected(!isAll);
				}
				if (selectData.isSelected()) {
					sum++;
				}
			}
			fragment.viewModel.selectedCount.setValue(sum);
		} else {
			if (id != R.id.select_option_all) {
				// Confirm: the selection is persisted to the backup store and the activity is
				// closed.
				if (id == R.id.select_sure) {
					CallLogSelectViewModel viewModel = fragment.viewModel;
					viewModel.getClass();
					ArrayList<CallLogInfo> ret = new ArrayList<>();

					// Collects the selected entries in list order.
					for (SelectData<CallLogInfo> item : (ArrayList<SelectData<CallLogInfo>>) viewModel.items) {
						if (item.isSelected()) {
							ret.add((CallLogInfo) item.data);
						}
					}

					TransResourceDir resourceDir = viewModel.selectedStore;
					// Replaces the store's in-memory list with the new selection.
					resourceDir.callLogs = ret;
					File file = resourceDir.listFile(TransResourceType.callLog);
					ArrayList<String> lines = new ArrayList<>();

					// Writes one JSON object per line. An empty selection writes an empty file.
					for (CallLogInfo callLog : ret) {
						lines.add(TransResourceDir.gson.toJson(callLog));
					}

					FileUtils.writeLines(file, lines);
					TransData data = resourceDir.resource.getData(TransResourceType.callLog);
					// Metadata is updated and saved only when the resource has call log data. The
					// list file is written either way.
					if (data != null) {
						int size = lines.size();
						data.setFileSize(file.length());
						data.setTransferredSize(0L);
						data.setCount(size);
						// The estimate is zero when nothing is selected.
						data.setEstimatedTime(size != 0 ? TransferEstimate.estimateMillis(0L) : 0L);
						resourceDir.saveMeta();
					}
					FragmentActivity activity = fragment.getActivity();
					TransCallLogActivity callLogActivity = (activity instanceof TransCallLogActivity) ? (TransCallLogActivity) activity : null;
					if (callLogActivity != null) {
						// -1 is Activity.RESULT_OK.
						callLogActivity.setResult(-1);
						callLogActivity.finish();
					}
				}
				return;
			}
			CallLogSelectViewModel viewModel = fragment.viewModel;
			// hasSelection is true only when every item is selected, so this button toggles. For
			// example, 5 items with 3 selected become all selected with count 5, and 5 of 5
			// selected become 0.
			boolean hasSelected = viewModel.hasSelection();
			MutableLiveData<Integer> count = viewModel.selectedCount;
			int sum;
			if (hasSelected) {
				for (SelectData<CallLogInfo> item : (ArrayList<SelectData<CallLogInfo>>) viewModel.items) {
					item.setSelected(false);
				}

				sum = 0;
			} else {
				for (SelectData<CallLogInfo> item : (ArrayList<SelectData<CallLogInfo>>) viewModel.items) {
					item.setSelected(true);
				}

				sum = viewModel.items.size();
			}
			count.setValue(sum);
		}
		// Runs after the select-200 and select-all branches so the rows redraw their selection
		// flags.
		fragment.adapter.notifyDataSetChanged();
	}
}
