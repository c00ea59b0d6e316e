/*
 * Builds and fills one installed-app row in a RecyclerView. The constructor looks up every
 * required child view, fails fast naming the first one missing, and wires the row click. bind
 * writes name, version, size, icon and check mark from an AppInfo; it reaches the hosting
 * ApkTransActivity and the selection map by casting the listener to FragmentHolder.
 * AppViewHolderCreator inflates the row and passes itself as that listener, so a concrete creator
 * must also be a FragmentHolder or bind throws ClassCastException.
 */
package app.apk;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ViewClickListener;
import app.apk.select.ApkSelectFragment;
import app.apk.select.FragmentHolder;
import format.FileSizeFormatter;
import recycler.BaseViewHolder;
import app.ui.binding.ItemAppListBinding;
import views.ViewFinder;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.wykc.R;

/**
 * 应用条目
 */
public final class AppViewHolder extends BaseViewHolder {

    /**
     * Created once in the constructor and never null afterwards, because a missing view throws
     * before the constructor can return.
     */
    private final ItemAppListBinding binding;
    private final OnAppClickListener listener;
    /**
     * The AppInfo most recently bound; it is null until bind first runs and is public so code
     * holding this holder can read the row's app.
     */
    public AppInfo appInfo;

    /**
     * Before each lookup the view's ID is stored in id, so the first null lookup drops straight to
     * the throw, which then names exactly that view; full success returns early.
     */
    public AppViewHolder(View itemView, OnAppClickListener listener) {
        super(itemView);
        this.listener = listener;
        int id = R.id.app_icon;
        AppCompatImageView appIcon = (AppCompatImageView) ViewFinder.findChildViewById(itemView, R.id.app_icon);
        if (appIcon != null) {
            id = R.id.app_icon_layout;
            CardView appIconLayout = (CardView) ViewFinder.findChildViewById(itemView, R.id.app_icon_layout);
            if (appIconLayout != null) {
                id = R.id.app_name;
                TextView appName = (TextView) ViewFinder.findChildViewById(itemView, R.id.app_name);
                if (appName != null) {
                    id = R.id.app_package_size;
                    TextView appPackageSize = (TextView) ViewFinder.findChildViewById(itemView, R.id.app_package_size);
                    if (appPackageSize != null) {
                        id = R.id.app_version_name;
                        TextView appVersionName = (TextView) ViewFinder.findChildViewById(itemView, R.id.app_version_name);
                        if (appVersionName != null) {
                            id = R.id.check_view;
                            ImageView checkView = (ImageView) ViewFinder.findChildViewById(itemView, R.id.check_view);
                            if (checkView != null) {
                                binding = new ItemAppListBinding((RelativeLayout) itemView, appIcon, appIconLayout, appName, appPackageSize, appVersionName, checkView);
                                // Click handling is delegated to ViewClickListener, tagged 1, with
                                // this holder and the listener passed in.
                                itemView.setOnClickListener(new ViewClickListener(1, this, listener));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // This is reached only after a lookup fails. For example, if app_name is absent, id still
        // holds R.id.app_name and the message gives that resource name.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void bind(Object data) {
        // The data is kept in appInfo so the holder keeps a record of which app it currently
        // shows.
        appInfo = (AppInfo) data;
        Resources res = itemView.getResources();
        ((TextView) binding.appName).setText(appInfo.getAppName());
        ((TextView) binding.appVersionName).setText(res.getString(R.string.tip_format_app_version, appInfo.getVersionName()));
        ((TextView) binding.appPackageSize).setText(FileSizeFormatter.formatSize(appInfo.getSize()));
        // 图标由所在的传输页面提供
        FragmentHolder holder = (FragmentHolder) listener;
        String packageName = appInfo.getPackageName();
        ApkSelectFragment fragment = holder.fragment;
        FragmentActivity fragmentActivity = fragment.getActivity();
        // If the fragment is detached (getActivity returns null) or hosted by another activity,
        // activity stays null and no icon lookup is made.
        ApkTransActivity activity = fragmentActivity instanceof ApkTransActivity ? (ApkTransActivity) fragmentActivity : null;
        Drawable icon = null;
        if (activity != null) {
            icon = activity.getAppIcon(packageName);
        }
        // A null icon, from no activity or no icon for the package, falls back to the generic APK
        // drawable.
        if (icon != null) {
            ((AppCompatImageView) binding.appIcon).setImageDrawable(icon);
        } else {
            ((AppCompatImageView) binding.appIcon).setImageResource(R.drawable.ic_apk_file);
        }
        // The check mark shows only when the package name is a key in selectedMap. INVISIBLE
        // rather than GONE keeps the row's space the same whether it is checked or not.
        boolean already = fragment.viewModel.selectedMap.containsKey(appInfo.getPackageName());
        ((ImageView) binding.checkView).setVisibility(already ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * This abstract factory leaves click handling to subclasses. onCreateViewHolder inflates
     * item_app_list without attaching it, because RecyclerView attaches rows itself, and gives
     * each holder this creator as its listener.
     */
    public static abstract class AppViewHolderCreator implements BaseViewHolder.RecyclerViewHolderFactory<AppInfo>, OnAppClickListener {

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
            View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_app_list, recyclerView, false);
            return new AppViewHolder(itemView, this);
        }
    }

    /**
     * A marker with no methods. Holders only pass it to ViewClickListener and cast it to
     * FragmentHolder in bind.
     */
    public interface OnAppClickListener {
    }
}
