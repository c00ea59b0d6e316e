/*
 * Shows a list of apps the user can pick from, sized to the activity's app list and this
 * fragment's own selection. onCreate must run before onViewCreated, because the observers
 * registered there read both view models. onViewCreated builds the binding, attaches a
 * CallLogAdapter made from a FragmentHolder, and wires the two buttons and both LiveData
 * observers. If the host is an ApkTransActivity, it also subscribes to that activity's load
 * observable. updateSelectionButtons turns the selected count and the list size into the labels of
 * the two buttons.
 */
package app.apk.select;

import app.ui.binding.SelectBarBinding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apk.AppListViewModel;
import app.click.ActionClickListener;
import app.click2.ClickDispatcher;
import app.click3.CallbackDispatcher;
import app.transfer.callback.CallbackHandler;
import app.transfer.dispatch.TaskDispatcher;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.wykc.R;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;

import java.util.List;
import java.util.Locale;

public class ApkSelectFragment extends Fragment {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set only in onViewCreated, so it is null before the view exists; updateSelectionButtons
     * dereferences it and must not be called earlier.
     */
    public SelectBarBinding binding;
    public ApkSelectViewModel viewModel;
    public AppListViewModel transferViewModel;
    public CallLogAdapter<AppInfo> adapter;

    public ApkSelectFragment() {
        super(R.layout.frag_apk_res_select);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Scoped to the host activity, so the apps LiveData is shared with that activity. The
        // selection view model on the next line is scoped to this fragment and is cleared with it.
        transferViewModel = new ViewModelProvider(requireActivity()).get(AppListViewModel.class);
        viewModel = new ViewModelProvider(this).get(ApkSelectViewModel.class);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always holds the id being looked up, and the checks stop at the first null result, so
        // the exception at the end names the first missing view.
        int id = R.id.btn_select_all;
        TextView selectAll = (TextView) m1.b_2.z(view, R.id.btn_select_all);
        if (selectAll != null) {
            id = R.id.btn_select_sure;
            TextView selectSure = (TextView) m1.b_2.z(view, R.id.btn_select_sure);
            if (selectSure != null) {
                id = R.id.operation_bar;
                if (m1.b_2.z(view, R.id.operation_bar) != null) {
                    id = R.id.operation_divider_1;
                    FrameLayout divider = (FrameLayout) m1.b_2.z(view, R.id.operation_divider_1);
                    if (divider != null) {
                        id = R.id.recyclerview;
                        RecyclerView recyclerView = (RecyclerView) m1.b_2.z(view, R.id.recyclerview);
                        if (recyclerView != null) {
                            // The root view itself must be a RelativeLayout, or this cast throws
                            // ClassCastException.
                            RelativeLayout root = (RelativeLayout) view;
                            binding = new SelectBarBinding(selectAll, selectSure, divider, recyclerView);
                            adapter = new CallLogAdapter<>(new FragmentHolder(this));

                            RecyclerView list = binding.recyclerView;
                            list.setLayoutManager(new LinearLayoutManager(requireContext()));
                            binding.recyclerView.setAdapter(adapter);
                            binding.recyclerView.addItemDecoration(new DividerDecoration(-3684409, 0));
                            binding.selectAll.setOnClickListener(new ActionClickListener(this, 8));
                            binding.selectSure.setOnClickListener(new ClickDispatcher(this, 9));
                            // Both observers are registered with the fragment's view and stay registered
                            // for as long as that view exists.
                            viewModel.appList.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 15));
                            transferViewModel.apps.observe(getViewLifecycleOwner(), new CallbackHandler(this, 15));

                            FragmentActivity activity = getActivity();
                            ApkTransActivity transActivity;
                            // Loading starts only under an ApkTransActivity host; under any other
                            // host nothing here fills the list.
                            if (activity instanceof ApkTransActivity) {
                                transActivity = (ApkTransActivity) activity;
                            } else {
                                transActivity = null;
                            }
                            if (transActivity != null) {
                                // The object returned by subscribe is used only for its hash code
                                // in this log line.
                                Log.d("b",
                                        "load app list "
                                        + transActivity.createLoadObservable().subscribe(new TaskDispatcher(this, 10),
                                                new LoadErrorHandler(this, transActivity)).hashCode());
                            }
                            return;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Example: 3 of 10 apps selected gives "确定( 3/10 )" (confirm, selected/total) and the "全选"
     * (select all) label; 10 of 10 gives "取消全选" (deselect all). A null list counts as 0 apps.
     */
    public final void updateSelectionButtons() {
        int selectedCount = viewModel.selectedMap.size();
        List<AppInfo> appInfoList = viewModel.appList.getValue();
        int appInfoCount = appInfoList != null ? appInfoList.size() : 0;
        binding.selectSure.setText(String.format(Locale.CHINA, "确定( %s/%s )",
                selectedCount, appInfoCount));
        // Because the test is >= rather than ==, an empty list with nothing selected (0 >= 0)
        // still shows the deselect label.
        binding.selectAll.setText(selectedCount >= appInfoCount ? "取消全选" : "全选");
    }
}
