/*
 * Shows the stored transfer tasks in a vertical list and lets the user delete one from a
 * long-press menu. onCreate obtains the view model. onViewCreated finds the required child views,
 * builds the binding, wires the list's adapter, spacing and context menu, and observes the view
 * model's task list. Choosing delete passes the selected task, as JSON, to a confirmation dialog
 * whose confirm listener also holds the task. onResume compares the database with the loaded list
 * and starts a background reload when the row count differs or newer rows exist.
 */
package com.quavetia.app.transfer.page.home.connect;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.callbacks.UiCallback;
import app.click.ConnectPageHolder;
import app.click.DeleteTaskClickListener;
import app.click.TaskDeleteDialog;
import app.click.TransTaskListViewModel;
import app.transfer.dispatch.UiDispatcher;
import viewbinding.FragmentHomeConnectBinding;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.db.entity.TransTaskDao;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

import database.DbManager;
import database.TaskRepository;

import androidx.core.view.ViewCompat;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import org.greenrobot.greendao.Property;


import recycler.CallLogAdapter;
import recycler.SpacingDecoration;

public class TransTaskFragment extends Fragment {

	public static final int DEFAULT_INT = 0;

	public static final int INITIAL_VALUE = DEFAULT_INT;

	public FragmentHomeConnectBinding binding;

	public TransTaskListViewModel viewModel;

	public CallLogAdapter<TransTask> adapter;

	/**
	 * Passing the layout resource to the Fragment constructor makes the default onCreateView
	 * inflate it, so onViewCreated receives that inflated root.
	 */
	public TransTaskFragment() {
		super(R.layout.frag_home_connect);
		org.bouncycastle.math.ec.a_2.a(TransTaskFragment.class.getSimpleName());
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Scoping the provider to this fragment keeps the same view model across configuration
		// changes, and creating it here guarantees it exists before onViewCreated observes it.
		viewModel = new ViewModelProvider(this).get(TransTaskListViewModel.class);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// id always holds the view being looked up, so the exception names the first missing one;
		// if task_list is absent, id is R.id.task_list when the throw runs.
		int id = R.id.system_padding;
		FrameLayout systemPadding = (FrameLayout) m1.b_2.z(view, R.id.system_padding);
		if (systemPadding != null) {
			id = R.id.task_list;
			ContextRecycleView taskList = (ContextRecycleView) m1.b_2.z(view, R.id.task_list);
			if (taskList != null) {
				id = R.id.task_list_empty;
				AppCompatTextView taskListEmpty = (AppCompatTextView) m1.b_2.z(view, R.id.task_list_empty);
				if (taskListEmpty != null) {
					id = R.id.tool_bar;
					MaterialToolbar toolbar = (CommonToolbar) m1.b_2.z(view, R.id.tool_bar);
					if (toolbar != null) {
						binding = new FragmentHomeConnectBinding((RelativeLayout) view, systemPadding, taskList, taskListEmpty, toolbar);
						toolbar.setTitleCentered(false);
						final FrameLayout paddingView = (FrameLayout) binding.systemPadding;
						ViewCompat.setOnApplyWindowInsetsListener(paddingView, new UiCallback(paddingView, 12));
						// Item spacing is fifteen times the dp1 dimension; if dp1 resolves to 2px,
						// the decoration gets 30px.
						final int spacing = getResources().getDimensionPixelSize(R.dimen.dp1);
						// The list uses a vertical, non-reversed LinearLayoutManager (orientation
						// 1), and registering the fragment as context-menu listener routes long
						// presses to onCreateContextMenu.
						adapter = new CallLogAdapter<>(new ConnectPageHolder(this));
						((ContextRecycleView) binding.taskList).setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
						((ContextRecycleView) binding.taskList).setAdapter(adapter);
						((ContextRecycleView) binding.taskList).addItemDecoration(new SpacingDecoration(spacing * 15));
						((ContextRecycleView) binding.taskList).setOnCreateContextMenuListener(this);
						// Observing with the view's lifecycle removes the observer when the view
						// is destroyed, so recreating the view does not stack observers on the
						// fragment-scoped view model.
						viewModel.tasks.observe(getViewLifecycleOwner(), new UiDispatcher(this, 2));
						return;
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 1 is the id onContextItemSelected checks before deleting.
		menu.add(0, 1, 0, "删除记录");
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo i = item.getMenuInfo();
		// Only menus raised by ContextRecycleView carry the adapter position; any other menu info
		// falls through to false.
		if (i instanceof ContextRecycleView.PositionMenuInfo) {
			int position = ((ContextRecycleView.PositionMenuInfo) i).position;
			if (item.getItemId() == 1) {
				final List<TransTask> list = viewModel.tasks.getValue();
				// A null list or a position at or past its end yields no task and returns false,
				// so a menu opened on a list that changed since causes no deletion.
				final TransTask task = null != list && list.size() > position ? list.get(position) : null;
				if (null == task)
					return false;
				final Bundle bundle = new Bundle();
				// The task travels as a JSON string in the arguments Bundle.
				bundle.putString("task", new Gson().toJson(task));
				final TaskDeleteDialog dialog = new TaskDeleteDialog();
				dialog.setArguments(bundle);
				// The confirm listener is set as a field rather than in the Bundle.
				dialog.onConfirmListener = new DeleteTaskClickListener(this, task);
				dialog.show(getParentFragmentManager(), "TaskDelete");
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		final TransTaskListViewModel model = viewModel;
		final long storedCount = TaskRepository.getTaskDao().count();
		final List<TransTask> list = model.tasks.getValue();
		final boolean isChange = storedCount != list.size();
		boolean isUpdate = false;
		if (!isChange) {
			// Same number of records: look for records changed after the newest loaded one.
			long latest = 0L;
			// An empty list leaves latest at 0, so any row with a positive update time counts as
			// newer.
			for (TransTask task : list) {
				latest = Math.max(latest, task.getUpdateTime());
			}
			QueryBuilder<TransTask> queryBuilder = DbManager.Holder.INSTANCE.daoSession.getTransTaskDao().queryBuilder();
			Property updateTime = TransTaskDao.Properties.UpdateTime;
			// Counts rows updated after the newest loaded task; with a loaded maximum of 1000, a
			// row at 1005 makes the count 1 and forces a reload.
			queryBuilder.where(new WhereCondition.PropertyCondition(updateTime, ">?", latest));
			long updatedCount = queryBuilder.buildCount().count();
			if (updatedCount > 0L) {
				isUpdate = true;
			}
		}
		// A reload runs when the counts differ, say 5 stored against 4 loaded, or when equal
		// counts hide edited rows.
		if (isChange || isUpdate) {
			String msg = "start reload task by updated: " + isUpdate;
			model.logger.a(msg);
			// The callable runs on an IO thread, and errors become FALSE so that subscribe()
			// without an error handler receives no error; its result and Disposable are discarded.
			Single.fromCallable(new UiDispatcher(model, 1))
					.onErrorReturnItem(Boolean.FALSE).subscribeOn(Schedulers.io())
					.subscribe();
		}
	}
}
