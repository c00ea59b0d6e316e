package com.quavetia.app.transfer.page.uc.clear;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import app.App;
import dao.TransResults;
import database.TaskRepository;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import util.FileUtils;

/**
 * Disk use of the clear-storage screen: transfer data (resources being edited and the task folders
 * under files/trans) and the session cache (extras of session requests). Sizes are measured and
 * folders cleared off the main thread; detected is set after each measure.
 */
public class ClearStorageViewModel extends ViewModel {
    public volatile long cacheSize;
    public volatile long tempSize;
    public final MutableLiveData<Boolean> detected = new MutableLiveData<>();

    public void startDetect() {
        Completable.fromAction(this::detect).subscribeOn(Schedulers.io()).subscribe();
    }

    public final void detect() {
        App app = App.Holder.INSTANCE;
        cacheSize = sizeOf(app.storageDirs.root);
        tempSize = sizeOf((File) app.sessionDirs.b);
        detected.postValue(true);
    }

    /**
     * Deletes the transfer data together with the task records and their results, which would
     * point at nothing otherwise.
     */
    public void clearTrans() {
        Completable.fromAction(() -> {
            App app = App.Holder.INSTANCE;
            clearChildren(app.storageDirs.resourceDir);
            clearChildren(app.storageDirs.taskDir);
            TaskRepository.getTaskDao().deleteAll();
            TransResults.dao().deleteAll();
            detect();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void clearSession() {
        Completable.fromAction(() -> {
            clearChildren((File) App.Holder.INSTANCE.sessionDirs.b);
            detect();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The app's cache folder.
     */
    public void clearOther(Context context) {
        File cacheDir = context.getCacheDir();
        Completable.fromAction(() -> {
            clearChildren(cacheDir);
            detect();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    public static void clearChildren(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) return;
        for (File child : children) FileUtils.deleteRecursively(child);
    }
}
