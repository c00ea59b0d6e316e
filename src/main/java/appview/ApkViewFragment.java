/*
 * Shows the transfer's apps as a read-only list. onCreate takes the AppListViewModel scoped to the
 * host activity, so this fragment sees the same apps LiveData the activity fills. onViewCreated
 * builds the RecyclerView with a CallLogAdapter whose rows are AppRow holders, then observes that
 * LiveData to refresh the rows and the empty tip. Each row asks the host activity for the app's
 * icon when the host is an ApkTransActivity.
 */
package appview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.wykc.R;


import app.apk.AppListViewModel;
import format.FileSizeFormatter;
import recycler.BaseViewHolder;
import recycler.CallLogAdapter;

/**
 * Read-only list of the apps in a transfer (the sending side's view): icon, name, version and
 * size of each app the host activity published.
 */
public class ApkViewFragment extends Fragment {
    /**
     * Activity-scoped, so it is one shared instance with the host and any sibling fragment that
     * asks ViewModelProvider(requireActivity()) for the same class.
     */
    public AppListViewModel transferViewModel;
    public CallLogAdapter<AppInfo> adapter;

    public ApkViewFragment() {
        // Passing the layout id lets Fragment inflate frag_apk_view itself, so no onCreateView
        // override is needed.
        super(R.layout.frag_apk_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is detached; in onCreate it is already attached.
        transferViewModel = new ViewModelProvider(requireActivity()).get(AppListViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.recyclerview);
        TextView empty = view.findViewById(R.id.empty_tip);
        // The factory ignores viewType, so every row is an AppRow. Passing attachToRoot as false
        // is needed because RecyclerView attaches the row itself.
        adapter = new CallLogAdapter<>((parent, viewType) -> new AppRow(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_view, parent, false)));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // Using the view lifecycle owner drops this observer in onDestroyView, so a later update
        // cannot reach a destroyed list and empty tip.
        transferViewModel.apps.observe(getViewLifecycleOwner(), apps -> {
            adapter.setItems(apps);
            // The tip shows for both a null and an empty list, so the screen is not blank before
            // the first list arrives.
            empty.setVisibility(apps == null || apps.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * One app row. The icon comes from the host's icon cache when the app is installed here.
     */
    public final class AppRow extends BaseViewHolder<AppInfo> {
        public final ImageView icon;
        public final TextView name;
        public final TextView version;
        public final TextView size;

        public AppRow(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            version = itemView.findViewById(R.id.app_version_name);
            size = itemView.findViewById(R.id.app_package_size);
        }

        @Override
        public void bind(Object data) {
            // The cast assumes the adapter holds only AppInfo items, as its type parameter says.
            AppInfo app = (AppInfo) data;
            name.setText(app.getAppName());
            version.setText(app.getVersionName());
            size.setText(FileSizeFormatter.formatSize(app.getSize()));
            FragmentActivity activity = getActivity();
            // Any other host, or a host with no cached icon, falls back to the generic apk
            // drawable below. Setting one image or the other each time also clears an icon left by
            // a recycled row.
            Drawable drawable = activity instanceof ApkTransActivity
                    ? ((ApkTransActivity) activity).getAppIcon(app.getPackageName()) : null;
            if (drawable != null) {
                icon.setImageDrawable(drawable);
            } else {
                icon.setImageResource(R.drawable.ic_res_apk);
            }
        }
    }
}
