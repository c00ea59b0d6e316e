/*
 * Row factory for the install list; it keeps the fragment so that holders can reach its view model
 * and activity.
 */
package apk.install;

public final class AppInstallAdapter extends AppInstallViewHolder.AppInstallAdapterBase{

	public final ApkTaskInstallFragment fragment;

	public AppInstallAdapter(ApkTaskInstallFragment fragment){
		this.fragment = fragment;
	}

}
