/*
 * Holds the app-transfer screens' shared state as observable LiveData, namely the app list and a
 * result code, plus a repository reference that stays null until assigned.
 */
package app.apk;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import storage.TransResourceDir;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.List;

/**
 * 共享信息
 */
public final class AppListViewModel extends ViewModel {

    public final MutableLiveData<List<AppInfo>> apps = new MutableLiveData<>();
    public final MutableLiveData<Integer> resultCode = new MutableLiveData<>();

    public TransResourceDir repository;
}
