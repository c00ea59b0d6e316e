/*
 * State shared by the install fragment and its row holders: the loaded task, the installed AppInfo
 * keyed by package name, and the app list, whose live data starts as an empty list rather than
 * null.
 */
package apk.install;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import storage.TransTaskDir;

public final class ApkTransViewModel extends ViewModel{

	public TransTaskDir task;

	public final HashMap<String, AppInfo> installedVersions = new HashMap<>();

	public final MutableLiveData<List<AppInfo>> apps = new MutableLiveData<>(new ArrayList<>());

}
