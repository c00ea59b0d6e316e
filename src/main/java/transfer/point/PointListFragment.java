/*
 * Lists the devices found by discovery and starts a transfer to the one chosen. onCreate loads the
 * task named in the arguments, gets the activity-scoped TaskViewModel and its own
 * PointListViewModel, registers for point-add broadcasts, then clears the list and asks
 * DiscoveryService to refresh. Each broadcast appends a point to the live list, and its observer
 * updates the adapter. Tapping a point goes through TransferStarter; on success the fragment
 * removes itself through onBackPressed. onDestroy disposes any pending load and unregisters the
 * receiver registered in onCreate.
 */
package transfer.point;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;
import com.quavetia.app.transfer.widget.DeviceChooseTipView;
import com.quavetia.app.wykc.R;

import app.transfer.dispatch.UiDispatcher;

import databinding.ContactInstallBinding;

import database.DaoProvider;

import io.reactivex.disposables.Disposable;

import navigation.BackPressHandler;

import recycler.CallLogAdapter;
import recycler.SpacingDecoration;

import transfer.task.TaskViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PointListFragment extends Fragment implements BackPressHandler {
    public static final int STATE_NONE = 0;

    /**
     * Set by TransferStarter for each transfer start and disposed in onDestroy.
     */
    public Disposable loadDisposable;

    /**
     * TransferStarter treats a null task as a failed load and shows a toast.
     */
    public TransTask task;
    public TaskViewModel taskViewModel;
    public ContactInstallBinding binding;

    public PointListViewModel pointViewModel;
    public CallLogAdapter<PointLandData> pointAdapter;

    public final BroadcastReceiver pointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same list instance is mutated and then set again so observers are notified.
            // requireNonNull relies on the list never being null, which the view model's initial
            // value and each reset to a new list keep.
            PointLandData point = intent.getParcelableExtra("point");
            // view model 提交至订阅
            MutableLiveData<List<PointLandData>> pointList = pointViewModel.pointList;
            List<PointLandData> v = pointList.getValue();
            Objects.requireNonNull(v).add(point);
            pointList.setValue(v);
        }
    };

    public PointListFragment() {
        super(R.layout.frag_trans_end_plist);
    }

    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        // Pairs with the registration in onCreate; both use the activity as the context.
        requireActivity().unregisterReceiver(pointReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Item id 1 is the one onOptionsItemSelected matches.
        menu.add(0, 1, 0, "刷新")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == 1) {
            // Emptied first, so the list is rebuilt only from the broadcasts that follow the
            // refresh.
            pointViewModel.pointList.setValue(new ArrayList<>());
            Context context = getActivity();
            if (context != null) {
                Intent intent = new Intent(context, DiscoveryService.class);
                intent.setAction("DiscoveryService.refresh");
                context.startService(intent);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
        setHasOptionsMenu(true);

        binding = ContactInstallBinding.bind(view);
        Resources resources = getResources();
        ArrayList<DeviceChooseTipView.DeviceChooseTipItem> items = new ArrayList<>();
        items.add(DeviceChooseTipView.item(resources, R.string.device_choose_help_txt_1,
                Integer.valueOf(R.drawable.devices_choose_1), 90));
        items.add(new DeviceChooseTipView.DeviceChooseTipItem(
                resources.getString(R.string.device_reconnect_help_txt_2), null, 0));
        items.add(new DeviceChooseTipView.DeviceChooseTipItem(
                resources.getString(R.string.device_reconnect_help_txt_3), null, 0));

        ((DeviceChooseTipView) binding.tipView).setItems(items);

        // TransferStarter receives the tapped point and starts the transfer.
        pointAdapter = new CallLogAdapter<>(new TransferStarter(this));

        int gridSpace = getResources().getDimensionPixelSize(R.dimen.dp1);
        requireContext();
        ((RecyclerView) binding.listView).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.listView).addItemDecoration(new SpacingDecoration(gridSpace * 15));
        ((RecyclerView) binding.listView).setAdapter(pointAdapter);

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed while
        // the view model lives on.
        pointViewModel.pointList.observe(getViewLifecycleOwner(), new UiDispatcher(this, 7));
    }

    @Override
    public boolean onBackPressed() {
        // Removes only this fragment and consumes the back press by returning true.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
        FragmentActivity uView = getActivity();
        // Restores the toolbar title only when hosted by TransEndActivity.
        if (uView instanceof TransEndActivity) {
            ((MaterialToolbar) ((TransEndActivity) uView).binding.toolbar)
                    .setTitle(getString(R.string.title_trans_receive));
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing id falls back to 0.
        long taskId = requireArguments().getLong("task.id", 0L);
        task = DaoProvider.transTaskDao().load(taskId);

        // create view model
        taskViewModel = new ViewModelProvider(requireActivity()).get(TaskViewModel.class);

        // create point view model
        PointListViewModel pointViewModel = new ViewModelProvider(this).get(PointListViewModel.class);
        this.pointViewModel = pointViewModel;

        IntentFilter filter = new IntentFilter();
        filter.addAction("DiscoveryService.broad.point.add");
        // Not exported, so only broadcasts from this app reach the receiver.
        requireActivity().registerReceiver(pointReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // refresh
        pointViewModel.pointList.setValue(new ArrayList<>());
        Context context = getActivity();
        if (context != null) {
            Intent intent = new Intent(context, DiscoveryService.class);
            intent.setAction("DiscoveryService.refresh");
            context.startService(intent);
        }
    }
}
