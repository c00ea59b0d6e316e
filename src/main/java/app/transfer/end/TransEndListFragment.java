/*
 * Lists the devices that DiscoveryService reports. onCreate registers a receiver for point-added
 * broadcasts, clears the list in TransEndViewModel.points and asks the service to refresh. Each
 * broadcast appends one device to that list, and the list's observer submits it to the adapter.
 * The toolbar refresh item repeats the clear-and-refresh step. The receiver is tied to the
 * fragment's lifetime, not its view's: it is registered in onCreate and unregistered in onDestroy.
 */
package app.transfer.end;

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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;
import com.quavetia.app.transfer.widget.DeviceChooseTipView;
import com.quavetia.app.wykc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import databinding.ContactInstallBinding;
import recycler.CallLogAdapter;
import recycler.SpacingDecoration;

/**
 * 本地设备列表
 */
public class TransEndListFragment extends Fragment {

    /**
     * Always 0, assigned in the static block below.
     */
    public static final int listIndex;
    public TransEndViewModel viewModel;

    static {
        listIndex = 0;
    }

    public ContactInstallBinding binding;
    /**
     * Created once per fragment; onDestroy must unregister this same instance.
     */
    public final PointAddedReceiver pointReceiver = new PointAddedReceiver();
    public CallLogAdapter<PointLandData> adapter;

    public TransEndListFragment() {
        super(R.layout.frag_trans_end_plist);
    }

    /**
     * 设备加入广播
     */
    private class PointAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Appends one device to the list the ViewModel already holds, then sets it back so
            // observers are notified.
            PointLandData pointLandData = intent.getParcelableExtra("point");
            MutableLiveData<List<PointLandData>> points = viewModel.points;
            List<PointLandData> pointList = points.getValue();
            // Throws NullPointerException if the LiveData holds no list; the ViewModel starts with
            // an empty list and onCreate resets it to one.
            Objects.requireNonNull(pointList);
            pointList.add(pointLandData);
            // 更新数据
            points.setValue(pointList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the ViewModel to this fragment keeps the device list across configuration
        // changes.
        this.viewModel = new ViewModelProvider(this)
                .get(TransEndViewModel.class);
        // 广播
        Context context = requireActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DiscoveryService.broad.point.add");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        context.registerReceiver(this.pointReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // 清空设备列表
        this.viewModel.points.setValue(new ArrayList<>());
        // 通知刷新
        Context ctx = getActivity();
        // The service is asked to refresh only while an activity is attached.
        if (ctx != null) {
            Intent intent = new Intent(ctx, DiscoveryService.class);
            intent.setAction("DiscoveryService.refresh");
            ctx.startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        requireActivity().unregisterReceiver(this.pointReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the refresh item appears.
        this.setHasOptionsMenu(true);
        // 绑定布局
        binding = ContactInstallBinding.bind(view);
        // 填充碰一碰帮助说明
        Resources resources = getResources();
        List<DeviceChooseTipView.DeviceChooseTipItem> tipItems = new ArrayList<>();
        tipItems.add(DeviceChooseTipView.item(resources, R.string.device_choose_help_txt_1,
                R.drawable.devices_choose_1, 90));
        tipItems.add(new DeviceChooseTipView.DeviceChooseTipItem(
                resources.getString(R.string.device_choose_help_txt_2), R.drawable.devices_choose_2, 150));
        tipItems.add(new DeviceChooseTipView.DeviceChooseTipItem(
                resources.getString(R.string.device_choose_help_txt_3), R.drawable.devices_choose_3, 120));
        ((DeviceChooseTipView) binding.tipView).setItems(tipItems);
        // 填充设备列表
        adapter = new CallLogAdapter<>(new TransEndPointListener(this));
        // Spacing is 15 times the pixel size of one dp. At density 1.5, dp1 rounds to 2 px, so the
        // spacing is 30 px rather than 22.5.
        int spacing = resources.getDimensionPixelSize(R.dimen.dp1) * 15;
        ((RecyclerView) binding.recyclerView)
                .setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.recyclerView)
                .addItemDecoration(new SpacingDecoration(spacing));
        // 绑定适配器
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        // 数据监听
        viewModel.points.observe(getViewLifecycleOwner(), value -> {
            // 加载到适配器中
            adapter.submitList(value);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the value matched in onOptionsItemSelected.
        MenuItem refreshItem = menu.add(0, 1, 0, "刷新");
        refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // 清空设备列表
            this.viewModel.points.setValue(new ArrayList<>());
            // 通知后台刷新
            Context ctx = getActivity();
            if (ctx != null) {
                Intent intent = new Intent(ctx, DiscoveryService.class);
                intent.setAction("DiscoveryService.refresh");
                ctx.startService(intent);
            }
            return true;
        }
        // Other items return false so that default menu handling can run.
        return false;
    }
}
