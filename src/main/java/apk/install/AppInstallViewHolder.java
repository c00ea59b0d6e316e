/*
 * Holds and binds one row of the install list. The constructor checks for seven required child
 * views, keeps the installed tip's inflated colors, builds the binding and sets a click listener;
 * if a view is not found it throws with that view's resource name. bind reaches the owning
 * fragment by casting the listener to AppInstallAdapter. It then builds the status text from two
 * facts: whether the task's download file exists, and the installed version code looked up by
 * package name. The nested base class inflates item_app_install_list and passes itself to each
 * holder as the listener.
 */
package apk.install;

import format.FileSizeFormatter;
import select.HolderClickListener;
import app.ui.binding.AppInstallItemBinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.wykc.R;

import java.util.Locale;

import recycler.BaseViewHolder;
import views.ViewFinder;

public final class AppInstallViewHolder extends BaseViewHolder{

	public final AppInstallItemBinding binding;
	/**
	 * Also the route to the fragment: bind casts it to AppInstallAdapter and reads its fragment
	 * field.
	 */
	public final AppItemListener listener;

	/**
	 * The item last bound, or null if bind was given null.
	 */
	public AppInfo app;

	// Text colors of the status tip as inflated from the layout.
	private final ColorStateList statusTipColors;

	public AppInstallViewHolder(View itemView, AppItemListener listener){
		super(itemView);
		this.listener = listener;
		int id = R.id.app_icon;
		final ImageView appIcon = (ImageView) ViewFinder.findView(itemView, R.id.app_icon);
		if(appIcon != null){
			id = R.id.app_icon_layout;
			final CardView iconLayout = (CardView) ViewFinder.findView(itemView, R.id.app_icon_layout);
			if(iconLayout != null){
				id = R.id.app_name;
				final TextView appName = (TextView) ViewFinder.findView(itemView, R.id.app_name);
				if(appName != null){
					id = R.id.app_package_size;
					final TextView packageSize = (TextView) ViewFinder.findView(itemView, R.id.app_package_size);
					if(packageSize != null){
						id = R.id.app_version_name;
						final TextView versionName = (TextView) ViewFinder.findView(itemView, R.id.app_version_name);
						if(versionName != null){
							id = R.id.downloaded_tip;
							final TextView downloadedTip = (TextView) ViewFinder.findView(itemView, R.id.downloaded_tip);
							if(downloadedTip != null){
								id = R.id.installed_tip;
								final TextView installedTip = (TextView) ViewFinder.findView(itemView, R.id.installed_tip);
								if(installedTip != null){
									// Captured before any bind recolors the tip, so a recycled row
									// can return to the layout's own colors in the in-transit
									// branch.
									this.statusTipColors = installedTip.getTextColors();
									this.binding = new AppInstallItemBinding((RelativeLayout) itemView, appIcon, iconLayout,
											appName, packageSize, versionName, downloadedTip, installedTip);
									itemView.setOnClickListener(new HolderClickListener(2, this, listener));
									return;
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
	}

	@Override
	public final void bind(Object data){
		app = (AppInfo) data;
		// A null item returns at once, leaving the views with whatever the previous row set.
		if(app == null) return;
		final var res = itemView.getResources();
		final ApkTaskInstallFragment frag = ((AppInstallAdapter) listener).fragment;
		// Whether the download file exists decides between the downloaded states and "传输中"; this
		// needs viewModel.task to be loaded.
		final var isLoaded = frag.viewModel.task.getDownloadFile(app, false).exists();
		final var service = frag.viewModel.installedVersions.get(app.getPackageName());
		// currVersion is null when the package has no entry in installedVersions, which is read
		// here as not installed.
		final var currVersion = service != null ? service.getVersionCode() : null;
		// INVISIBLE keeps the tip's space, so rows line up whether or not the file exists.
		binding.downloadedTip.setVisibility(isLoaded ? View.VISIBLE : View.INVISIBLE);
		final var statusTip = (TextView) binding.installedTip;
		if(isLoaded){
			// Downloaded but not installed shows "点击安装" (tap to install) in the stress color.
			if(currVersion == null){
				//ref->更新状态文本
				statusTip.setTextColor(res.getColor(R.color.text_stress, null));
				statusTip.setText("点击安装");
			} else if(currVersion >= app.getVersionCode()){
				statusTip.setTextColor(res.getColor(R.color.text_ok, null));
				statusTip.setText("已安装");
			} else{
				statusTip.setTextColor(res.getColor(R.color.text_stress, null));
				// An older install prompts an upgrade: installed 3 against package 5 shows "点击升级
				// 3->5"; the fixed locale keeps the digits stable.
				statusTip.setText(String.format(Locale.CHINA, "点击升级 %d->%d", currVersion, app.getVersionCode()));
			}
		} else{
			// Restores the colors saved in the constructor, undoing any color set when this
			// recycled holder last showed a downloaded item.
			statusTip.setTextColor(statusTipColors);
			statusTip.setText("传输中");
		}
		binding.appName.setText(app.getName());
		final var versionName = app.getVersionName();
		// An empty or null version name falls back to the version code, so code 12 with no name
		// fills the format with "12".
		String tip = res.getString(R.string.tip_format_app_version,
				TextUtils.isEmpty(versionName) ? String.valueOf(app.getVersionCode()) : versionName);
		binding.versionName.setText(tip);
		tip = FileSizeFormatter.formatSize(app.getSize());
		binding.packageSize.setText(tip);
		Drawable icon = null;
		// An installed icon is only fetched for packages with a known installed version and an
		// ApkTransActivity host.
		if(currVersion != null){
			final FragmentActivity ref = frag.getActivity();
			final var activity = ref instanceof ApkTransActivity ? (ApkTransActivity) ref : null;
			if(activity != null){
				icon = activity.getAppIcon(app.getPackageName());
			}
		}
		// Without an icon, whether it was never fetched or getAppIcon returned null, the generic
		// APK drawable is used.
		if(icon != null){
			((ImageView) binding.appIcon).setImageDrawable(icon);
		} else{
			((ImageView) binding.appIcon).setImageResource(R.drawable.ic_apk_file);
		}
	}

	/**
	 * onCreateViewHolder is final, so subclasses such as AppInstallAdapter only add state; each
	 * holder gets this factory as its listener.
	 */
	public static abstract class AppInstallAdapterBase implements BaseViewHolder.RecyclerViewHolderFactory<AppInfo>, AppItemListener{

		@Override
		public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType){
			final var view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_app_install_list, parent, false);
			return new AppInstallViewHolder(view, this);
		}

	}

	/**
	 * Declares no methods; in the code here it only lets the factory be passed to the holder as
	 * its listener.
	 */
	public interface AppItemListener{}

}
