/*
 * Shows the apps of one transfer task as an install list. onCreate reads the task id from the
 * arguments, loads that task into the view model and publishes its app list through the apps live
 * data; a load failure is logged and toasted instead of thrown. onViewCreated checks for its three
 * required child views, builds the binding and attaches a CallLogAdapter wrapping
 * AppInstallAdapter to the recycler view. It then observes apps for the view lifecycle and calls
 * e0 to start the host activity's load stream. The row holders read the same view model's task and
 * installedVersions while binding, so the task must be loaded before any row is bound.
 */
package apk.install;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.CallLogAdapter;
import recycler.DividerDecoration;
import app.apk.select.ApkSelectFragment;
import app.click3.CallbackDispatcher;
import app.transfer.callback.CallbackHandler;
import app.transfer.error.TransException;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.wykc.R;
import callback.TaskDispatcher;
import storage.TransTaskDir;
import viewbinding.ApkTaskInstallBinding;
import views.ViewFinder;

import java.util.Objects;

public class ApkTaskInstallFragment extends Fragment{

    /**
     * Log tag, the simple class name.
     */
    public static final String TAG = ApkTaskInstallFragment.class.getSimpleName();

    public ApkTaskInstallBinding binding;
    public ApkTransViewModel viewModel;
    public CallLogAdapter<AppInfo> adapter;
    //页面参数
    public long taskId;

    /**
     * Passing the layout id lets Fragment inflate frag_apk_task_install itself, so no onCreateView
     * override is needed.
     */
    public ApkTaskInstallFragment(){
        super(R.layout.frag_apk_task_install);
    }

    @Override
    public final void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // Arguments are required and this throws before anything is read; a bundle without
        // "task.id" still passes and yields taskId 0.
        Objects.requireNonNull(getArguments());
        this.taskId = getArguments().getLong("task.id");
        //状态变量
        final ApkTransViewModel viewModel = new ViewModelProvider(this).get(ApkTransViewModel.class);
        this.viewModel = viewModel;
        // The task is reloaded on every onCreate, so a recreated fragment replaces the apps list
        // held by the view model that survived the recreation.
        try{
            // The task is stored on the view model before its apps are read, so the holders'
            // getDownloadFile calls see the same task the list came from.
            final TransTaskDir task = viewModel.task = TransTaskDir.load(taskId);
            viewModel.apps.setValue(task.store.getApps());
        } catch(TransException e){
            Log.d(TAG, "load task fail: " + taskId, e);
            // String.valueOf turns a null message into "null" for the toast; apps keeps its
            // previous value, which is the empty initial list on first creation.
            Toast.makeText(requireContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        // id always names the view being looked up, so the exception below reports the first
        // required view that was not found.
        int id = R.id.btn_select_status;
        final TextView selectStatus = (TextView) ViewFinder.findView(view, R.id.btn_select_status);
        if(selectStatus != null){
            id = R.id.operation_bar;
            final RelativeLayout operationBar = (RelativeLayout) ViewFinder.findView(view, R.id.operation_bar);
            if(operationBar != null){
                id = R.id.recyclerview;
                final RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(view, R.id.recyclerview);
                if(recyclerView != null){
                    // The binding is built only once all three views exist; the root view itself
                    // must be a RelativeLayout.
                    this.binding = new ApkTaskInstallBinding((RelativeLayout) view, selectStatus, operationBar, recyclerView);
                    this.adapter = new CallLogAdapter<>(new AppInstallAdapter(this));
                    //LayoutManager
                    final RecyclerView list = (RecyclerView) this.binding.recyclerView;
                    list.setLayoutManager(new LinearLayoutManager(requireContext()));
                    //数据更新
                    ((RecyclerView) this.binding.recyclerView).setAdapter(this.adapter);
                    //添加分割线
                    ((RecyclerView) this.binding.recyclerView).addItemDecoration(new DividerDecoration(0xFFC7C7C7, 0));
                    //数据
                    this.viewModel.apps.observe(getViewLifecycleOwner(), new CallbackHandler(this, 14));
                    //加载列表
                    this.e0();
                    // Returning here is the only way to skip the throw below.
                    return;
                }
            }
        }
        // For example, with selectStatus and operationBar found but no recycler view, id is
        // R.id.recyclerview and the message ends with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void e0(){
        // Loading only happens when the host is an ApkTransActivity; under any other activity e0
        // does nothing and the list keeps what apps already holds.
        FragmentActivity ref = getActivity();
        final var activity = ref instanceof ApkTransActivity ?
                (ApkTransActivity) ref : null;
        if(activity != null){
            // The success and error consumers are the dispatchers built here, with this fragment
            // and the activity as their targets.
            final var subscribe = activity.createLoadObservable()
                    .subscribe(new CallbackDispatcher(this, 14), new TaskDispatcher(3, this, activity));
            // The disposable is not stored; only its hash code is logged to tie this start to
            // later log lines.
            Log.d(TAG, "load app list " + subscribe.hashCode());
        }
    }

}
